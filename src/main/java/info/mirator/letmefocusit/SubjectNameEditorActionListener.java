/*
 * Keyboard counterpart of CreateSubjectButtonListener. When the text field reports the done
 * action, it creates the argument, refreshes the fragment's list, showcase and menu, and dismisses
 * the dialog. Only a successful creation consumes the event by returning true.
 */
package info.mirator.letmefocusit;

import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SubjectNameEditorActionListener implements TextView.OnEditorActionListener {

    final NewSubjectDialogListener outer;
    final TextInputLayout layout;
    final android.support.v7.a.q dialog;

    SubjectNameEditorActionListener(NewSubjectDialogListener outer, TextInputLayout layout, android.support.v7.a.q dialog) {
        this.outer = outer;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other action ids skip everything and return false, so default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // There is no separate empty-text check here; the trimmed name goes straight to
            // createArgument.
            String newSubjectName = layout.getEditText().getText().toString().trim();
            if (!outer.fragment.subjectStore.createArgument(outer.fragment.subject , newSubjectName)) {
                // On failure the dialog stays open, and the method falls through to return false.
                this.layout.setError("Argomento non valido o già presente!");
            } else {
                //We need to update the argument list to include this new one
                outer.fragment.subjects = outer.fragment.subjectStore.getArguments(outer.fragment.subject);

                // As in the button path, a null adapter means the list was never built, so
                // refreshList creates it. Otherwise the existing adapter is refilled in place.
                if (outer.fragment.adapter == null) {
                    this.outer.fragment.refreshList();
                } else {
                    outer.fragment.adapter.clear();
                    outer.fragment.adapter.addAll(outer.fragment.subjects);
                    outer.fragment.adapter.notifyDataSetChanged();
                }

                // The list showcase follows creation when the preference flag is set, just as in
                // the button path.
                if (outer.fragment.preferences.isSubjectShowCaseShown()) {
                    this.outer.fragment.showSubjectShowcase();
                }

                this.outer.fragment.getActivity().invalidateOptionsMenu();
                this.dialog.dismiss();

                return true;
            }
        }

        return false;
    }

}
