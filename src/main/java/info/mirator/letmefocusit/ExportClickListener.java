/*
 * Starts a new BackupTask with the activity as both owner and dialog context; this handler does
 * not dismiss the dialog itself.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

/** package */ final class ExportClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    ExportClickListener( MainActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        new BackupTask( activity, activity ).execute();
    }
}
