/*
 * Receives each discovered Bluetooth device and adds it once to ShareActivity's device list and to
 * the matching name list. The getPosition check skips devices already present, so the two lists
 * stay aligned by index.
 */
package info.mirator.letmefocusit;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceFoundReceiver extends BroadcastReceiver {
    final ShareActivity activity;

    DeviceFoundReceiver(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (activity.deviceListAdapter.getPosition(device) == -1)
        {
            activity.deviceListAdapter.add(device);
            activity.deviceAdapter.add(device.getName());
        }
    }
}
