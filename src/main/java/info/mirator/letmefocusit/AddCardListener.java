/*
 * Builds and wires the add-flashcard dialog, then saves validated cards into the activity's state.
 * onClick inflates the dialog layout and stores its input layouts, edit texts and dialog in fields
 * of the activity. It also attaches the button, text and symbol-panel listeners. saveCard and
 * handleInputAction read those activity fields, so they depend on onClick having assigned them. A
 * successful save writes the card to the database, appends it to the activity's lists, and
 * refreshes the pager, card counter and navigation buttons.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

final class AddCardListener implements View.OnClickListener {
    final FlashcardActivity activity;

    AddCardListener(FlashcardActivity activity) {
        this.activity = activity;
    }

    //Saves the card and closes the dialog when submit is true, otherwise moves focus from the front field to the back one
    static void handleInputAction(AddCardListener listener, boolean submit) {
        if (submit) {
            // A false result leaves the dialog open with the field error shown, so the user can
            // correct the input.
            if (listener.saveCard(listener.activity.frontLayout, listener.activity.backLayout)) {
                listener.activity.dialog.dismiss();
            }
        } else {
            listener.activity.frontEditText.clearFocus();
            listener.activity.backEditText.requestFocus();
        }
    }

    /**
     * Checks the front first and then the back, and stops at the first empty one. isEmpty only
     * rejects zero-length text, so a field holding only spaces still passes.
     */
    final boolean saveCard(TextInputLayout frontLayout, TextInputLayout backLayout) {
        if (activity.frontEditText.getText().toString().isEmpty()) {
            frontLayout.setError(activity.getString(R.string.err_empty_front));
            return false;
        } else if (activity.backEditText.getText().toString().isEmpty()) {
            // Clears any front error left from an earlier failed attempt, so that only the back
            // error is shown.
            frontLayout.setError("");
            backLayout.setError(activity.getString(R.string.err_empty_back));
            return false;
        } else {
            String questionText = activity.frontEditText.getText().toString();
            String answerText = activity.backEditText.getText().toString();
            // Opens a new database helper on every save.
            FlashcardDatabase db = new FlashcardDatabase(activity);
            // The card is stored under the activity's current subject and argument.
            db.addFlashcard(activity.subject, activity.argument, questionText, answerText);
            // The flashcards and answers lists grow together, so each card's question and answer
            // share the same index.
            activity.flashcards.add(questionText);
            activity.answers.add(answerText);

            //We have at least one card now, better remove the no card message
            activity.noContentText.setVisibility(View.GONE);

            // The pager is static and null until one has been built. In that case setupPager
            // creates it; otherwise the existing adapter is told that an item was added.
            if (FlashcardActivity.pager == null) {
                activity.setupPager();
            } else {
                FlashcardActivity.pager.getAdapter().notifyDataSetChanged();
            }

            //If this is the first card added set its number
            if (activity.flashcards.size() == 1) {
                TextView cardNumberText = (TextView) activity.findViewById(R.id.curCard);
                cardNumberText.setText("1");
            }

            if (activity.preferences.shouldShowCardShowcase())
                activity.showCardShowcase();

            // Run after the lists grow, so the buttons reflect the new card count.
            FlashcardActivity.updateNavigationButtons();

            return true;
        }
    }

    @Override
    public final void onClick(View view) {
        View dialogContent =
                activity.getLayoutInflater().inflate(R.layout.dialog_add_flashcard, null);
        // Stored on the activity so that saveCard and handleInputAction can set errors on these
        // layouts.
        activity.frontLayout = (TextInputLayout) dialogContent.findViewById(R.id.frontWrapper);
        activity.backLayout = (TextInputLayout) dialogContent.findViewById(R.id.backWrapper);

        /*
        User input is validated before the dialog closes: the builder gets a listener that does
        nothing for the positive button, and the real one is set on the positive button afterwards.
        It dismisses the dialog only if saveCard returns true; otherwise the dialog stays open.
         */
        DialogInterface.OnClickListener dummyNewCardListener = new NoOpListener(this);
        DialogInterface.OnClickListener cancelNewCardListener = new CancelListener(this);

        activity.dialog = new android.support.v7.a.r(
                new android.support.v7.internal.view.b(activity, R.style.dialog)
        )
                .b(activity.getString(R.string.dialog_new_card))
                .a(dialogContent)
                .a("Crea", dummyNewCardListener)
                .b("Annulla", cancelNewCardListener)
                .c();

        //Setup actual positive button listener
        View.OnClickListener newCardListener = new ValidatedDismissListener(this);
        activity.dialog.a.n.setOnClickListener(newCardListener);

        // The edit texts are also kept on the activity, where saveCard reads their text.
        activity.frontEditText = (EditText) dialogContent.findViewById(R.id.frontText);
        activity.frontEditText.addTextChangedListener(new FrontNewlineWatcher(this));
        activity.backEditText = (EditText) dialogContent.findViewById(R.id.backText);
        activity.backEditText.addTextChangedListener(new BackNewlineWatcher(this));

        Button toggleSymbolsButton = (Button) dialogContent.findViewById(R.id.showSymbols);
        ScrollView symbolsSV = (ScrollView) dialogContent.findViewById(R.id.dialogScrollView);
        TableRow showMoreSymbolsButton = (TableRow) dialogContent.findViewById(R.id.moreSymbolsButtonRow);
        Button moreSymbolsButton = (Button) dialogContent.findViewById(R.id.moreSymbols);
        TableLayout advancedRows = (TableLayout) dialogContent.findViewById(R.id.moreSymbolsRows);
        // Initial panel state: the symbol scroll view and the extra rows are hidden, and only the
        // more-symbols row is visible.
        showMoreSymbolsButton.setVisibility(View.VISIBLE);
        symbolsSV.setVisibility(View.GONE);
        advancedRows.setVisibility(View.GONE);

        // Each listener gets the exact views it shows or hides.
        toggleSymbolsButton.setOnClickListener(new SymbolsToggleListener(this, symbolsSV, toggleSymbolsButton, showMoreSymbolsButton, advancedRows));
        moreSymbolsButton.setOnClickListener(new RowToLayoutListener(this, showMoreSymbolsButton, advancedRows));
    }
}
