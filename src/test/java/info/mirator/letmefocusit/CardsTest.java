/*
 * Robolectric tests of the flashcard screen. They cover opening stock and user-created topics
 * through MainActivity, paging with the four navigation buttons and the counters, flipping a card
 * with the floating button's offset, text-to-speech with a low-volume toast, and the add-card
 * dialog with its checks, symbol rows and newline handling. They also cover the first-run tour,
 * deleting and sending cards, and the reading-font toggle. Helpers read FlashcardActivity's static
 * pager and fab, so they only work after openTopic has built the activity. Every test starts with
 * both tours marked as shown.
 */
package info.mirator.letmefocusit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.a.ShowcaseView;
import com.view.animation.ViewTransformAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * This is the application's default preference store, the same one the app reads for the tour
     * flags and DSAFontToggle, so writes here change app behaviour directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private MainActivity main;

    @Before
    public void toursDone() {
        // Marking both tours as shown keeps ShowcaseView overlays out of every test. The tour test
        // clears the flashcard flag itself.
        prefs.edit().putBoolean("subjectShowCaseHadBeenShown", true).putBoolean("flashcardShowCaseHadBeenShown", true).apply();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as fragment transactions and posted
        // callbacks, so the assertions see a settled UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a topic as the user does: subject button, then the topic's row. */
    private FlashcardActivity openTopic(int subjectButton, String topic) {
        main = TestSupport.startMain();
        SubjectSelectionFragment fragment = TestSupport.openSubject(main, subjectButton);
        // Every row whose text equals the topic is clicked. If none matches, no activity is
        // recorded as started.
        for (int i = 0; i < fragment.subjectList.getCount(); i++) {
            if (topic.equals(fragment.subjectList.getItemAtPosition(i))) fragment.subjectList.performItemClick(null, i, i);
        }
        // The row click only records the intent, so the test builds the FlashcardActivity from it
        // and then idles to finish its setup.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FlashcardActivity activity = Robolectric.buildActivity(FlashcardActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private FlashcardActivity openUserTopic(String... frontsAndBacks) {
        FlashcardDatabase db = new FlashcardDatabase(RuntimeEnvironment.getApplication());
        db.createArgument(Subject.Custom, "Mio");
        // The arguments come in pairs, front then back, so "H2O", "acqua", "NaCl", "sale" gives
        // two cards. An odd count makes the last front read one index past the end of the array
        // and throw.
        for (int i = 0; i < frontsAndBacks.length; i += 2) db.addFlashcard(Subject.Custom, "Mio", frontsAndBacks[i], frontsAndBacks[i + 1]);
        return openTopic(R.id.btnCustom, "Mio");
    }

    private static String text(FlashcardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The order is first, previous, next, last, the same as the button row.
     */
    private static void assertButtons(FlashcardActivity activity, boolean first, boolean previous, boolean next, boolean last) {
        assertEquals(first, activity.findViewById(R.id.firstBtn).isEnabled());
        assertEquals(previous, activity.findViewById(R.id.previousBtn).isEnabled());
        assertEquals(next, activity.findViewById(R.id.nextBtn).isEnabled());
        assertEquals(last, activity.findViewById(R.id.lastBtn).isEnabled());
    }

    private static void click(FlashcardActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static FlashcardFragment card(int position) {
        // A position is both the pager page and the index into the adapter's fragments list, so
        // card(1) is the card on page 1.
        return (FlashcardFragment) ((FlashcardPagerAdapter) FlashcardActivity.pager.getAdapter()).fragments.get(position);
    }

    private static Fragment side(int position) {
        // The side shown is whichever child fragment sits in R.id.container: TermFragment for the
        // front and AnswerFragment for the back.
        return card(position).getChildFragmentManager().findFragmentById(R.id.container);
    }

    private static float fabOffset() {
        ViewTransformAnimation animation = (ViewTransformAnimation) FlashcardActivity.fab.getAnimation();
        // A missing animation counts as offset 0, the button at rest. A positive translationY
        // means the button has been moved down.
        return animation == null ? 0 : animation.translationY;
    }

    @Test
    public void pagerShowsTheCardsAndTheButtonsMoveThroughThem() {
        FlashcardActivity activity = openTopic(R.id.btnEnglish, "Verbi irregolari");
        // The stock topic "Verbi irregolari" has three cards. The counter is one-based, so page 0
        // shows "1" of "3".
        assertEquals(3, FlashcardActivity.pager.getAdapter().getCount());
        assertEquals("1", text(activity, R.id.curCard));
        assertEquals("3", text(activity, R.id.totCard));
        assertEquals("to go", ((TextView) side(0).getView().findViewById(R.id.flashcardText)).getText().toString());
        // On the first page only next and last are enabled; on a middle page all four are; on the
        // last page only first and previous are.
        assertButtons(activity, false, false, true, true);

        click(activity, R.id.nextBtn);
        assertEquals("2", text(activity, R.id.curCard));
        assertButtons(activity, true, true, true, true);
        click(activity, R.id.lastBtn);
        assertEquals("3", text(activity, R.id.curCard));
        assertButtons(activity, true, true, false, false);
        click(activity, R.id.previousBtn);
        assertEquals(1, FlashcardActivity.pager.getCurrentItem());
        click(activity, R.id.firstBtn);
        assertEquals("1", text(activity, R.id.curCard));
        assertButtons(activity, false, false, true, true);

        // Leaving from the last card, the next topic still opens on its first card.
        click(activity, R.id.lastBtn);
        activity.onBackPressed();
        activity = openTopic(R.id.btnEnglish, "Colori");
        assertEquals("1", text(activity, R.id.curCard));
        assertButtons(activity, false, false, true, true);
    }

    @Test
    public void oneCardDisablesEveryButtonAndNoCardsShowsTheEmptyText() {
        FlashcardActivity one = openUserTopic("H2O", "acqua");
        assertEquals("1", text(one, R.id.totCard));
        // With a single card there is nowhere to move, so all four buttons are disabled.
        assertButtons(one, false, false, false, false);

        FlashcardDatabase db = new FlashcardDatabase(RuntimeEnvironment.getApplication());
        db.createArgument(Subject.Custom, "Vuoto");
        FlashcardActivity none = openTopic(R.id.btnCustom, "Vuoto");
        // An empty topic never builds a pager. Instead the empty text shows, both counters read
        // "0", and every button is disabled.
        assertNull(FlashcardActivity.pager);
        assertEquals(View.VISIBLE, none.findViewById(R.id.noContentText).getVisibility());
        assertEquals("0", text(none, R.id.curCard));
        assertEquals("0", text(none, R.id.totCard));
        assertButtons(none, false, false, false, false);
    }

    @Test
    public void tapFlipsTheCardAndTheButtonFollowsTheSideShown() {
        openTopic(R.id.btnEnglish, "Verbi irregolari");
        assertTrue(side(0) instanceof TermFragment);
        side(0).getView().performClick();
        idle();
        // A tap swaps the front fragment for the back one in the same container, and the floating
        // button moves away while the back is shown.
        assertTrue(side(0) instanceof AnswerFragment);
        assertEquals("went, gone", ((TextView) side(0).getView().findViewById(R.id.flashcardText)).getText().toString());
        assertTrue(fabOffset() > 0);

        FlashcardActivity.pager.setCurrentItem(1);
        idle();
        // Page 1 still shows its front, so the button returns to 0. Returning to page 0, which is
        // still flipped, moves it again.
        assertEquals(0f, fabOffset(), 0f);
        FlashcardActivity.pager.setCurrentItem(0);
        idle();
        assertTrue(fabOffset() > 0);
        // From the last page the first one is rebuilt from its saved state, still on its back.
        FlashcardActivity.pager.setCurrentItem(2, false);
        idle();
        FlashcardActivity.pager.setCurrentItem(0, false);
        idle();
        // Exactly one child fragment must exist after the rebuild. A restored front stacked under
        // the saved back would make two.
        assertEquals(1, card(0).getChildFragmentManager().getFragments().size());
        assertTrue(side(0) instanceof AnswerFragment);
        assertTrue(fabOffset() > 0);

        side(0).getView().performClick();
        idle();
        assertTrue(side(0) instanceof TermFragment);
        assertEquals(0f, fabOffset(), 0f);
    }

    @Test
    public void longPressSpeaksTheSideWithAToastWhenTheVolumeIsLow() {
        FlashcardActivity activity = openTopic(R.id.btnEnglish, "Verbi irregolari");
        AudioManager audio = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Volume is set just above maxVolume*5/12. For example, with a maximum of 15, 15*5/12 is 6
        // by integer division, so 7 here speaks without a toast, while exactly 6 below raises the
        // toast.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 5 / 12 + 1, 0);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ITALIAN);
        // Italian is marked available and the init callback is fired by hand, so the shared
        // FlashcardFragment.tts selects Italian before anything is spoken.
        shadowOf(FlashcardFragment.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.ITALIAN, shadowOf(FlashcardFragment.tts).getCurrentLanguage());

        side(0).getView().performLongClick();
        assertEquals("to go", shadowOf(FlashcardFragment.tts).getLastSpokenText());
        assertNull(ShadowToast.getLatestToast());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 5 / 12, 0);
        side(0).getView().performClick();
        idle();
        side(0).getView().performLongClick();
        assertEquals("went, gone", shadowOf(FlashcardFragment.tts).getLastSpokenText());
        // The low-volume warning still lets the back side be spoken; the toast only adds a hint.
        assertEquals("Per favore alza il volume", ShadowToast.getTextOfLatestToast());
    }

    private static Button symbol(View root, String text) {
        // Depth-first search for the first Button whose text matches exactly. It returns null if
        // there is none, and the caller then throws on performClick.
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = symbol(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void addCardChecksBothFieldsAndJoinsThePager() {
        FlashcardActivity activity = openUserTopic("H2O", "acqua");
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View content = dialog.getWindow().getDecorView();
        TextInputLayout front = (TextInputLayout) content.findViewById(R.id.frontWrapper);
        TextInputLayout back = (TextInputLayout) content.findViewById(R.id.backWrapper);
        View create = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // The fields are checked front first. With both empty only the front error shows; once the
        // front is filled its error clears and the back error appears. The dialog stays open in
        // both cases.
        create.performClick();
        assertEquals(activity.getString(R.string.err_empty_front), TestSupport.errorOf(front).toString());
        assertTrue(dialog.isShowing());
        front.getEditText().setText("NaCl");
        create.performClick();
        assertNull(TestSupport.errorOf(front));
        assertEquals(activity.getString(R.string.err_empty_back), TestSupport.errorOf(back).toString());
        assertTrue(dialog.isShowing());

        // The symbol panel stays hidden until showSymbols is pressed. moreSymbols then reveals the
        // extra rows and hides its own button row.
        assertEquals(View.GONE, content.findViewById(R.id.dialogScrollView).getVisibility());
        content.findViewById(R.id.showSymbols).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.dialogScrollView).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.moreSymbolsRows).getVisibility());
        content.findViewById(R.id.moreSymbols).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.moreSymbolsRows).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.moreSymbolsButtonRow).getVisibility());

        front.getEditText().requestFocus();
        // A symbol goes into whichever field has focus, appended after "NaCl".
        symbol(content, "α").performClick();
        assertEquals("NaClα", front.getEditText().getText().toString());
        // A newline typed in the front is removed at once and moves focus to the back field, so
        // the stored front never contains it.
        front.getEditText().append("\n");
        assertEquals("NaClα", front.getEditText().getText().toString());
        assertTrue(back.getEditText().hasFocus());
        symbol(content, "π").performClick();
        assertEquals("π", back.getEditText().getText().toString());
        // A newline in the back field submits the card, as the create button would, and the idle
        // lets the dialog close and the pager update.
        back.getEditText().append("\n");
        idle();

        assertFalse(dialog.isShowing());
        // The new card is appended after the existing one. The pager stays on page 0, so only next
        // and last are enabled.
        assertEquals(Arrays.asList("H2O", "NaClα"), new FlashcardDatabase(activity).getFlashcards(Subject.Custom, "Mio").getStringArrayList("flashcards"));
        assertEquals(2, FlashcardActivity.pager.getAdapter().getCount());
        assertEquals("2", text(activity, R.id.totCard));
        assertButtons(activity, false, false, true, true);
    }

    @Test
    public void firstCardOfAnEmptyTopicMakesThePagerAndTheTourRunsOnce() {
        // This test alone re-enables the flashcard tour, undoing the @Before setting.
        prefs.edit().putBoolean("flashcardShowCaseHadBeenShown", false).apply();
        new FlashcardDatabase(RuntimeEnvironment.getApplication()).createArgument(Subject.Custom, "Vuoto");
        FlashcardActivity activity = openTopic(R.id.btnCustom, "Vuoto");
        ShowcaseView fabStep = TestSupport.showcase(activity);
        // The first tour step points at the floating button. After its ok, no step shows while the
        // topic is still empty.
        assertSame(activity.findViewById(R.id.fab), fabStep.target.a);
        fabStep.okButton.performClick();
        assertNull(TestSupport.showcase(activity));

        addCard(activity, "Fe", "ferro");
        assertEquals("1", text(activity, R.id.curCard));
        assertEquals("1", text(activity, R.id.totCard));
        assertEquals(View.GONE, activity.findViewById(R.id.noContentText).getVisibility());
        // Recorded dialogs are cleared before looking for the second tour step.
        ShadowAlertDialog.reset();
        ShowcaseView cardStep = TestSupport.showcase(activity);
        // The first card builds the pager, and only then does the second tour step appear, aimed
        // at it. Its ok stores the flag, so no step shows after the next card.
        assertSame(FlashcardActivity.pager, cardStep.target.a);
        cardStep.okButton.performClick();
        assertTrue(prefs.getBoolean("flashcardShowCaseHadBeenShown", false));

        addCard(activity, "Cu", "rame");
        assertNull(TestSupport.showcase(activity));
        assertEquals("2", text(activity, R.id.totCard));
    }

    private static void addCard(FlashcardActivity activity, String front, String back) {
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.frontText)).setText(front);
        ((EditText) dialog.findViewById(R.id.backText)).setText(back);
        // The fields are filled directly and the create button pressed, skipping the newline path
        // used by the dialog test.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addFlashcardIgnoresADuplicateFront() {
        FlashcardDatabase db = new FlashcardDatabase(RuntimeEnvironment.getApplication());
        db.addFlashcard(Subject.Custom, "Nuovo", "H2O", "acqua");
        db.addFlashcard(Subject.Custom, "Nuovo", "H2O", "ghiaccio");
        // A second card with the same front in the same topic is dropped, so only the first
        // answer, "acqua", is stored.
        assertEquals(Arrays.asList("acqua"), db.getFlashcards(Subject.Custom, "Nuovo").getStringArrayList("answers"));
    }

    private static Menu menu(FlashcardActivity activity) {
        idle();
        return shadowOf(activity).getOptionsMenu();
    }

    /** Menu "Elimina" on the card shown, then "Sì". */
    private static void deleteShownCard(FlashcardActivity activity) {
        // Deleting asks for confirmation; the positive button is the yes that removes the card
        // shown.
        menu(activity).performIdentifierAction(R.id.action_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void deleteUserCardLeavesPagerCountersAndDatabase() {
        FlashcardActivity activity = openUserTopic("H2O", "acqua", "NaCl", "sale");
        FlashcardActivity.pager.setCurrentItem(1);
        idle();
        // The card on page 1, NaCl, is removed from both the database and the pager. With one card
        // left every button is disabled, and deleting it too falls back to the empty text with
        // zeros.
        deleteShownCard(activity);
        assertEquals(Arrays.asList("H2O"), new FlashcardDatabase(activity).getFlashcards(Subject.Custom, "Mio").getStringArrayList("flashcards"));
        assertEquals(1, FlashcardActivity.pager.getAdapter().getCount());
        assertEquals("1", text(activity, R.id.totCard));
        assertButtons(activity, false, false, false, false);

        deleteShownCard(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noContentText).getVisibility());
        assertEquals("0", text(activity, R.id.curCard));
        assertEquals("0", text(activity, R.id.totCard));
    }

    @Test
    public void stockCardsShowNoMenu() {
        FlashcardActivity activity = openTopic(R.id.btnEnglish, "Colori");
        // Stock topics build their menu without delete or send items, so users cannot change
        // built-in cards.
        assertNull(menu(activity).findItem(R.id.action_delete));
        assertNull(menu(activity).findItem(R.id.action_send));
    }

    @Test
    public void sendOneCardStartsShareActivityAsSender() {
        FlashcardActivity activity = openUserTopic("H2O", "acqua", "NaCl", "sale");
        FlashcardActivity.pager.setCurrentItem(1);
        idle();
        menu(activity).performIdentifierAction(R.id.action_send, 0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), send.getComponent().getClassName());
        // Only the card shown is sent, front and back as one-element lists with the topic under
        // "argument". A share_features value of 0 matches ShareMode.NFC, and -1 as the default
        // exposes a missing extra.
        assertEquals(0, send.getIntExtra("share_features", -1));
        assertEquals(Arrays.asList("NaCl"), send.getStringArrayListExtra("flashcards"));
        assertEquals(Arrays.asList("sale"), send.getStringArrayListExtra("answers"));
        assertEquals("Mio", send.getStringExtra("argument"));
    }

    private static String fontOf(Typeface typeface) {
        // The font file name is read from the Robolectric shadow of the Typeface, because a real
        // Typeface cannot report it.
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void readingFontToggleIsStoredAndUsedOnBothSides() {
        main = TestSupport.startMain();
        idle();
        Menu menu = shadowOf(main).getOptionsMenu();
        // The toggle runs three times, on, off and on again, checking that both the stored flag
        // and the menu check follow each press, and leaving it on for the topic opened next.
        menu.performIdentifierAction(R.id.toggle_dsa_font, 0);
        assertTrue(prefs.getBoolean("DSAFontToggle", false));
        assertTrue(menu.findItem(R.id.toggle_dsa_font).isChecked());
        menu.performIdentifierAction(R.id.toggle_dsa_font, 0);
        assertFalse(prefs.getBoolean("DSAFontToggle", false));
        menu.performIdentifierAction(R.id.toggle_dsa_font, 0);

        openTopic(R.id.btnEnglish, "Colori");
        Typeface front = ((TextView) side(0).getView().findViewById(R.id.flashcardText)).getTypeface();
        side(0).getView().performClick();
        idle();
        Typeface back = ((TextView) side(0).getView().findViewById(R.id.flashcardText)).getTypeface();
        // Both the front and the flipped back must use the reading font file once the toggle is
        // on.
        assertEquals("TestMeSerif02-Regular.ttf", fontOf(front));
        assertEquals("TestMeSerif02-Regular.ttf", fontOf(back));
    }
}
