/*
 * Button handler that opens the market through AppRater.launchMarket, stores true under
 * "dontshowagain" when an editor was supplied, and then closes the hosting dialog.
 */
package info.mirator.letmefocusit;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/* package */ final class DontShowAgainListener implements View.OnClickListener
{
    final Context                context;
    final Dialog                 dialog;
    final SharedPreferences.Editor editor;

    DontShowAgainListener( Context context, SharedPreferences.Editor editor, Dialog dialog )
    {
        this.context = context;
        this.editor  = editor;
        this.dialog  = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        AppRater.launchMarket( context );

        // editor may be null. In that case launchMarket still runs and the dialog is still
        // dismissed.
        if ( editor != null )
        {
            editor.putBoolean( "dontshowagain", true );
            // commit writes synchronously on the calling thread, so the flag is saved before the
            // dialog closes.
            editor.commit( );
        }

        dialog.dismiss( );
    }
}
