/*
 * Acknowledges RestoreTask's generic failure, result 2, by dismissing the dialog and nothing more.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

/** package */ final class RestoreGenericErrorListener implements DialogInterface.OnClickListener
{
    final RestoreTask task;

    RestoreGenericErrorListener( RestoreTask task )
    {
        this.task = task;
    }

	@Override
	public final void
	onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss();
	}
}
