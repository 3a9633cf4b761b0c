package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {

    final NewSubjectDialogListener listener;

    CancelDialogListener2(NewSubjectDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
