/*
 * Broadcast receiver that starts Bluetooth device discovery on ShareActivity's adapter each time
 * it fires, whatever the intent carries.
 */
package info.mirator.letmefocusit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryStartReceiver extends BroadcastReceiver {
    final ShareActivity activity;

    DiscoveryStartReceiver(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        activity.bluetoothAdapter.startDiscovery();
    }
}
