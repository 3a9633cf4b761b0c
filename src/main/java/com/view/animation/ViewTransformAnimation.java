package com.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * An {@link Animation} that applies view properties such as alpha, rotation, scale and
 * translation.
 */
public final class ViewTransformAnimation extends Animation {

	/**
	 * Whether or not we're running on a legacy Android platform (Android 2.3.x or earlier).
	 */
	public static final boolean LEGACY_ANDROID = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	/**
	 * A map that contains any live instances of this class.
	 */
	private static final WeakHashMap instances = new WeakHashMap();

	/**
	 * A camera for 3D rotations of the view.
	 */
	private final Camera camera = new Camera();

	/**
	 * The alpha value of the view.
	 */
	public float alpha = 1.0F;

	/**
	 * The horizontal scale of the view.
	 */
	public float scaleX = 1.0F;

	/**
	 * The vertical scale of the view.
	 */
	public float scaleY = 1.0F;

	/**
	 * The bounds of the view before the latest change.
	 */
	private final RectF oldBounds = new RectF();

	/**
	 * The reference to the view that needs to be transformed.
	 */
	public final WeakReference viewRef;

	/**
	 * Whether or not the current pivot values are used instead of the view's center.
	 */
	private boolean hasPivot;

	/**
	 * The x-coordinate of the origin for any transformations being applied to the view.
	 */
	private float pivotX;

	/**
	 * The y-coordinate of the origin for any transformations being applied to the view.
	 */
	private float pivotY;

	/**
	 * The view's current rotation around the x-axis.
	 */
	public float rotationX;

	/**
	 * The view's current rotation around the y-axis.
	 */
	public float rotationY;

	/**
	 * The view's current rotation around the z-axis.
	 */
	public float rotationZ;

	/**
	 * The matrix to use when computing the transformed bounds of the view.
	 */
	private final Matrix matrix = new Matrix();

	/**
	 * The bounds of the view after the latest change.
	 */
	private final RectF newBounds = new RectF();

	/**
	 * The horizontal translation of the view.
	 */
	public float translationX;

	/**
	 * The vertical translation of the view.
	 */
	public float translationY;

	/**
	 * Constructs a new view translation animation.
	 * @param view The view to animate.
	 */
	private ViewTransformAnimation(View view) {
		// Zero duration with fill-after keeps the transformation applied after the first frame, so
		// the view stays at the current field values indefinitely.
		setDuration(0L);
		setFillAfter(true);
		// Attaching the animation to the view makes the view call applyTransformation on each
		// draw. getInstance relies on this link.
		view.setAnimation(this);
		viewRef = new WeakReference(view);
	}

	/**
	 * Gets the view translation animation instance that's associated with the given view, creating
	 * a new one if necessary.
	 * @param   view  The view to get the animation for.
	 * @return  The view translation animation associated with the given view.
	 */
	@SuppressWarnings("unchecked")
	public static ViewTransformAnimation getInstance(View view) {
		ViewTransformAnimation instance = (ViewTransformAnimation)instances.get(view);
		// A cached instance is reused only while it is still the view's animation. If anything
		// replaced it, a fresh one is created and attached, and the old field values are lost.
		if(instance == null || instance != view.getAnimation()) {
			instance = new ViewTransformAnimation(view);
			instances.put(view, instance);
		}
		return instance;
	}

