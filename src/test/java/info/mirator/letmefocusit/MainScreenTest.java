package info.mirator.letmefocusit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void firstStartImportsStockCardsAndShowsFiveSubjects() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown instanceof ProgressDialog);
    }
}
