/*
 * Handles a tap on a device in the Bluetooth discovery dialog. It hides the discovery spinner,
 * stops discovery, and opens an RFCOMM client connection to the chosen device on a new thread,
 * then closes the dialog. The client thread is stored on ShareActivity, so a tap while that thread
 * is still alive creates no second connection.
 */
package info.mirator.letmefocusit;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.IOException;

final class DeviceClickListener implements AdapterView.OnItemClickListener {
    final ShareActivity activity;
    final View view;
    final android.support.v7.a.q dialog;

    DeviceClickListener(ShareActivity shareActivity, View dialogView, android.support.v7.a.q alertDialog) {
        activity = shareActivity;
        view = dialogView;
        dialog = alertDialog;
    }

    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        view.findViewById(R.id.discoverSpinner).setVisibility(View.GONE);
        // Discovery is cancelled before connecting because ongoing discovery slows a Bluetooth
        // connection.
        activity.bluetoothAdapter.cancelDiscovery();
        BluetoothDevice device = (BluetoothDevice)activity.deviceListAdapter.getItem(position);
        try {
            if (activity.clientThread == null || !activity.clientThread.isAlive())
            {
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(ShareActivity.serviceUuid);
                activity.clientThread = new Thread(new BluetoothClientThread(activity, socket));
            }
        }
        catch (IOException e)
        {
            Log.e("BTClient", "Exception while connecting to other device as a client: " + e.getMessage());
            activity.statusText.setText(R.string.share_sending_error);
        }
        // Only a thread in state NEW is started. A live thread from an earlier tap is left alone,
        // and if socket creation failed and no thread was ever stored, nothing starts.
        if (activity.clientThread != null && activity.clientThread.getState() == Thread.State.NEW)
        {
            Log.w("BTClient", "Starting client thread");
            activity.clientThread.start();
        }
        dialog.dismiss();
    }

}
