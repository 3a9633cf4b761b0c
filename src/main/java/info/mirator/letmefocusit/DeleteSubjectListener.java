package info.mirator.letmefocusit;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

/**
 * Handles confirming the deletion of one argument of the fragment's current subject. The flashcard
 * count is fixed when the dialog is built and only chooses which message is shown.
 */
final class DeleteSubjectListener implements DialogInterface.OnClickListener {

    final String argumentName;
    final SubjectSelectionFragment fragment;
    final int flashcardCount;

    DeleteSubjectListener(SubjectSelectionFragment fragment, String argumentName, int flashcardCount) {
        this.fragment = fragment;
        this.argumentName = argumentName;
        this.flashcardCount = flashcardCount;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Import references
        FlashcardDatabase db = fragment.subjectStore;
        Subject subject = fragment.subject;
        String subjectArgument = argumentName;

        // Check if subject-argument pair exists.
        if (!db.hasArgument(subject, subjectArgument)) {
            // A pair not found in the database ends the click with an exception, before anything
            // is dropped or the dialog is dismissed.
            throw new RuntimeException("Wrong subject-argument pair! [\""
                    + subject + "\" - \"" + subjectArgument + "\"]");
        }

        // Default arguments are never deleted from the database.
        if (!FlashcardDatabase.defaultArguments.contains(subjectArgument)) {

            // Get a writable SQL database.
            SQLiteDatabase dbh = db.getWritableDatabase();

            // First: delete the database table.
            final String query = ("DROP TABLE IF EXISTS "
                    + DatabaseUtils.sqlEscapeString(
                    subject + "_" + subjectArgument));
            // The table name is the subject and the argument joined by an underscore, e.g. Maths
            // and Algebra give Maths_Algebra.
            dbh.execSQL(query);

            // Second: clear the arguments-subject references.
            dbh.delete(subject.toString(),
                    "argument_name = ?", new String[]{subjectArgument});

            // Release SQL database resources.
            dbh.close();
        }

        // Dismiss the dialog.
        dialog.dismiss();

        // Print a message to alert that the subject was deleted.
        if (flashcardCount > 0) {
            // Default arguments also reach this point, so the deletion message is shown even
            // though their data was kept.
            Toast.makeText(fragment.getActivity(), "Argomento \""
                    + argumentName +
                    "\" eliminato insieme alle flashcards al suo interno", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getActivity(), "Argomento \""
                    + argumentName +
                    "\" eliminato.", Toast.LENGTH_SHORT).show();
        }

        // Get argument names of current subject.
        fragment.subjects = fragment.subjectStore.getArguments(fragment.subject);

        // Update the array adapter content and rebuild the view.
        fragment.adapter.clear();
        // The list is read again from the database rather than removing one item, so it shows
        // exactly what remains.
        fragment.adapter.addAll(fragment.subjects);
        fragment.adapter.notifyDataSetChanged();

        // Set the empty textview if the list is empty.
        if (fragment.subjects.size() == 0) {
            // With no arguments left, the list is hidden and the empty text and the showcase are
            // shown instead.
            fragment.subjectList.setVisibility(View.GONE);
            fragment.emptyText.setVisibility(View.VISIBLE);
            fragment.showSubjectShowcase();
        }

        // Reload the options menu.
        fragment.getActivity().invalidateOptionsMenu();

    }

}
