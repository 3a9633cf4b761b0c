/*
 * Click listener whose body runs no code, so a press does nothing of its own.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;

final class NoOpListener implements DialogInterface.OnClickListener {
    final AddCardListener owner;

    NoOpListener(AddCardListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        //No operation
    }
}
