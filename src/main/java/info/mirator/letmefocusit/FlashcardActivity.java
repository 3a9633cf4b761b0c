/*
 * Shows the flashcards passed in the intent extras as pages of a ViewPager, with first, previous,
 * next and last buttons whose enabled state is worked out from the static currentIndex and
 * cardCount. onCreate resets the static state, reads the extras and builds the pager only when
 * there is at least one card. It then runs the showcase sequence, which is tracked by preference
 * flags, before wiring the floating button. The options menu deletes a card through a confirmation
 * dialog, and writeSymbol appends a button's label to whichever card field has focus.
 */
package info.mirator.letmefocusit;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a.h;
import com.a.a.a.y;
import com.a.a.a.a.c;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

/**
 * Implements h; the overrides a_, b and c below move the showcase sequence forward.
 */
public class FlashcardActivity extends android.support.v7.a.s implements h
{
    /**
     * The buttons are static so that the static updateNavigationButtons can reach them; each
     * onCreate rebinds them to the newest instance's views.
     */
    private static ImageButton nextBtn;

    private static ImageButton previousBtn;

    private static ImageButton lastBtn;

    private static ImageButton firstBtn;

    static TextView curCard;

    /**
     * Stays null when there are no cards, so several checks below use it to mean "cards exist".
     */
    static ViewPager pager = null;

    public static FloatingActionButton fab;

    Subject subject;
    String argument;
    ArrayList<String> flashcards;
    ArrayList<String> answers;

    TextView noContentText;

    /**
     * Zero-based position of the shown card, while displayedCardNumber is one-based.
     */
    static int currentIndex;
    static int cardCount;

    static int displayedCardNumber;

    AppPreferences preferences;

    TextInputLayout frontLayout;

    TextInputLayout backLayout;

    EditText frontEditText;

    EditText backEditText;

    android.support.v7.a.q dialog;

    /**
     * Set only by showCardShowcase; a_ and b read it to tell which step of the showcase sequence
     * just ended.
     */
    private boolean showcaseShown = false;

    /**
     * Example with cardCount 5: at index 0 first/previous are off and next/last are on; at index 2
     * all four are on; at index 4 only first/previous are on. An index outside 0..cardCount-1
     * matches no branch and leaves the buttons unchanged.
     */
    static void updateNavigationButtons()
    {
        if(currentIndex == 0)
        {
            firstBtn.setEnabled(false);
            previousBtn.setEnabled(false);
            // With a single card there is nowhere to move, so all four buttons end up disabled.
            if(cardCount > 1)
            {
                nextBtn.setEnabled(true);
                lastBtn.setEnabled(true);
            }
            else
            {
                nextBtn.setEnabled(false);
                lastBtn.setEnabled(false);
            }
        }
        else if(currentIndex > 0 && currentIndex < (cardCount - 1))
        {
            firstBtn.setEnabled(true);
            previousBtn.setEnabled(true);
            nextBtn.setEnabled(true);
            lastBtn.setEnabled(true);
        }
        else if(currentIndex == (cardCount - 1))
        {
            firstBtn.setEnabled(true);
            previousBtn.setEnabled(true);
            nextBtn.setEnabled(false);
            lastBtn.setEnabled(false);
        }
    }

    /**
     * Targets the pager and anchors the showcase button at the bottom left, using the same layout
     * as the FAB step in onCreate.
     */
    final void showCardShowcase()
    {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 12dp to pixels and truncates the result, for example density 1.5 gives 18px;
        // the bottom margin adds the navigation bar height so the button is not hidden behind it.
        int paddingInPx = (int) (scale * 12.0F);
        lp.setMargins(paddingInPx, paddingInPx, paddingInPx, ThemeUtils.getNavigationBarHeight(this) + paddingInPx);

        c cardTarget = new c(pager);

        new y(this)
                .a(cardTarget)
                .a(getString(R.string.showcase_flashcard_card_title))
                .b(getString(R.string.showcase_flashcard_card_text))
                .a(ThemeUtils.getSubjectThemeResId(subject))
                .a(this)
                .a()
                .setButtonPosition(lp);

        showcaseShown = true;
    }

    /**
     * After the FAB step showcaseShown is still false, so the flag is set and, if a pager exists,
     * the card step starts and the FAB is left unwired for now. After the card step the flag is
     * cleared and the FAB is finally given its click listener.
     */
    @Override
    public final void a_()
    {
        if(showcaseShown)
        {
            preferences.setFlashcardShowCaseShown(false);
        }
        else
        {
            preferences.setFlashcardShowCaseShown(true);

            if(pager != null)
            {
                showCardShowcase();

                return;
            }
        }

        setupFabClick();
    }

    private void setupFabClick()
    {
        fab.setOnClickListener(new AddCardListener(this));
    }

    /**
     * Stores the permanent flag only when the card step ran in this instance, so later launches of
     * onCreate skip the whole sequence.
     */
    @Override
    public final void b()
    {
        if(showcaseShown)
            preferences.prefs.edit().putBoolean("flashcardShowCaseHadBeenShown", true).apply();
    }

    @Override
    public final void c() {}

