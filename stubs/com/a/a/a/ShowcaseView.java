// Stand-in for the first-run tour library's overlay: covers the activity, marks the target,
// shows title and text in the style's colours and an OK button that ends the step.
package com.a.a.a;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a.a.c;

public final class ShowcaseView extends RelativeLayout {
    public final c target;
    public final Button okButton;
    private final h listener;
    private final Paint frame = new Paint();

    private ShowcaseView(Activity activity, c target, String title, String text, int style, h listener) {
        super(activity);
        this.target = target;
        this.listener = listener;
        // Sorted attribute ids: textColor (0x01010098) before background (0x010100d4).
        TypedArray colours = activity.obtainStyledAttributes(style,
                new int[] {android.R.attr.textColor, android.R.attr.background});
        int textColour = colours.getColor(0, Color.WHITE);
        int backgroundColour = colours.getColor(1, 0xDD000000);
        colours.recycle();
        setBackgroundColor(backgroundColour);
        setClickable(true);

        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        frame.setColor(textColour);
        frame.setAntiAlias(true);

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(24);
        titleView.setTextColor(textColour);
        texts.addView(titleView);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(textColour);
        texts.addView(textView);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_VERTICAL);
        addView(texts, textParams);

        okButton = new Button(activity);
        okButton.setText("OK");
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        addView(okButton, buttonParams);
    }

    static ShowcaseView show(Activity activity, c target, String title, String text, int style, h listener) {
        ShowcaseView overlay = new ShowcaseView(activity, target, title, text, style, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.c();
        return overlay;
    }

    /** Marks the target with a frame, wherever it has been laid out. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws an outline around the target, while the library's ShowcaseView cuts a circle out
        // of its dark background there.
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.a.getLocationInWindow(at);
        float pad = frame.getStrokeWidth();
        float left = at[0] - own[0] - pad;
        float top = at[1] - own[1] - pad;
        canvas.drawRoundRect(new RectF(left, top, left + target.a.getWidth() + 2 * pad, top + target.a.getHeight() + 2 * pad),
                4 * pad, 4 * pad, frame);
        super.dispatchDraw(canvas);
    }

    public void setButtonPosition(RelativeLayout.LayoutParams params) {
        okButton.setLayoutParams(params);
    }

    /**
     * Removes the overlay at once and calls both listener steps within the same click, while the
     * library fades the overlay out first and reports that it has hidden only after the fade.
     */
    private void hide() {
        if (listener != null) listener.a_();
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.b();
    }
}