	/**
	 * Modifies the given matrix based on the current transformation values of the {@link View}.
	 * @param  matrix  The matrix to modify.
	 * @param  view    The view to apply the transformation to.
	 */
	private void applyMatrix(Matrix matrix, View view) {
		final float width = view.getWidth();
		final float height = view.getHeight();
		// With no pivot set, transformations use the view's center, e.g. (50, 20) for a 100x40
		// view.
		final float pivotX = hasPivot ? this.pivotX : width / 2.0F;
		final float pivotY = hasPivot ? this.pivotY : height / 2.0F;
		final float rotationX = this.rotationX, rotationY = this.rotationY, rotationZ = this.rotationZ;
		if(rotationX != 0.0F || rotationY != 0.0F || rotationZ != 0.0F) {
			Camera camera = this.camera;
			camera.save();
			camera.rotateX(rotationX);
			camera.rotateY(rotationY);
			camera.rotateZ(-rotationZ);
			camera.getMatrix(matrix);
			camera.restore();
			// Translating to the pivot before the camera matrix and back after makes the rotation
			// turn about the pivot rather than the top-left corner.
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
		}
		final float scaleX = this.scaleX, scaleY = this.scaleY;
		if(scaleX != 1.0F || scaleY != 1.0F) {
			matrix.postScale(scaleX, scaleY);
			// This shift keeps the pivot fixed while scaling. For width 100, pivotX 50 and scaleX
			// 2 the shift is -(0.5)(200-100) = -50, so x 50 maps to 100-50 = 50.
			matrix.postTranslate(-(pivotX / width) * (scaleX * width - width), -(pivotY / height) * (scaleY * height - height));
		}
		// Translation is added last so it is neither rotated nor scaled.
		matrix.postTranslate(translationX, translationY);
	}

	/**
	 * Calculates the bounds of the {@link View}, after the current transformation is applied.
	 * @param   bounds  The rectangle to write the transformed bounds to.
	 * @param   view    The view to compute the bounds for.
	 */
	private void computeBounds(RectF bounds, View view) {
		bounds.set(0.0F, 0.0F, view.getWidth(), view.getHeight());
		Matrix matrix = this.matrix;
		// The matrix is shared and applyMatrix only composes onto it, so it must start as
		// identity.
		matrix.reset();
		applyMatrix(matrix, view);
		matrix.mapRect(bounds);
		// The mapped rect is in the view's own coordinates. Offsetting by left/top puts it in the
		// parent's coordinates, where invalidation happens.
		bounds.offset(view.getLeft(), view.getTop());
		// Keeps left <= right and top <= bottom so union and invalidate receive a well-ordered
		// rect.
		if(bounds.right < bounds.left) {
			final float f = bounds.right;
			bounds.right = bounds.left;
			bounds.left = f;
		}
		if(bounds.bottom < bounds.top) {
			final float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	/**
	 * Saves the current bounds to be invalidated later.
	 */
	public final void saveBounds() {
		final View view = (View)viewRef.get();
		if(view != null) computeBounds(this.oldBounds, view);
	}

	/**
	 * Sets the horizontal translation of the view, in pixels.
	 * @param  translationX  The horizontal translation, in pixels.
	 */
	public final void setTranslationX(float translationX) {
		// Unchanged values skip the redraw. The order matters: bounds are saved before the change
		// and invalidated after, so both the old and new positions repaint.
		if(this.translationX != translationX) {
			saveBounds();
			this.translationX = translationX;
			invalidateBounds();
		}
	}

	/**
	 * Called every time the system tries to animate the view.
	 * @param  interpolation  The clamped interpolation of the animation.
	 * @param  transform      The container object that's passed between animation invocations.
	 */
	@Override
	protected final void applyTransformation(float interpolation, Transformation transform) {
		final View view = (View)viewRef.get();
		if(view != null) {
			// The interpolation is ignored. Each frame applies the current field values directly.
			transform.setAlpha(alpha);
			applyMatrix(transform.getMatrix(), view);
		}
	}

	/**
	 * Invalidates the rectangular area of the parent's bounds that needs to be redrawn for the
	 * next frame to display properly.
	 */
    public final void invalidateBounds() {
        View view = (View)viewRef.get();
		// Invalidation goes to the parent, so a detached view triggers no redraw.
		if(view != null && view.getParent() != null) {
			final RectF newBounds = this.newBounds;
			computeBounds(newBounds, view);
			// The union also covers the area the view just left, so no stale pixels remain there.
			newBounds.union(this.oldBounds);
			((View)view.getParent()).invalidate((int)Math.floor(newBounds.left), (int)Math.floor(newBounds.top), (int)Math.ceil(newBounds.right), (int)Math.ceil(newBounds.bottom));
		}
	}

	/**
	 * Sets the vertical translation of the view, in pixels.
	 * @param  translationY  The vertical translation, in pixels.
	 */
	public final void setTranslationY(float translationY) {
		if(this.translationY != translationY) {
			saveBounds();
			this.translationY = translationY;
			invalidateBounds();
		}
	}
}
