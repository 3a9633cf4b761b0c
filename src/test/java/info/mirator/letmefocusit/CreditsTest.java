/*
 * Drives the credits screen end to end on Robolectric. The main activity is started and the
 * options menu opens the credits fragment. Each partner logo is then clicked and checked for a
 * view intent to its page, and the info dialog's text is checked and the dialog closed. Finally
 * both the home item and the back key must return to the main fragment. Every fragment change is
 * followed by idling the main looper, since queued transactions are only applied once that work
 * runs.
 */
package info.mirator.letmefocusit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {
    /**
     * Runs all work queued on the main looper, so pending fragment transactions are applied before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void creditsShowThePartnersAndTheVersion() {
        MainActivity activity = TestSupport.startMain();
        idle();
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_credits, 0);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreditsFragment);
        assertEquals(activity.getString(R.string.title_Credits), activity.getActionBar().getTitle());

        // The two arrays are parallel: logo i must open the page stored under string i, so both
        // must keep the same order and length.
        int[] logos = {R.id.logo_apprendere, R.id.logo_upi, R.id.logo_ang, R.id.logo_beactive};
        int[] pages = {R.string.url_apprendere, R.string.url_upi, R.string.url_ang, R.string.url_beactive};
        for (int i = 0; i < logos.length; i++) {
            activity.findViewById(logos[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(activity.getString(pages[i]), page.getDataString());
        }

        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_info, 0);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Versione app (nome):  1.0\nVersione app (codice):  1\nData ultima build:  ERROR\nUltimo commit:  "
                + activity.getString(R.string.LAST_COMMIT_HASH), shadowOf(info).getMessage().toString());
        info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertEquals("Let Me Focus It", activity.getActionBar().getTitle());
        // Reopens the credits so the back key path is checked as well as the home item.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_credits, 0);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreditsFragment);
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }
}
