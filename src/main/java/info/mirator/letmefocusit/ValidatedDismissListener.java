/*
 * Dismisses the activity's dialog only when saveCard accepts the front and back layouts; if it
 * returns false, the dialog stays open.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class ValidatedDismissListener implements View.OnClickListener {
    final AddCardListener host;

    ValidatedDismissListener(AddCardListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        if(host.saveCard(host.activity.frontLayout, host.activity.backLayout)) {
            host.activity.dialog.dismiss();
        }
    }
}
