/*
 * Posted when the received data cannot be parsed. It shows the same receiving-error string that an
 * I/O failure shows.
 */
package info.mirator.letmefocusit;

final class ServerParseErrorStatusUpdater implements Runnable {

    final BluetoothServerThread thread;

    ServerParseErrorStatusUpdater(BluetoothServerThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.activity.statusText.setText(R.string.share_receiving_error);
    }

}
