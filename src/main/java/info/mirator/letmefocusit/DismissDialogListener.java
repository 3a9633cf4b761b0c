/*
 * Dialog button handler that only dismisses the dialog it was pressed in, whichever button it was.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final FlashcardActivity activity;

    DismissDialogListener(FlashcardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
