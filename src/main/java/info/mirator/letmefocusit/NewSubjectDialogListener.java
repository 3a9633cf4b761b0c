/*
 * Builds and shows the dialog for naming a new argument when the fragment's add button is clicked.
 * It lays out a single-line text field inside a TextInputLayout in a vertical container, builds
 * the dialog through the chained builder calls, and then attaches CreateSubjectButtonListener and
 * SubjectNameEditorActionListener. With both attached, either a button click or the keyboard's
 * done key runs the same creation steps against the fragment.
 */
package info.mirator.letmefocusit;

import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

final class NewSubjectDialogListener implements View.OnClickListener {

    final SubjectSelectionFragment fragment;

    NewSubjectDialogListener(SubjectSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        LinearLayout dialogContent = new LinearLayout(this.fragment.getActivity());
        dialogContent.setOrientation(LinearLayout.VERTICAL);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        // The margins are raw pixels: 40 on the left and right and 10 on top.
        layoutParams.setMargins(40, 10, 40, 0);

        TextInputLayout textLayout = new TextInputLayout(this.fragment.getContext());
        final android.support.v7.widget.w editText = new android.support.v7.widget.w
                (this.fragment.getContext());

        int textColor = ContextCompat.getColor(this.fragment.getActivity(), R.color.black);

        editText.setTextColor(textColor);
        // A single line together with IME_ACTION_DONE gives the keyboard a done key, and
        // SubjectNameEditorActionListener checks for exactly that action id.
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        textLayout.setHint("Nome dell'argomento");
        textLayout.addView(editText);

        dialogContent.addView(textLayout, layoutParams);


        final android.support.v7.a.q dialog = new android.support.v7.a.r(this.fragment.getActivity())
                .b(this.fragment.getString(R.string.dialog_new_subject)).a(dialogContent)
                .a("Crea", new CreateSubjectListener(this)).b("Annulla", new NewSubjectCancelListener(this)).c();

        // Both listeners are attached only after the dialog has been built, because each needs the
        // dialog object to dismiss it on success.
        dialog.a.n.setOnClickListener(new CreateSubjectButtonListener(this, editText, textLayout, dialog));
        editText.setOnEditorActionListener(new SubjectNameEditorActionListener(this, textLayout, dialog));
    }

}