    /**
     * The switch has no default, so a subject not listed here keeps the layout's own background.
     */
    final void setupPager()
    {
        View pagerBackground = findViewById(R.id.pager_background);

        switch (subject)
        {
            case Maths:
                pagerBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.transp_blue));
                break;
            case English:
                pagerBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.transp_orange));
                break;
            case Physics:
                pagerBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.transp_purple));
                break;
            case History:
                pagerBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.transp_green));
                break;
            case Custom:
                pagerBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.transp_red));
                break;
        }

        pager = (ViewPager)findViewById(R.id.pager);

        // The adapter receives this activity, which holds the card and answer lists.
        FlashcardPagerAdapter adapter = new FlashcardPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);

        PageChangeListener pageListener = new PageChangeListener();
        // Register the listener in the pager's list of page change listeners
        pager.addOnPageChangeListener(pageListener);

        // Update buttons on loads
        updateNavigationButtons();
    }

    /**
     * The order matters: static state is reset first, the pager is built from the extras, and only
     * then are the showcase flags, counters and listeners set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // pager is static, so a value left over from an earlier instance would make the pager !=
        // null checks true even when there are no cards.
        pager = null;
        // Static state carries over between instances, so it is reset to the first card before
        // setupPager sets the buttons from it.
        currentIndex = 0;

        preferences = new AppPreferences(this);

        subject = (Subject) getIntent().getSerializableExtra("subject");
        // Both lists must be present in the intent, because flashcards.size() is called on them
        // without a null check.
        flashcards = getIntent().getStringArrayListExtra("flashcards");
        answers = getIntent().getStringArrayListExtra("answers");
        argument = getIntent().getStringExtra("argument");

        android.support.v7.a.a ab = a().a();
        assert ab != null;

        ThemeUtils.applyActionBarTheme(subject, ab, this);

        ab.a(argument);

        setContentView(R.layout.activity_flashcard);

        noContentText = (TextView) findViewById(R.id.noContentText);

        // Every button starts disabled; setupPager then enables the ones allowed at index 0.
        nextBtn = (ImageButton) findViewById(R.id.nextBtn);
        nextBtn.setEnabled(false);
        previousBtn = (ImageButton) findViewById(R.id.previousBtn);
        previousBtn.setEnabled(false);
        lastBtn = (ImageButton) findViewById(R.id.lastBtn);
        lastBtn.setEnabled(false);
        firstBtn = (ImageButton) findViewById(R.id.firstBtn);
        firstBtn.setEnabled(false);

        // With no cards the pager is never built, which keeps pager null for the showcase branches
        // below.
        if(flashcards.size() == 0)
        {
            noContentText.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.totCard)).setText("0");
        }
        else
        {
            setupPager();
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        ThemeUtils.applyFabColors(subject, fab, this);

        // Show showcase if necessary
        if (!preferences.prefs.getBoolean("flashcardShowCaseHadBeenShown", false))
        {
            // The first flag being set means the FAB step has already finished, so the sequence
            // goes straight to the card step, or to wiring the FAB when there is no pager.
            if (preferences.isFlashcardShowCaseShown())
            {
                if (pager != null)
                {
                    showCardShowcase();
                }
                else
                {
                    setupFabClick();
                }
            }
            else
            {
                // The first step of the sequence targets the FAB; showcaseShown stays false, so
                // the later a_ call takes its first branch.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                final float scale = getResources().getDisplayMetrics().density;
                int paddingInPx = (int) (scale * 12.0F);
                lp.setMargins(paddingInPx, paddingInPx, paddingInPx, ThemeUtils.getNavigationBarHeight(this) + paddingInPx);

                c fabTarget = new c(fab);

                new y(this)
                        .a(fabTarget)
                        .a(getString(R.string.showcase_flashcard_FAB_title))
                        .b(getString(R.string.showcase_flashcard_FAB_text))
                        .a(ThemeUtils.getSubjectThemeResId(subject))
                        .a(this)
                        .a()
                        .setButtonPosition(lp);
            }
        }
        else
        {
            // The sequence was completed on an earlier launch, so the FAB is wired at once.
            setupFabClick();
        }

        // currentIndex was reset to 0 above, so the counter shows 1 whenever there is at least one
        // card.
        if(flashcards.size() == 0)
            displayedCardNumber = 0;
        else
            displayedCardNumber = currentIndex + 1;

        // Set the counters
        curCard = (TextView) findViewById(R.id.curCard);
        curCard.setText(String.valueOf(displayedCardNumber));

        // With two or more cards, next and last keep the state that updateNavigationButtons gave
        // them.
        if(cardCount <= 1)
        {
            // Disable all the buttons, if there aren't enough cards
            firstBtn.setEnabled(false);
            previousBtn.setEnabled(false);
            nextBtn.setEnabled(false);
            lastBtn.setEnabled(false);
        }
        else
        {
            // On the first card, so there is no going back
            firstBtn.setEnabled(false);
            previousBtn.setEnabled(false);
        }

        // Each listener receives this activity so it can change the current card.
        nextBtn.setOnClickListener(new NextCardListener(this));
        previousBtn.setOnClickListener(new PreviousCardListener(this));
        lastBtn.setOnClickListener(new LastCardListener(this));
        firstBtn.setOnClickListener(new FirstListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Opens a yes/no dialog; the positive button passes the new FlashcardDatabase to
            // DeleteCardListener.
            case R.id.action_delete:
                FlashcardDatabase db = new FlashcardDatabase(this);
                (new android.support.v7.a.r((new android.support.v7.internal.view.b(this, R.style.dialog)))).a("Elimina flashcard").b("Sei sicuro di volerla eliminare?")
                        .a("Sì", new DeleteCardListener(this, db)).b("No", new DismissDialogListener(this)).c();

                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Appends the clicked button's label to the focused card field and moves the cursor to the
     * end; for example "x" plus "+" gives "x+" with the cursor at 2. When neither field has focus,
     * nothing happens.
     */
    public void writeSymbol(View v)
    {
        String symbol = ((Button)v).getText().toString();

        if(frontEditText.hasFocus())
        {
            frontEditText.setText(frontEditText.getText() + symbol);
            frontEditText.setSelection(frontEditText.getText().length());
        }
        else if(backEditText.hasFocus())
        {
            backEditText.setText(backEditText.getText() + symbol);
            backEditText.setSelection(backEditText.getText().length());
        }
    }
}
