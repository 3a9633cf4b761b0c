/*
 * Checks the main screen on Robolectric: the first start's stock card import and its progress
 * dialog, and the two-step showcase tour that holds back the subject buttons. It also covers
 * navigation from each subject button to its topic list and back, the upgrade of a version 2
 * database, the card file parser, and the rating dialog shown on back. Tests share the default
 * preferences and the app database of the Robolectric application. Several start a second
 * MainActivity in the same test to see state the first one left, such as the firstImport and tour
 * flags.
 */
package info.mirator.letmefocusit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.a.a.a.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Default preferences of the Robolectric application; the app writes its import, tour and
     * default card records here, and the tests read them back through this field.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void firstStartImportsStockCardsAndShowsFiveSubjects() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A progress dialog right after setup shows the stock import has begun; finishImport waits
        // for it before the database is read.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        TestSupport.finishImport();

        FlashcardDatabase db = new FlashcardDatabase(activity);
        assertEquals(Arrays.asList("Verbi irregolari", "Colori", "Numeri"), db.getArguments(Subject.English));
        assertEquals(Arrays.asList("rosso", "verde"), db.getFlashcards(Subject.English, "Colori").getStringArrayList("flashcards"));
        assertEquals(Arrays.asList("red", "green"), db.getFlashcards(Subject.English, "Colori").getStringArrayList("answers"));
        assertEquals(2, db.getArguments(Subject.Maths).size());
        assertTrue(prefs.getStringSet("default_arguments", null).contains("Risorgimento"));
        assertTrue(prefs.getStringSet("default_fronts", null).contains("Legge di Ohm"));
        assertFalse(prefs.getBoolean("firstImport", true));
        assertEquals("Let Me Focus It", activity.getActionBar().getTitle());
        for (int id : new int[] {R.id.btnMaths, R.id.btnEnglish, R.id.btnPhysics, R.id.btnHistory, R.id.btnCustom}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        // Clearing the recorded dialogs keeps the first start's progress dialog from masking the
        // second start; with firstImport now false, the second start must show no progress dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown instanceof ProgressDialog);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void firstRunTourShowsEnglishThenCustomThenBindsTheButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.finishImport();
        ShowcaseView first = TestSupport.showcase(activity);
        // The tour's first step points at the English button, and while it is up a subject button
        // click leaves MainFragment in place.
        assertSame(activity.findViewById(R.id.btnEnglish), first.target.a);
        activity.findViewById(R.id.btnMaths).performClick();
        assertTrue(shown(activity) instanceof MainFragment);

        first.okButton.performClick();
        ShowcaseView second = TestSupport.showcase(activity);
        assertSame(activity.findViewById(R.id.btnCustom), second.target.a);
        second.okButton.performClick();
        // After the second OK no showcase remains, and mainShowCaseHadBeenShown being true is what
        // lets a later activity skip the tour and open subjects at once.
        assertNull(TestSupport.showcase(activity));
        assertTrue(prefs.getBoolean("mainShowCaseHadBeenShown", false));
        activity.findViewById(R.id.btnMaths).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SubjectSelectionFragment);

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(TestSupport.showcase(next));
        next.findViewById(R.id.btnHistory).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(next) instanceof SubjectSelectionFragment);
    }

    @Test
    public void eachSubjectButtonOpensItsTopicsAndBackReturns() {
        MainActivity activity = TestSupport.startMain();
        int[] buttons = {R.id.btnMaths, R.id.btnEnglish, R.id.btnPhysics, R.id.btnHistory, R.id.btnCustom};
        Subject[] subjects = {Subject.Maths, Subject.English, Subject.Physics, Subject.History, Subject.Custom};
        int[] titles = {R.string.maths, R.string.english, R.string.physics, R.string.history, R.string.custom};
        int[] bars = {R.color.darkblue, R.color.darkorange, R.color.darkpurple, R.color.darkgreen, R.color.darkred};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            SubjectSelectionFragment fragment = (SubjectSelectionFragment) shown(activity);
            assertEquals(subjects[i], fragment.subject);
            assertEquals(new FlashcardDatabase(activity).getArguments(subjects[i]), fragment.subjects);
            assertEquals(activity.getString(titles[i]), activity.getActionBar().getTitle());
            assertEquals(activity.getColor(bars[i]), activity.getWindow().getStatusBarColor());
            // Even indexes leave through the back key and odd ones through the home item, so both
            // paths are tested across the five subjects; each must restore the main title and the
            // darkred status bar.
            if (i % 2 == 0) {
                activity.onBackPressed();
            } else {
                shadowOf(activity).clickMenuItem(android.R.id.home);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(shown(activity) instanceof MainFragment);
            assertEquals("Let Me Focus It", activity.getActionBar().getTitle());
            assertEquals(activity.getColor(R.color.darkred), activity.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void upgradeFromVersionTwoKeepsUserCardsAndReimportsStock() {
        // The database is built by hand in the version 2 layout: one table per subject listing its
        // topic names, and one table per topic named subject_topic holding front and back text.
        Context context = RuntimeEnvironment.getApplication();
        java.io.File file = context.getDatabasePath("mirator.letmefocusit");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String subject : new String[] {"English", "Maths", "History", "Physics", "Custom"}) {
            old.execSQL("CREATE TABLE " + subject + " (argument_name TEXT)");
        }
        old.execSQL("INSERT INTO English VALUES ('Colori'), ('Animali'), ('Mio')");
        old.execSQL("CREATE TABLE English_Colori (front_text TEXT, back_text TEXT)");
        old.execSQL("INSERT INTO English_Colori VALUES ('giallo', 'yellow'), ('blu', 'blue')");
        old.execSQL("CREATE TABLE English_Animali (front_text TEXT, back_text TEXT)");
        old.execSQL("INSERT INTO English_Animali VALUES ('cane', 'dog')");
        old.execSQL("CREATE TABLE English_Mio (front_text TEXT, back_text TEXT)");
        old.execSQL("INSERT INTO English_Mio VALUES ('ciao', 'hello')");
        old.setVersion(2);
        old.close();
        // The preferences match a device already on version 2: no first import pending, tour
        // already seen, and the stock topics and fronts recorded, which is how the upgrade can
        // tell stock cards from the user's.
        prefs.edit().putBoolean("firstImport", false).putInt("dbVersion", 2).putBoolean("mainShowCaseHadBeenShown", true)
                .putStringSet("default_arguments", new HashSet<>(Arrays.asList("Colori", "Animali")))
                .putStringSet("default_fronts", new HashSet<>(Arrays.asList("giallo", "cane"))).commit();

        Robolectric.buildActivity(MainActivity.class).setup();
        // The upgrade runs behind a dialog, so the looper is idled until dbVersion reaches 3 and
        // that dialog is no longer showing.
        TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return prefs.getInt("dbVersion", 0) == 3 && !(ShadowDialog.getLatestDialog().isShowing());
            }
        });

        FlashcardDatabase db = new FlashcardDatabase(context);
        List topics = db.getArguments(Subject.English);
        // Expected outcome of the upgrade. Colori, a stock topic, gets the new stock cards, keeps
        // the user's extra card blu and drops the old stock card giallo. Animali was stock but is
        // not in the new set, so it is removed. Mio was never stock and is kept whole. The set
        // comparison ignores order, and the size check rules out duplicates.
        assertEquals(new HashSet<>(Arrays.asList("Verbi irregolari", "Colori", "Numeri", "Mio")), new HashSet<>(topics));
        assertEquals(4, topics.size());
        assertEquals(Arrays.asList("rosso", "verde", "blu"), db.getFlashcards(Subject.English, "Colori").getStringArrayList("flashcards"));
        assertEquals(Arrays.asList("ciao"), db.getFlashcards(Subject.English, "Mio").getStringArrayList("flashcards"));
        assertFalse(db.hasArgument(Subject.English, "Animali"));
        assertTrue(prefs.getStringSet("default_fronts", null).contains("rosso"));
        assertFalse(prefs.getStringSet("default_fronts", null).contains("giallo"));
    }

    @Test
    public void parserKeepsTopicsInFileOrderWithFrontsPairedToBacks() {
        // The parser returns topics in file order, and for each topic a map whose first entry
        // pairs the list of fronts with the list of backs at matching indexes.
        Map parsed = new FlashcardParser(RuntimeEnvironment.getApplication()).parse(Subject.Maths, "Maths_12.txt");
        assertEquals(Arrays.asList("Geometria", "Algebra"), new java.util.ArrayList(parsed.keySet()));
        Map.Entry algebra = (Map.Entry) ((Map) parsed.get("Algebra")).entrySet().iterator().next();
        assertEquals(Arrays.asList("(a + b)²", "a² − b²"), algebra.getKey());
        assertEquals(Arrays.asList("a² + 2ab + b²", "(a + b)(a − b)"), algebra.getValue());
    }

    private static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Leaving the main screen through back restarts MainActivity with the RATE_DIALOG_EXIT flag
     * instead of just finishing.
     */
    private static void assertRateExit(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("RATE_DIALOG_EXIT", false));
    }

    @Test
    public void backOnMainScreenAsksForRatingFromSecondLaunchAfterADay() {
        MainActivity activity = TestSupport.startMain();
        SharedPreferences rater = activity.getSharedPreferences("apprater", 0);
        // One day in milliseconds; the rating dialog waits until the first launch is more than
        // this old.
        long day = 24L * 60 * 60 * 1000;

        ShadowDialog.reset();
        activity.onBackPressed();
        assertRateExit(nextStarted(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // One minute short of a day is still too early, so back exits without a dialog.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - day + 60000).commit();
        activity.onBackPressed();
        assertRateExit(nextStarted(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // One second past a day makes the dialog show; remind later closes it and the exit still
        // goes ahead.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - day - 1000).commit();
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.remindLaterBtn).performClick();
        assertFalse(rate.isShowing());
        assertRateExit(nextStarted(activity));

        // Rate now opens the store page and stores dontshowagain, after which back only exits.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateNowBtn).performClick();
        Intent market = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=info.mirator.letmefocusit", market.getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));

        ShadowDialog.reset();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertRateExit(nextStarted(activity));
    }

    @Test
    public void neverOnTheRatingDialogStoresDontShowAgain() {
        MainActivity activity = TestSupport.startMain();
        // The stored launch count and a first launch timestamp of 1 make the dialog show on the
        // first back press.
        activity.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 5)
                .putLong("date_firstlaunch", 1).commit();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.remindNeverBtn).performClick();
        assertRateExit(nextStarted(activity));
        assertTrue(activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
    }
}
