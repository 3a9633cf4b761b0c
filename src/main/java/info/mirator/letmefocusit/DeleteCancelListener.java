/*
 * Negative button of the delete confirmation built in onContextItemSelected. It only dismisses the
 * dialog and leaves the argument in place.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

    final SubjectSelectionFragment fragment;

    DeleteCancelListener(SubjectSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
