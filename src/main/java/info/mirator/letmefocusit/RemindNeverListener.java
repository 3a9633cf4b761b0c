/*
 * Handles the dialog's never-remind button. It writes the boolean "dontshowagain" as true,
 * dismisses the dialog, and then hands navigation to AppRater.goToMainActivity with the stored
 * context. All three objects are supplied by the caller, and the listener only keeps them.
 */
package info.mirator.letmefocusit;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Saves the opt-out flag when an editor is given, then closes the dialog and opens the main
 * activity.
 */
final class RemindNeverListener implements View.OnClickListener {

    final SharedPreferences.Editor editor;
    final Dialog dialog;
    final Context context;

    RemindNeverListener(SharedPreferences.Editor editor, Dialog dialog, Context context) {
        this.editor = editor;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // With a null editor nothing is saved, but the dialog still closes and navigation still
        // happens.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            // commit writes synchronously, so the flag is on disk before the dialog goes away and
            // the next screen starts.
            editor.commit();
        }
        dialog.dismiss();

        AppRater.goToMainActivity(context);
    }

}
