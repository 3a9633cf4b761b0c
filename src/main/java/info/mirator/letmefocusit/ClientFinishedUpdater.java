/*
 * Posted to the UI thread after the client has written the payload. It hands the activity and the
 * JSON that was sent to ShareActivity.completeSharing.
 */
package info.mirator.letmefocusit;

import org.json.JSONObject;

final class ClientFinishedUpdater implements Runnable {

    final BluetoothClientThread thread;
    final JSONObject data;

    ClientFinishedUpdater(BluetoothClientThread thread, JSONObject data) {
        this.thread = thread;
        this.data = data;
    }

    @Override
    public final void run() {
        ShareActivity.completeSharing(this.thread.activity, data);
    }

}
