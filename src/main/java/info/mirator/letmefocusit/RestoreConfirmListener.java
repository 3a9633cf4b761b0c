/*
 * Confirms a restore: closes the dialog and starts a RestoreTask for the given file. The task
 * falls back to the default backup file when file is null.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

import java.io.File;

/** package */ final class RestoreConfirmListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final File         file;

    RestoreConfirmListener( MainActivity activity, File file )
    {
        this.activity = activity;
        this.file     = file;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();

        new RestoreTask( activity, file ).execute();
    }
}
