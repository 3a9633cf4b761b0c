/*
 * Posted to the UI thread once a client has been accepted, switching the status text to the
 * receiving string while the data is read.
 */
package info.mirator.letmefocusit;

final class ServerReceivingStatusUpdater implements Runnable {

    final BluetoothServerThread thread;

    ServerReceivingStatusUpdater(BluetoothServerThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.activity.statusText.setText(R.string.share_receiving);
    }

}
