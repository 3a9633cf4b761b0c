/*
 * Runs one database call off the main thread behind a spinner that cannot be cancelled.
 * doInBackground opens a FlashcardDatabase on the given context and asks for the Maths arguments,
 * and onPostExecute closes the spinner.
 */
package info.mirator.letmefocusit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/* package */ final class UpgradeTask extends AsyncTask<Void, ProgressDialog, Void>
{
	final MainActivity    activity;
	final ProgressDialog  progressDialog;
	/**
	 * Both the spinner and the database use this context; activity supplies only the message
	 * string.
	 */
	final Context         context;


	UpgradeTask( MainActivity activity, Context context )
	{
		super();

		this.activity       = activity;
		this.context        = context;
		this.progressDialog = new ProgressDialog(
				this.context
												);
	}

	@Override
	protected final void
	onPreExecute( )
	{
		this.progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER                  );
		this.progressDialog.setMessage(       activity.getString( R.string.upgrading_dialog_text ) );
		this.progressDialog.setCancelable(    false                                                );

		this.progressDialog.show();
	}

	@Override
	protected final Void
	doInBackground( Void... param )
	{
		FlashcardDatabase db       = new FlashcardDatabase( context );

		// The result is discarded, so the task produces nothing beyond the call's own effects.
		db.getArguments( Subject.Maths );

		return null;
	}

	@Override
	protected final void
	onPostExecute( Void unused )
	{
		this.progressDialog.dismiss();
	}
}
