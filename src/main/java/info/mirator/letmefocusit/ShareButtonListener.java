/*
 * Starts the share activity's Bluetooth session when its button is clicked. The click is ignored
 * while the activity's bluetoothAdapter field is null.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class ShareButtonListener implements View.OnClickListener {

    final ShareActivity activity;

    ShareButtonListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A device without Bluetooth has no adapter to start a session on.
        if (activity.bluetoothAdapter != null) {
            activity.startBluetoothSession();
        }
    }

}
