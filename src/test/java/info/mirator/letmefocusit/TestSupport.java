package info.mirator.letmefocusit;

import android.os.Looper;
import android.preference.PreferenceManager;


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
}
