package info.mirator.letmefocusit;

import android.content.DialogInterface;

/** package */ final class ClearDataClickListener implements DialogInterface.OnClickListener
{
    /**
     * Handles the clear-data dialog. The which argument is ignored, so any button routed here runs
     * the action.
     */
    final MainActivity activity;

    ClearDataClickListener( MainActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        MainActivity.showDefaultRestoreDialog( activity );
        dialog.dismiss();
    }
}
