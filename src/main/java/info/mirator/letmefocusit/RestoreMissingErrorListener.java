/*
 * Acknowledges RestoreTask's backup-missing result 1 by dismissing the dialog; nothing is retried
 * or restored.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

/** package */ final class RestoreMissingErrorListener implements DialogInterface.OnClickListener
{
    final RestoreTask task;

    RestoreMissingErrorListener( RestoreTask task )
    {
        this.task = task;
    }

    @Override
    public final void
    onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();
    }
}
