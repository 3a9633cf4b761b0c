// Stand-in for the AppCompat activity of the support library (shrunk name android.support.v7.a.s).
// It hands on to FragmentActivity and to the framework's own action bar.
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;

public class s extends FragmentActivity {
    private final Delegate delegate = new Delegate();

    /** The AppCompat delegate: its a() is the action bar. */
    public final Delegate a() {
        return delegate;
    }

    public final class Delegate {
        public a a() {
            android.app.ActionBar bar = getActionBar();
            return bar == null ? null : new a(bar);
        }
    }
}
