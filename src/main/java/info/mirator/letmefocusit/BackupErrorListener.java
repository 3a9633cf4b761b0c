/*
 * Handles the ok choice on BackupTask's backup-failed message by dismissing the dialog; no retry
 * or other work follows.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

/** package */ final class BackupErrorListener implements DialogInterface.OnClickListener
{
    final BackupTask task;

    BackupErrorListener( BackupTask task )
    {
        this.task = task;
    }

    @Override
    public final void
    onClick( DialogInterface dialog, int val )
    {
        dialog.dismiss();
    }
}
