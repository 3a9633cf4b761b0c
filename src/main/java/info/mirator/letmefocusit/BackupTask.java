/*
 * Writes a database backup off the main thread and reports the outcome. onPreExecute shows a
 * spinner, doInBackground calls DatabaseBackup.backupDatabase, and onPostExecute dismisses the
 * spinner. It then uses the android.support.v7.a.r chain on context to pair the error message with
 * BackupErrorListener on failure, or the done message with BackupShareListener for yes and
 * BackupCancelListener for no on success.
 */
package info.mirator.letmefocusit;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/* package */ final class BackupTask extends AsyncTask<Void, Void, Boolean>
{
	final MainActivity    activity;
	final ProgressDialog  progressDialog;
	final MainActivity    context;

	public BackupTask( MainActivity activity, MainActivity context )
	{
		super();

		this.activity       = activity;
		this.context        = context;
		this.progressDialog = new ProgressDialog( context );
	}

	@Override
	protected final void onPreExecute( )
	{
		this.progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		this.progressDialog.setMessage(
				activity.getString( R.string.dialog_exporting )
									  );
		// The spinner cannot be cancelled, so it stays up until onPostExecute dismisses it.
		this.progressDialog.setCancelable( false );
		this.progressDialog.show();
	}

	@Override
	protected final
	Boolean doInBackground( Void... params )
	{
		DatabaseBackup backup = new DatabaseBackup( activity );

		return backup.backupDatabase();
	}

	@Override
	protected final
	void onPostExecute( Boolean successful )
	{
		this.progressDialog.dismiss();

		if ( !successful )
		{
			new android.support.v7.a.r(
					context
					   )
				.a()
				.a(
						R.string.dialog_backup_error
				  )
				.a(
						android.R.string.ok, new BackupErrorListener( this )
				  )
				.c();
		}

		else { new android.support.v7.a.r(
				context
						)
				.a()
				.a(
						R.string.dialog_backup_done
				  )
				.a(
						android.R.string.yes, new BackupShareListener( this )
				  )
				.b(
						android.R.string.no, new BackupCancelListener( this )
				  )
				.c(); }
	}
}
