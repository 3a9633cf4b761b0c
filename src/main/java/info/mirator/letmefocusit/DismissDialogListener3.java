package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class DismissDialogListener3 implements DialogInterface.OnClickListener {

    final ShareActivity activity;

    DismissDialogListener3(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

}
