package info.mirator.letmefocusit;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.preference.PreferenceManager;


import com.a.a.a.ShowcaseView;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: waiting for the app's background tasks. */
final class TestSupport {
    private TestSupport() {}

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the first start's ImportTask to clear firstImport. */
    static void finishImport() {
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return !PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .getBoolean("firstImport", true);
            }
        });
    }

    /** The tour overlay shown last over the activity, or null. */
    static ShowcaseView showcase(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof ShowcaseView) return (ShowcaseView) decor.getChildAt(i);
        }
        return null;
    }

    /** Presses OK on every tour overlay until none is left. */
    static void finishTours(Activity activity) {
        for (ShowcaseView overlay = showcase(activity); overlay != null; overlay = showcase(activity)) {
            overlay.okButton.performClick();
        }
    }
}
