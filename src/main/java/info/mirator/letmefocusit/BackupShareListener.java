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
        // The dialog is closed before access$2400 runs on the task's activity.
        dialog.dismiss();

        MainActivity.access$2400( task.activity );
    }
}
