/*
 * Loads the stock flashcards into the database off the main thread behind a spinner, then clears
 * the firstImport preference.
 */
package info.mirator.letmefocusit;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

final class ImportTask extends AsyncTask<Void, Integer, Void> {
	final MainActivity activity;
	final ProgressDialog progressDialog;

    public ImportTask( MainActivity activity, MainActivity context )
    {
        super();

        this.activity = activity;
        this.progressDialog = new ProgressDialog( context );
    }

	@Override
	protected final void
	onPreExecute() {
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getString(R.string.importing_dialog_text));
		progressDialog.show();
	}

	@Override
	protected final Void
	doInBackground( Void... arg ) {
		FlashcardDatabase database = new FlashcardDatabase(activity.getApplicationContext());

		Log.d("ImportTask", "Importing flashcards...");

		database.importStockData(null);

		return null;
	}

	@Override
	protected final void
	onProgressUpdate(Integer... values) {
		progressDialog.incrementProgressBy(values[0]);
	}

	@Override
	protected final void
	onPostExecute(final Void unused) {
		progressDialog.dismiss();
		// firstImport is cleared only after the import has returned, so an import that stops
		// before this point leaves it true.
		activity.preferences.prefs.edit().putBoolean("firstImport", false).apply();
	}
}
