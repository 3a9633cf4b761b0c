/*
 * Handles the restore choice of the backup and restore dialog. It hands over to
 * MainActivity.showDefaultRestoreDialog and only then dismisses the dialog that was clicked.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

/** package */ final class RestoreClickListener implements DialogInterface.OnClickListener
{
    /**
     * Handles the restore option of the backup and restore dialog. The which argument is ignored,
     * so any button routed here runs the action.
     */
    final MainActivity activity;

    RestoreClickListener( MainActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        // The restore dialog is requested before this dialog is dismissed, so the user never sees
        // a gap with no dialog open.
        MainActivity.showDefaultRestoreDialog( activity );
        dialog.dismiss();
    }
}
