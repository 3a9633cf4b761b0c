/*
 * Handles the confirm button for deleting the flashcard currently shown in FlashcardActivity's
 * pager. It deletes the rows whose front_text equals the shown front from the subject_argument
 * table, unless that front is a protected default. It then drops the card and its answer from the
 * activity's parallel lists and refreshes the pager. When the last card goes, the screen switches
 * to its empty state.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

final class DeleteCardListener implements DialogInterface.OnClickListener {
    final FlashcardActivity activity;
    final FlashcardDatabase database;

    DeleteCardListener(FlashcardActivity activity, FlashcardDatabase database) {
        this.activity = activity;
        this.database = database;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = FlashcardActivity.pager.getCurrentItem();
        Subject subject = activity.subject;
        String argument = activity.argument;
        String frontText = activity.flashcards.get(index);
        // An unknown subject-argument pair aborts with a RuntimeException before anything is
        // deleted or removed.
        if (!database.hasArgument(subject, argument)) {
            throw new RuntimeException("Wrong subject-argument pair! [\"" + subject + "\" - \"" + argument + "\"]");
        }
        // Le flashcard protette non vengono rimosse dal database
        if (!FlashcardDatabase.defaultFronts.contains(frontText)) {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            writableDatabase.delete(DatabaseUtils.sqlEscapeString(subject + "_" + argument), "front_text = ?", new String[]{frontText});
            writableDatabase.close();
        }
        dialog.dismiss();
        // Both lists lose the same index so fronts and answers stay aligned. This happens before
        // notifyDataSetChanged so the pager sees the new size.
        activity.flashcards.remove(index);
        activity.answers.remove(index);
        FlashcardActivity.pager.getAdapter().notifyDataSetChanged();
        FlashcardActivity.updateNavigationButtons();
        if(activity.flashcards.size() == 0) {
            activity.noContentText.setVisibility(View.VISIBLE);
            View background = activity.findViewById(R.id.pager_background);
            background.setBackgroundResource(0);
            background.setBackgroundColor(Color.TRANSPARENT);
            ((TextView) activity.findViewById(R.id.totCard)).setText("0");
            ((TextView) activity.findViewById(R.id.curCard)).setText("0");
            FlashcardActivity.fab.a(true,true,false);
        }

    }
}
