/*
 * Dialog button handler that only dismisses the dialog it is attached to. The button id passed in
 * is ignored, so every button wired to it behaves the same.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class NewSubjectCancelListener implements DialogInterface.OnClickListener {

    final NewSubjectDialogListener listener;

    NewSubjectCancelListener(NewSubjectDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
