/*
 * Accepts one incoming Bluetooth connection, reads a JSON payload up to a 0xFF end byte, stores
 * each received flashcard in the activity's card database and then shows the result. The listening
 * socket is closed as soon as one client is accepted, so each thread serves exactly one transfer.
 * All view changes go through runnables posted with runOnUiThread, and I/O failures and parse
 * failures post separate status updaters.
 */
package info.mirator.letmefocusit;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BluetoothServerThread implements Runnable {


    final ShareActivity activity;
    private final BluetoothServerSocket serverSocket;


    public BluetoothServerThread(final ShareActivity activity, BluetoothServerSocket serverSocket) {
        this.activity = activity;
        this.serverSocket = serverSocket;
    }

    @Override
    public final void run() {
        // This is declared outside the try so the I/O catch can close it when accept() already
        // succeeded.
        BluetoothSocket socket = null;
        try {
            Log.d("BTServer", "Server thread started");
            socket = serverSocket.accept(); //Block until we get another device
            // Closing the listening socket right after accept means no second device can connect
            // to this thread.
            serverSocket.close();
            activity.runOnUiThread(new ServerReceivingStatusUpdater(this));
            Log.w("BTServer", "Receiving data...");

            InputStream in = socket.getInputStream();
            // Bytes are kept as they come and decoded once, so multi-byte characters stay whole.
            ByteArrayOutputStream rawBuffer = new ByteArrayOutputStream();
            byte nextByte;
            Log.d("BTServer", "Reading...");

            // Each read is narrowed to a byte before the comparison, so both the 0xFF marker and
            // end of stream stop the loop. For example, read() returning 255 or returning -1 both
            // become (byte) -1.
            for (nextByte = (byte) in.read(); nextByte != (byte) -1; nextByte = (byte) in.read()) {
                rawBuffer.write(nextByte);
            }

            socket.close();
            // The collected bytes are decoded as UTF-8 in one step, after the socket is closed.
            String received = rawBuffer.toString("UTF-8");
            Log.d("RawData", "Raw received data: \"" + received + "\"");


            JSONObject data = new JSONObject(received);
            // valueOf needs the exact enum constant name. Any other text throws
            // IllegalArgumentException, which is handled below as a parse error.
            Subject subject = Subject.valueOf(data.getString("subject"));
            String argument = data.getString("argument");
            JSONArray flashcards = data.getJSONArray("flashcards");
            JSONArray answers = data.getJSONArray("answers");

            // The answers array is read at the same index as the flashcards array, so the two are
            // paired by position. If answers is shorter, getString throws JSONException partway
            // through, and cards stored before that point stay in the database.
            for (int i = 0; i < flashcards.length(); i++) {
                String flashcard = flashcards.getString(i);
                String answer = answers.getString(i);

                activity.cardDatabase.addFlashcard(subject, argument, flashcard, answer);

                Log.d("BTClient", "Ricevuta flashcard: {" + subject + ", " + argument + ", " + flashcard + ", " + answer + "}");
            }

            activity.runOnUiThread(new ServerDataDisplayer(this, flashcards, answers, argument));

        } catch (IOException e) {
            Log.e("BTServer", "Exception while connecting to device as a server");
            e.printStackTrace();
            try {
                serverSocket.close();
                if (socket != null) socket.close();
            } catch (IOException ignored) {
            }
            activity.runOnUiThread(new ServerErrorStatusUpdater(this));
        } catch (JSONException | IllegalArgumentException e) {
            Log.e("BTServer", "Exception while parsing received data: " + e.getMessage());
            activity.runOnUiThread(new ServerParseErrorStatusUpdater(this));
        }
    }

}
