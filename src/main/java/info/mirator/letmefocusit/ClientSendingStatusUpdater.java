/*
 * Posted to the UI thread when the client thread starts, setting the activity's status text to the
 * sending string.
 */
package info.mirator.letmefocusit;

final class ClientSendingStatusUpdater implements Runnable {

    final BluetoothClientThread thread;

    ClientSendingStatusUpdater(BluetoothClientThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.activity.statusText.setText(R.string.share_sending);
    }

}
