/*
 * Click handler that only dismisses the dialog it is attached to, whichever button it is wired to.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

/** package */ final class CancelDialogListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    CancelDialogListener( MainActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();
    }
}
