/*
 * Dialog button handler built around a MainActivity. Unlike RestoreClickListener, it starts no
 * follow-up dialog, so choosing it leaves the user where they were.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

/* package */ final class KeepBackupListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    KeepBackupListener( MainActivity activity )
    {
        this.activity = activity;
    }

    /**
     * Closes the dialog whatever button was pressed.
     */
    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();
    }
}
