/*
 * Runs the app under Robolectric for the topic tests. startMain marks the main tour as seen,
 * builds MainActivity and waits for the first-start import, and openSubject then opens the
 * fragment of one subject. idleUntil is the polling wait that the other helpers and the tests
 * share. The remaining helpers walk view trees to reach tour overlays, a dialog's field and its
 * error line.
 */
package info.mirator.letmefocusit;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;

import com.a.a.a.ShowcaseView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: starting the app, waiting for its tasks, finding its views. */
final class TestSupport {
    private TestSupport() {}

    /** Starts MainActivity with the main tour already done and lets the first import finish. */
    static MainActivity startMain() {
        // Written before the activity is built so that its tour check already reads true; apply()
        // updates the in-memory preferences at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("mainShowCaseHadBeenShown", true).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishImport();
        return activity;
    }

    /** Presses a subject button of the main screen and returns the topic list it opens. */
    static SubjectSelectionFragment openSubject(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The fragment change from the click runs through the main looper, so the container holds
        // the new fragment only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return (SubjectSelectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    static void idleUntil(Condition condition) {
        // The condition is tried after each idle, so one that already holds returns at once; the
        // 10000 ms deadline is checked only after the condition fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The pause lets work on other threads move on between idles.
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
                // A missing key reads as true, so the wait lasts until the import writes false.
                return !PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .getBoolean("firstImport", true);
            }
        });
    }

    /** The tour overlay shown last over the activity, or null. */
    static ShowcaseView showcase(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Scanned from the last child, so the newest overlay wins when several are stacked.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof ShowcaseView) return (ShowcaseView) decor.getChildAt(i);
        }
        return null;
    }

    /** Presses OK on every tour overlay until none is left. */
    static void finishTours(Activity activity) {
        // Each OK removes its overlay and may add the next step, so the lookup is redone after
        // every click until none remains.
        for (ShowcaseView overlay = showcase(activity); overlay != null; overlay = showcase(activity)) {
            overlay.okButton.performClick();
        }
    }

    /** The first view of the given type under root, depth first, or null. */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The error line that a TextInputLayout shows under its field, or null when none shows. */
    static CharSequence errorOf(TextInputLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // EditText is excluded because it is also a TextView; the visibility check skips the
            // error line while it is GONE.
            if (child instanceof TextView && !(child instanceof EditText) && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText();
            }
        }
        return null;
    }
}
