/*
 * Button listener for the dialog shown when a built-in argument cannot be deleted. A click only
 * dismisses the dialog.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class GoBackDialogListener implements DialogInterface.OnClickListener {

    final SubjectSelectionFragment fragment;

    GoBackDialogListener(SubjectSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

}
