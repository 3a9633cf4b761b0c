/*
 * Handles the create-button click of the new-argument dialog. It checks the typed name, asks the
 * fragment's store to create that argument under the fragment's current subject, and on success
 * refreshes the fragment's list, showcase and options menu before closing the dialog. On failure
 * the dialog stays open and the input layout shows an error.
 */
package info.mirator.letmefocusit;

import android.support.design.widget.TextInputLayout;
import android.view.View;

final class CreateSubjectButtonListener implements View.OnClickListener {

    final android.support.v7.a.q dialog;
    final TextInputLayout layout;
    final NewSubjectDialogListener outer;
    final android.support.v7.widget.w editText;

    CreateSubjectButtonListener(NewSubjectDialogListener outer, android.support.v7.widget.w editText, TextInputLayout layout, android.support.v7.a.q dialog) {
        this.outer = outer;
        this.editText = editText;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The empty check runs on the untrimmed text. A name made only of spaces passes here and
        // reaches createArgument as an empty string after trim.
        if (this.editText.getText().toString().equals("")) {
            this.layout.setError("Il nome dell'argomento non puo' essere vuoto.");
        } else {
            String newSubjectName = layout.getEditText().getText().toString().trim();
            // A false result leaves the dialog open with the error message, so the user can
            // correct the name.
            if (!outer.fragment.subjectStore.createArgument(outer.fragment.subject, newSubjectName)) {
                this.layout.setError("Argomento non valido o già presente!");
            } else {
                //We need to update the argument list to include this new one
                outer.fragment.subjects = outer.fragment.subjectStore.getArguments(outer.fragment.subject);

                // The adapter is still null when the fragment started with no arguments.
                // refreshList then builds it and makes the list visible in place of the empty
                // text.
                if (outer.fragment.adapter == null) {
                    this.outer.fragment.refreshList();
                } else {
                    outer.fragment.adapter.clear();
                    outer.fragment.adapter.addAll(outer.fragment.subjects);
                    outer.fragment.adapter.notifyDataSetChanged();
                }

                // When the preference flag is set, the list showcase follows the creation of the
                // first argument.
                if (outer.fragment.preferences.isSubjectShowCaseShown()) {
                    this.outer.fragment.showSubjectShowcase();
                }

                // Invalidating the menu reruns onCreateOptionsMenu, which adds the search item now
                // that the list may be visible.
                this.outer.fragment.getActivity().invalidateOptionsMenu();
                this.dialog.dismiss();
            }
        }
    }

}
