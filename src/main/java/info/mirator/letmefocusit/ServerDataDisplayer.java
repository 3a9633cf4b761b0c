/*
 * Posted to the UI thread once every received card has been stored. It passes the received
 * flashcard and answer arrays and the argument name to showSharingCompleted on the server thread's
 * activity.
 */
package info.mirator.letmefocusit;

import org.json.JSONArray;

final class ServerDataDisplayer implements Runnable {

    final BluetoothServerThread thread;
    final JSONArray flashcards;
    final JSONArray answers;
    final String argument;

    ServerDataDisplayer(BluetoothServerThread thread, JSONArray flashcards, JSONArray answers, String argument) {
        this.thread = thread;
        this.flashcards = flashcards;
        this.answers = answers;
        this.argument = argument;
    }

    @Override
    public final void run() {
        this.thread.activity.showSharingCompleted(flashcards, answers, argument);
    }

}
