/*
 * Dialog button handler tied to a SubjectSelectionFragment; for any button it only dismisses the
 * dialog and leaves the subject data unchanged.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    final SubjectSelectionFragment fragment;

    DismissListener(SubjectSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
