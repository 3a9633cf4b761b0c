package info.mirator.letmefocusit;

import android.content.DialogInterface;

/** package */ final class BackupShareListener implements DialogInterface.OnClickListener
{
    final BackupTask task;

    BackupShareListener( BackupTask task )
    {
        this.task = task;
    }

    @Override
    public final void
    onClick( DialogInterface dialog, int which )
    {
        // The dialog is closed before shareBackup runs on the task's activity.
        dialog.dismiss();

        MainActivity.shareBackup( task.activity );
    }
}
