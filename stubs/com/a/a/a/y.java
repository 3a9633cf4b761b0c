// Stand-in for the first-run tour library's builder (shrunk name com.a.a.a.y): a() shows the
// overlay over the activity.
package com.a.a.a;

import android.app.Activity;

import com.a.a.a.a.c;

public final class y {
    private final Activity activity;
    private c target;
    private String title;
    private String text;
    private int style;
    private h listener;

    public y(Activity activity) {
        this.activity = activity;
    }

    public y a(c target) {
        this.target = target;
        return this;
    }

    public y a(String title) {
        this.title = title;
        return this;
    }

    public y b(String text) {
        this.text = text;
        return this;
    }

    public y a(int style) {
        this.style = style;
        return this;
    }

    public y a(h listener) {
        this.listener = listener;
        return this;
    }

    public ShowcaseView a() {
        return ShowcaseView.show(activity, target, title, text, style, listener);
    }
}
