package info.mirator.letmefocusit;

import android.content.DialogInterface;

/* package */ final class BackupOrRestoreClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    BackupOrRestoreClickListener( MainActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(
            DialogInterface dialog, int which
                             )
    {
        // Created only to check whether backupFile exists.
        DatabaseBackup backup     = new DatabaseBackup( activity );

        dialog.dismiss();

        // An existing backup asks whether to overwrite it. Without one, a fresh backup is written
        // instead.
        if ( backup.backupFile.exists() )
        {
            MainActivity.showBackupExistsDialog( activity );
        }

        else { new BackupTask( activity, activity ).execute(); }
    }
}
