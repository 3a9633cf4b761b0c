/*
 * Posted to the UI thread when accepting or reading the connection fails, setting the status text
 * to the receiving-error string.
 */
package info.mirator.letmefocusit;

final class ServerErrorStatusUpdater implements Runnable {

    final BluetoothServerThread thread;

    ServerErrorStatusUpdater(BluetoothServerThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.activity.statusText.setText(R.string.share_receiving_error);
    }

}
