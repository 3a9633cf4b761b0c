/*
 * Restores the database from a backup off the main thread behind a spinner that cannot be
 * cancelled. doInBackground passes the given file, or DatabaseBackup.backupFile when none was
 * given, to restoreDatabase. onPostExecute maps the integer result to one of three message
 * resources, each with its own listener. The done result leads on to restarting the app.
 */
package info.mirator.letmefocusit;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

/* package */ final class RestoreTask extends AsyncTask<Void, Void, Integer>
{
	File file = null;
	final ProgressDialog progressDialog;
	final MainActivity   activity;

	public RestoreTask(MainActivity activity, File file )
	{
		this.activity       = activity;
		
		// A null argument leaves the field null, and doInBackground reads that as a request to use
		// the default backup file.
		if ( file != null )
		{
			this.file = file;
		}

		this.progressDialog = new ProgressDialog( activity );
	}

	@Override
	protected final void onPreExecute( )
	{
		this.progressDialog.setProgressStyle(  ProgressDialog.STYLE_SPINNER                 );
		this.progressDialog.setMessage(        activity.getString( R.string.dialog_importing ) );
		this.progressDialog.setCancelable(     false                                            );
		this.progressDialog.show( );
	}

	@Override
	protected final
	Integer doInBackground( Void... params )
	{
		DatabaseBackup backup = new DatabaseBackup( activity );
		
		if ( this.file != null )
		{
			return backup.restoreDatabase( this.file );
		}

		else { return backup.restoreDatabase( backup.backupFile ); }
	}

	@Override
	protected final
	void onPostExecute( Integer result )
	{
		this.progressDialog.dismiss();

		// The chain starts from the activity. Results other than 0, 1 or 2 match no case, so the
		// spinner closes and no message follows.
		android.support.v7.a.r dialogBuilder = new android.support.v7.a.r(
				activity
									   );

		// 0: restored, 1: backup missing, 2: other error
		switch ( result )
		{
			case 0:
				dialogBuilder.a().a(
						R.string.dialog_restore_done
								   )
							 .a(
									 android.R.string.ok, new RestoreDoneListener( this )
							   )
							 .c();

				break;

			case 1:
				dialogBuilder.a().a(
						R.string.dialog_restore_error_missing
					   )
					 .a(
							 android.R.string.ok, new RestoreMissingErrorListener( this )
					   )
					 .c();

				break;

			case 2:
				dialogBuilder.a().a(
						R.string.dialog_restore_error_generic
								   )
							 .a(
									 android.R.string.ok, new RestoreGenericErrorListener( this )
							   )
							 .c();

				break;
		}
	}
}
