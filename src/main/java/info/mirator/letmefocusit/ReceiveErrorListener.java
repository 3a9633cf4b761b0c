/*
 * Dialog button handler for ShareActivity's error dialog. It dismisses the dialog whatever the id
 * and takes no further step.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class ReceiveErrorListener implements DialogInterface.OnClickListener {

    final ShareActivity activity;

    ReceiveErrorListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

}
