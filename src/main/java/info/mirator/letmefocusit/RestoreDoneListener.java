/*
 * Acknowledges a successful restore by restarting the app through the task's activity, instead of
 * only dismissing the dialog.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

/** package */ final class RestoreDoneListener implements DialogInterface.OnClickListener
{
    final RestoreTask task;

    RestoreDoneListener( RestoreTask task )
    {
        this.task = task;
    }

    @Override
    public final void
    onClick( DialogInterface dialog, int which )
    {
        task.activity.restartApp();
    }
}
