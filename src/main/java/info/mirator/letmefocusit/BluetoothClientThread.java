/*
 * Sends the share payload from the activity over one Bluetooth connection, acting as the client.
 * The thread posts a sending status to the UI, stops any discovery, connects, then writes the
 * activity's serialized JSON as text followed by a single 0xFF byte, which the receiving thread
 * treats as the end of the data. Success and I/O failure each post their own runnable back through
 * runOnUiThread, so views are only touched on the UI thread.
 */
package info.mirator.letmefocusit;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

final class BluetoothClientThread implements Runnable {

    final ShareActivity activity;
    private final BluetoothSocket socket;

    public BluetoothClientThread(final ShareActivity activity, BluetoothSocket socket) {
        this.activity = activity;
        this.socket = socket;
    }

    @Override
    public final void run() {
        try {
            activity.runOnUiThread(new ClientSendingStatusUpdater(this));

            // Any running discovery is stopped first, so it is not still running while connect()
            // blocks.
            if (activity.bluetoothAdapter.isDiscovering())
                activity.bluetoothAdapter.cancelDiscovery();

            Log.d("BTClient", "Client thread started");
            socket.connect();
            Log.w("BTClient", "Sending data to server...");

            JSONObject data = activity.serializeData();

            // A null result means there is nothing to send. The socket is closed and no further UI
            // update is posted, so the status text stays on the sending string.
            if (data == null) {
                Log.d("BTClient", "No flashcard to send");
                socket.close();
            } else {
                OutputStream o = socket.getOutputStream();
                o.write(data.toString().getBytes());
                // This is the end marker that BluetoothServerThread's read loop stops on.
                o.write(new byte[]{(byte) -1});
                o.flush();

                Log.d("BTClient", "Finished writing");
                activity.runOnUiThread(new ClientFinishedUpdater(this, data));
            }
        } catch (IOException e) {
            Log.e("BTClient", "Exception on client connection thread: " + e.getMessage());
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            activity.runOnUiThread(new ClientErrorStatusUpdater(this));
        }
    }

}
