/*
 * Runs on the UI thread after a failed client transfer and sets the activity's status text to the
 * sending-error string.
 */
package info.mirator.letmefocusit;

final class ClientErrorStatusUpdater implements Runnable {

    final BluetoothClientThread thread;

    ClientErrorStatusUpdater(BluetoothClientThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.activity.statusText.setText(R.string.share_sending_error);
    }

}
