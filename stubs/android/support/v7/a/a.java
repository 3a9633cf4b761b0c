// Stand-in for the AppCompat action bar (shrunk name android.support.v7.a.a): wraps the
// framework's ActionBar of the activity.
package android.support.v7.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public final class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    public void a(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    public void a(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void b(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void a() {
        bar.setDisplayShowTitleEnabled(true);
    }

    public void b() {
        bar.show();
    }

    public void a(int title) {
        bar.setTitle(title);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
