/*
 * Click handler for the no choice that BackupTask offers after a successful backup; it only
 * dismisses the dialog.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

/* package */ final class BackupCancelListener implements DialogInterface.OnClickListener
{
    final BackupTask task;

    BackupCancelListener( BackupTask task )
    {
        this.task = task;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();
    }
}
