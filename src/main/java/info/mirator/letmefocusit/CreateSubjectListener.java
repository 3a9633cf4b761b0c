/*
 * Positive-button listener handed to the new-argument dialog builder. Its onClick does nothing;
 * the creation work is done by CreateSubjectButtonListener, which NewSubjectDialogListener
 * attaches separately.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class CreateSubjectListener implements DialogInterface.OnClickListener {

    final NewSubjectDialogListener listener;

    CreateSubjectListener(NewSubjectDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
