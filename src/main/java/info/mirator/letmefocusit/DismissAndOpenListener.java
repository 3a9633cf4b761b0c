/*
 * Click handler that first dismisses the stored dialog and then calls AppRater.goToMainActivity
 * with the stored context.
 */
package info.mirator.letmefocusit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class DismissAndOpenListener implements View.OnClickListener {

    final Dialog dialog;
    final Context context;
    DismissAndOpenListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        AppRater.goToMainActivity(context);
    }

}
