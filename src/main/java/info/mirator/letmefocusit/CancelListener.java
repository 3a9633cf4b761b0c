/*
 * Dismisses whichever dialog reports the click, whatever the button index; AddCardListener creates
 * one for its dialog.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final AddCardListener owner;

    CancelListener(AddCardListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
