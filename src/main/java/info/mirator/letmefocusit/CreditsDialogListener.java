/*
 * Button handler for the credits version dialog; whichever button is pressed, it just dismisses
 * the dialog.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class CreditsDialogListener implements DialogInterface.OnClickListener {


    final CreditsFragment fragment;

    CreditsDialogListener(CreditsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
