/*
 * Tests the topic list that a subject button opens: creating topics through the FAB dialog and its
 * two error messages, filtering through the search field, the long-press menu of user topics that
 * sends or deletes one, and the two-step first-run tour. Each test marks the subject tour as seen
 * unless it resets that flag itself. It then opens MainActivity through TestSupport, works the
 * views and checks the result both on screen and in FlashcardDatabase. Robolectric's shadows
 * supply the latest dialog, toast and started intent.
 */
package info.mirator.letmefocusit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.a.a.a.ShowcaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    /**
     * The default preferences of the test application, the same store that the activity and
     * TestSupport read.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    @Before
    public void tourDone() {
        // Runs before each test so that no tour overlay covers the list; the tour tests set the
        // flag back to false before they open.
        prefs.edit().putBoolean("subjectShowCaseHadBeenShown", true).apply();
    }

    /**
     * Sets the activity field that the other helpers and the assertions use, so it must run first.
     */
    private SubjectSelectionFragment open(int button) {
        activity = TestSupport.startMain();
        return TestSupport.openSubject(activity, button);
    }

    private AlertDialog openNewTopicDialog(SubjectSelectionFragment fragment) {
        fragment.getView().findViewById(R.id.fab).performClick();
        // Relies on the FAB click having shown the dialog; if it did not, this returns an older
        // dialog or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createTopicRejectsEmptyAndExistingNamesAndAddsNewOnes() {
        SubjectSelectionFragment fragment = open(R.id.btnCustom);
        assertEquals(View.VISIBLE, fragment.emptyText.getVisibility());
        AlertDialog dialog = openNewTopicDialog(fragment);
        TextInputLayout layout = TestSupport.find(dialog.getWindow().getDecorView(), TextInputLayout.class);
        View create = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Pressing create with an empty field must leave the dialog open and put the error line
        // under the field.
        create.performClick();
        assertEquals("Il nome dell'argomento non puo' essere vuoto.", TestSupport.errorOf(layout).toString());
        assertTrue(dialog.isShowing());

        layout.getEditText().setText("Chimica");
        create.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, fragment.subjectList.getVisibility());
        assertEquals("Chimica", fragment.subjectList.getItemAtPosition(0));
        // An empty card list from the database shows that the topic exists there and has no cards.
        assertTrue(new FlashcardDatabase(activity).getFlashcards(Subject.Custom, "Chimica").getStringArrayList("flashcards").isEmpty());

        dialog = openNewTopicDialog(fragment);
        layout = TestSupport.find(dialog.getWindow().getDecorView(), TextInputLayout.class);
        layout.getEditText().setText("Chimica");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A name that is already present gets a different message than an empty name, and the
        // dialog stays open.
        assertEquals("Argomento non valido o già presente!", TestSupport.errorOf(layout).toString());
        assertTrue(dialog.isShowing());

        layout.getEditText().setText("Biologia");
        // The keyboard's done action must create the topic just as the positive button does.
        layout.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(dialog.isShowing());
        // The database lists topics in the order they were created.
        assertEquals(Arrays.asList("Chimica", "Biologia"), new FlashcardDatabase(activity).getArguments(Subject.Custom));
        assertEquals(2, fragment.subjectList.getCount());
    }

    @Test
    public void doneActionShowsTheErrorForAnExistingName() {
        // Colori is a stock English topic, so done on that name is rejected like a duplicate.
        SubjectSelectionFragment fragment = open(R.id.btnEnglish);
        AlertDialog dialog = openNewTopicDialog(fragment);
        TextInputLayout layout = TestSupport.find(dialog.getWindow().getDecorView(), TextInputLayout.class);
        layout.getEditText().setText("Colori");
        layout.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Argomento non valido o già presente!", TestSupport.errorOf(layout).toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void searchFiltersTheTopicsAsTheUserTypes() {
        SubjectSelectionFragment fragment = open(R.id.btnEnglish);
        // The idle lets the options menu be built before the search item is read.
        idle();
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        final ListView list = fragment.subjectList;
        EditText query = (EditText) search.findViewById(R.id.search_src_text);
        query.setText("Nu");
        // Filtering may finish on a later pass, so the test polls; of the three English topics
        // only Numeri matches Nu.
        TestSupport.idleUntil(() -> list.getCount() == 1);
        assertEquals("Numeri", list.getItemAtPosition(0));
        query.setText("");
        TestSupport.idleUntil(() -> list.getCount() == 3);
    }

    private AlertDialog longPress(SubjectSelectionFragment fragment, int position) {
        ListView list = fragment.subjectList;
        // The list has no row views until it is measured and laid out. After that, child index
        // equals adapter position because the list starts at the top.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(position).performLongClick();
        idle();
        // Gives null when the long press showed no dialog, which the stock-topic test relies on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private SubjectSelectionFragment customWithTopics(String... topics) {
        FlashcardDatabase db = new FlashcardDatabase(RuntimeEnvironment.getApplication());
        // Topics are written to the database before the activity starts, so the list loads them
        // when it opens.
        for (String topic : topics) db.createArgument(Subject.Custom, topic);
        return open(R.id.btnCustom);
    }

    @Test
    public void deleteUserTopicDropsItsTableAndRowAndEmptiesTheList() {
        SubjectSelectionFragment fragment = customWithTopics("Chimica");
        new FlashcardDatabase(activity).addFlashcard(Subject.Custom, "Chimica", "H2O", "acqua");
        AlertDialog menu = longPress(fragment, 0);
        // Item 0 of the menu sends the topic and item 1 deletes it.
        assertEquals("Elimina", menu.getListView().getItemAtPosition(1).toString());
        shadowOf(menu).clickOnItem(1);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Argomento \"Chimica\" eliminato insieme alle flashcards al suo interno", ShadowToast.getTextOfLatestToast());
        FlashcardDatabase db = new FlashcardDatabase(activity);
        assertFalse(db.hasArgument(Subject.Custom, "Chimica"));
        // createArgument succeeding again shows that the name is free after the delete.
        assertTrue(db.createArgument(Subject.Custom, "Chimica"));
        assertEquals(View.GONE, fragment.subjectList.getVisibility());
        assertEquals(View.VISIBLE, fragment.emptyText.getVisibility());
        // With the list empty again, an overlay must point at showCaseTarget even though the
        // subject tour was marked done.
        assertSame(fragment.getView().findViewById(R.id.showCaseTarget), TestSupport.showcase(activity).target.a);
    }

    @Test
    public void stockTopicsHaveNoContextMenu() {
        SubjectSelectionFragment fragment = open(R.id.btnEnglish);
        // Clears the dialogs of earlier steps, so a null below means the long press opened none.
        ShadowAlertDialog.reset();
        assertNull(longPress(fragment, 0));
    }

    @Test
    public void sendTopicStartsShareActivityWithItsCards() {
        SubjectSelectionFragment fragment = customWithTopics("Chimica", "Vuoto");
        FlashcardDatabase db = new FlashcardDatabase(activity);
        db.addFlashcard(Subject.Custom, "Chimica", "H2O", "acqua");
        db.addFlashcard(Subject.Custom, "Chimica", "NaCl", "sale");
        shadowOf(longPress(fragment, 0)).clickOnItem(0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), send.getComponent().getClassName());
        // Questions and answers travel as parallel lists, in the order the cards were added.
        assertEquals(Arrays.asList("H2O", "NaCl"), send.getStringArrayListExtra("flashcards"));
        assertEquals(Arrays.asList("acqua", "sale"), send.getStringArrayListExtra("answers"));
        assertEquals("Chimica", send.getStringExtra("argument"));
        assertEquals(Subject.Custom, send.getSerializableExtra("subject"));

        // Vuoto, at position 1, has no cards, so sending it starts nothing and shows the
        // no-flashcards dialog instead.
        shadowOf(longPress(fragment, 1)).clickOnItem(0);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(none.isShowing());
        assertEquals(activity.getString(R.string.dialog_no_flashcards), shadowOf(none).getMessage().toString());
    }

    @Test
    public void topicListTourShowsTheButtonThenTheListThenEnablesIt() {
        prefs.edit().putBoolean("subjectShowCaseHadBeenShown", false).apply();
        // With the flag false the tour runs: first the FAB, then the list target, and item clicks
        // stay off until the last step closes.
        SubjectSelectionFragment fragment = open(R.id.btnEnglish);
        ShowcaseView first = TestSupport.showcase(activity);
        assertSame(fragment.getView().findViewById(R.id.fab), first.target.a);
        first.okButton.performClick();
        ShowcaseView second = TestSupport.showcase(activity);
        assertSame(fragment.getView().findViewById(R.id.showCaseTarget), second.target.a);
        assertNull(fragment.subjectList.getOnItemClickListener());
        second.okButton.performClick();
        assertNull(TestSupport.showcase(activity));
        // The flag is written only once the last step is closed, and row clicks work from then on.
        assertTrue(prefs.getBoolean("subjectShowCaseHadBeenShown", false));
        // Row 0 of the English list is Verbi irregolari; clicking it opens FlashcardActivity for
        // that topic.
        fragment.subjectList.performItemClick(null, 0, 0);
        Intent cards = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashcardActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("Verbi irregolari", cards.getStringExtra("argument"));
    }

    @Test
    public void emptyListTourSkipsTheListStepUntilTheFirstTopic() {
        prefs.edit().putBoolean("subjectShowCaseHadBeenShown", false).apply();
        SubjectSelectionFragment fragment = open(R.id.btnCustom);
        // On an empty list only the first step shows; the list step waits until the first topic is
        // created, and closing it ends the tour.
        TestSupport.showcase(activity).okButton.performClick();
        assertNull(TestSupport.showcase(activity));
        AlertDialog dialog = openNewTopicDialog(fragment);
        TestSupport.find(dialog.getWindow().getDecorView(), TextInputLayout.class).getEditText().setText("Chimica");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShowcaseView list = TestSupport.showcase(activity);
        assertSame(fragment.getView().findViewById(R.id.showCaseTarget), list.target.a);
        list.okButton.performClick();
        assertTrue(prefs.getBoolean("subjectShowCaseHadBeenShown", false));
    }
}
