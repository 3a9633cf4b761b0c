// Stand-in for the floating action button library (com.melnykov.fab): an ImageButton whose
// background follows its state colours, and that slides out below its parent and back through
// the project's own com.view.animation.ViewTransformAnimation.
package com.melnykov.fab;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.view.animation.ViewTransformAnimation;

public class FloatingActionButton extends ImageButton {
    /** Scroll distance in pixels that a list must move before the button reacts. */
    public int a_3;
    private int colorNormal;
    private int colorPressed;
    private int colorRipple;
    private boolean visible = true;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        a_3 = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setColorRipple(int color) {
        colorRipple = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(colorPressed));
        background.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(colorRipple));
        background.addState(new int[0], new ColorDrawable(colorNormal));
        setBackground(background);
    }

    /** Shows the button, or slides it out below its parent; force moves it even when unchanged. */
    public void a(boolean visible, boolean animate, boolean force) {
        if (this.visible == visible && !force) return;
        this.visible = visible;
        View parent = (View) getParent();
        int hidden = parent == null ? getHeight() : Math.max(parent.getHeight() - getTop(), getHeight());
        // animate is ignored, so the translation is set at once, while the library's button slides
        // there over a timed animation when animate is true.
        ViewTransformAnimation.getInstance(this).setTranslationY(visible ? 0 : hidden);
    }
}
