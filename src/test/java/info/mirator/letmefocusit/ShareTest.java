/*
 * Tests ShareActivity, which sends one topic's flashcards to another device or receives them, over
 * Bluetooth or NFC. Two shadow classes replace the Bluetooth adapter and device so the test can
 * reach the server socket the receiver listens on and the socket the sender connects through.
 * Their static fields are reset before every test. A receiver is opened from the main menu's
 * receive item and a sender from an intent carrying cards. Bluetooth data travels as UTF-8 JSON
 * ended by a 0xFF byte, and NFC data as a mime record plus an application record. Background work
 * is awaited by idling the main looper until the status text or a socket appears.
 */
package info.mirator.letmefocusit;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShareTest.RecordingAdapter.class, ShareTest.RecordingDevice.class})
public class ShareTest {
    /** Keeps the server socket that the app listens on, as the peer device would find it. */
    @Implements(BluetoothAdapter.class)
    public static class RecordingAdapter extends ShadowBluetoothAdapter {
        /**
         * Set when the app listens and read by peerSends; it is static because Robolectric creates
         * the shadow, so the test has no handle on the instance.
         */
        static BluetoothServerSocket listening;

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // Sender and receiver must agree on this UUID, so a listen on any other one fails the
            // test.
            assertEquals(ShareActivity.serviceUuid, uuid);
            return listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
        }
    }

    /** Keeps the socket that the app connects through; failure makes that connection fail. */
    @Implements(BluetoothDevice.class)
    public static class RecordingDevice extends ShadowBluetoothDevice {
        static BluetoothSocket connecting;
        /**
         * When set before the connect, the created socket is given this exception and closed, so
         * the app's connect throws and its sending error path runs.
         */
        static IOException failure;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            connecting = super.createRfcommSocketToServiceRecord(uuid);
            if (failure != null) {
                // The shadow's connect fails only on a socket that is closed.
                shadowOf(connecting).setConnectException(failure);
                connecting.close();
            }
            return connecting;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private BluetoothAdapter bluetooth;

    @Before
    public void devices() {
        // Static shadow state outlives a test, so it is cleared here; NFC and Bluetooth are turned
        // on by default, and tests that need them off switch them off themselves.
        RecordingAdapter.listening = null;
        RecordingDevice.connecting = null;
        RecordingDevice.failure = null;
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        bluetooth = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Arguments alternate front and back, so an odd count would index past the end; share_features
    // 0 opens the activity as sender of the topic Chimica.
    private static ActivityController<ShareActivity> sender(String... frontsAndBacks) {
        ArrayList<String> fronts = new ArrayList<>();
        ArrayList<String> backs = new ArrayList<>();
        for (int i = 0; i < frontsAndBacks.length; i += 2) {
            fronts.add(frontsAndBacks[i]);
            backs.add(frontsAndBacks[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("flashcards", fronts).putExtra("answers", backs)
                .putExtra("argument", "Chimica").putExtra("subject", Subject.Custom).putExtra("share_features", 0);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    /** Opens ShareActivity as receiver from the main menu's "Ricevi". */
    private ActivityController<ShareActivity> receiver() {
        MainActivity main = TestSupport.startMain();
        idle();
        shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.flashcard_receive, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The receive item must open ShareActivity with share_features 1, the receiving mode.
        assertEquals(1, intent.getIntExtra("share_features", -1));
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    private static Menu menu(ShareActivity activity) {
        idle();
        return shadowOf(activity).getOptionsMenu();
    }

    // statusText is the line the activity updates at each step, so tests follow progress through
    // it.
    private static String status(ShareActivity activity) {
        return activity.statusText.getText().toString();
    }

    private static void awaitStatus(final ShareActivity activity, final String expected) {
        TestSupport.idleUntil(() -> expected.equals(status(activity)));
    }

    // Frames a message as the sender does, with the UTF-8 JSON followed by 0xFF as the end marker;
    // UTF-8 never produces that byte, so it cannot occur inside the text.
    private static byte[] message(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(json.getBytes("UTF-8"));
        bytes.write(0xFF);
        return bytes.toByteArray();
    }

    // Builds the JSON the receiver parses: parallel flashcards and answers arrays plus subject and
    // argument, here always the topic Parole under Custom.
    private static String json(String... frontsAndBacks) throws Exception {
        JSONArray fronts = new JSONArray();
        JSONArray backs = new JSONArray();
        for (int i = 0; i < frontsAndBacks.length; i += 2) {
            fronts.put(frontsAndBacks[i]);
            backs.put(frontsAndBacks[i + 1]);
        }
        return new JSONObject().put("flashcards", fronts).put("answers", backs)
                .put("subject", "Custom").put("argument", "Parole").toString();
    }

    /** Connects to the receiver's server socket as the peer device and sends the bytes. */
    private static void peerSends(byte[] bytes) throws Exception {
        // The receiver opens its server socket off the main thread, so the looper is idled until
        // the shadow has recorded it.
        TestSupport.idleUntil(() -> RecordingAdapter.listening != null);
        // deviceConnected plays the peer's side of the accept, and bytes written to the input
        // stream feeder become what the app reads from that socket.
        BluetoothSocket socket = shadowOf(RecordingAdapter.listening)
                .deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        out.write(bytes);
        out.flush();
    }

    @Test
    public void receiveOverBluetoothAddsTheCardsAndShowsThem() throws Exception {
        ShareActivity activity = receiver().get();
        menu(activity).performIdentifierAction(R.id.bt_menu_item, 0);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
        // Discoverable scan mode is set before the request's result is handed back; for this
        // request the result code is the discoverable time in seconds, here 300.
        shadowOf(bluetooth).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        shadowOf(activity).receiveResult(ask, 300, null);
        idle();
        // The countdown text is shown while the device is discoverable.
        assertEquals(View.VISIBLE, activity.countdownText.getVisibility());
        assertTrue(activity.countdownText.getText().toString().startsWith("Visibile per ancora"));

        peerSends(message(json("perché", "because", "città", "city")));
        // The status counts the cards received, the cards land in the database under the JSON's
        // topic, and a preview dialog lists each front above its back.
        awaitStatus(activity, "2 flashcard ricevute!");
        assertEquals(Arrays.asList("perché", "città"),
                new FlashcardDatabase(activity).getFlashcards(Subject.Custom, "Parole").getStringArrayList("flashcards"));
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(preview.isShowing());
        ListAdapter cards = preview.getListView().getAdapter();
        assertEquals(2, cards.getCount());
        View row = cards.getView(1, null, preview.getListView());
        assertEquals("città", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("city", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void receivingDataThatIsNotTheJsonShowsTheError() throws Exception {
        // Discoverable is set up front and no request result is delivered, so the peer sends as
        // soon as the socket is listening.
        shadowOf(bluetooth).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        ShareActivity activity = receiver().get();
        menu(activity).performIdentifierAction(R.id.bt_menu_item, 0);
        // Text that is not JSON makes the receiver show its receiving error in the status.
        peerSends(message("ciao"));
        awaitStatus(activity, activity.getString(R.string.share_receiving_error));
    }

    // In sender mode the Bluetooth item starts discovery and opens a device picker; a found-device
    // broadcast fills the list and hides the empty text, and choosing the row closes the picker
    // and starts the connect.
    private static BluetoothDevice pickDevice(ShareActivity activity) {
        menu(activity).performIdentifierAction(R.id.bt_menu_item, 0);
        assertTrue(activity.bluetoothAdapter.isDiscovering());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Tablet di Anna");
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        ListView devices = (ListView) picker.findViewById(R.id.devicesList);
        assertEquals("Tablet di Anna", devices.getItemAtPosition(0));
        assertEquals(View.GONE, picker.findViewById(R.id.noDevicesText).getVisibility());
        devices.performItemClick(null, 0, 0);
        assertFalse(picker.isShowing());
        return device;
    }

    @Test
    public void sendOverBluetoothWritesTheJsonToTheChosenDevice() throws Exception {
        shadowOf(bluetooth).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        ShareActivity activity = sender("perché", "because", "città", "city").get();
        pickDevice(activity);
        TestSupport.idleUntil(() -> RecordingDevice.connecting != null);
        // The socket's output stream sink returns the bytes the app wrote; reading stops at the
        // 0xFF marker that ends the message.
        InputStream peer = shadowOf(RecordingDevice.connecting).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (int b = peer.read(); b != 0xFF; b = peer.read()) received.write(b);
        JSONObject data = new JSONObject(received.toString("UTF-8"));
        assertEquals("[\"perché\",\"città\"]", data.getJSONArray("flashcards").toString());
        assertEquals("[\"because\",\"city\"]", data.getJSONArray("answers").toString());
        assertEquals("Custom", data.getString("subject"));
        assertEquals("Chimica", data.getString("argument"));
        awaitStatus(activity, "2 flashcard inviate!");
    }

    @Test
    public void failedConnectionShowsTheSendingError() {
        shadowOf(bluetooth).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        // Set before the sender connects, so the socket it gets from
        // createRfcommSocketToServiceRecord is already closed and set to fail.
        RecordingDevice.failure = new IOException("no peer");
        ShareActivity activity = sender("H2O", "acqua").get();
        pickDevice(activity);
        awaitStatus(activity, activity.getString(R.string.share_sending_error));
    }

    @Test
    public void nfcSenderBeamsTheJsonAndTheAppRecord() throws Exception {
        // With NFC on, the sender waits for a device and registers a push callback and a
        // completion callback with the adapter.
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        ShareActivity activity = sender("H2O", "acqua").get();
        assertEquals(activity.getString(R.string.nfc_send_waiting_for_device), status(activity));
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(activity);
        // Calling the registered callback directly builds the message a beam would send: the first
        // record carries the serialized data under the app's own mime type, and the second is the
        // application record.
        NdefMessage beam = shadowOf(nfc).getNdefPushMessageCallback().createNdefMessage(null);
        NdefRecord[] records = beam.getRecords();
        assertEquals("application/info.mirator.letmefocusit.beam", records[0].toMimeType());
        assertEquals(activity.serializeData().toString(), new String(records[0].getPayload(), "UTF-8"));
        assertEquals(NdefRecord.createApplicationRecord("info.mirator.letmefocusit"), records[1]);
        // Completion is reported through the main looper, so it is idled before the status is
        // read.
        shadowOf(nfc).getOnNdefPushCompleteCallback().onNdefPushComplete(null);
        idle();
        assertEquals(activity.getString(R.string.share_sent_one), status(activity));
    }

    // Builds the intent a device gets when a beam arrives, with the same two records the sender
    // builds.
    private static Intent ndef(String payload) throws Exception {
        NdefMessage message = new NdefMessage(new NdefRecord[] {
                NdefRecord.createMime("application/info.mirator.letmefocusit.beam", payload.getBytes("UTF-8")),
                NdefRecord.createApplicationRecord("info.mirator.letmefocusit")});
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
    }

    @Test
    public void nfcReceiverAddsTheCardsOrShowsTheError() throws Exception {
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        ActivityController<ShareActivity> controller = receiver();
        ShareActivity activity = controller.get();
        assertEquals(activity.getString(R.string.nfc_receive_waiting_for_device), status(activity));
        // newIntent delivers the beam as the open activity would get it; valid JSON adds the card
        // and shows the one-card status and a preview.
        controller.newIntent(ndef(json("acqua", "water")));
        assertEquals(activity.getString(R.string.share_received_one), status(activity));
        assertEquals(Arrays.asList("water"),
                new FlashcardDatabase(activity).getFlashcards(Subject.Custom, "Parole").getStringArrayList("answers"));
        assertEquals("acqua", ShadowAlertDialog.getLatestAlertDialog().getListView().getItemAtPosition(0));

        // Broken JSON shows an error dialog whose title is the receiving error.
        controller.newIntent(ndef("{rotto"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.share_receiving_error), shadowOf(error).getTitle().toString());
    }

    @Test
    public void nfcOffPromptsForItsSettingsAndTheMenuSwitchesModes() {
        // NFC hardware exists but the adapter is left disabled, so the status asks for it to be
        // turned on, and tapping the share image offers the NFC settings.
        ShareActivity activity = sender("H2O", "acqua").get();
        assertEquals(activity.getString(R.string.nfc_disabled), status(activity));
        activity.shareImage.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.settings.NFC_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        Menu menu = menu(activity);
        assertFalse(menu.findItem(R.id.nfc_menu_item).isVisible());
        assertTrue(menu.findItem(R.id.bt_menu_item).isVisible());
        menu.performIdentifierAction(R.id.bt_menu_item, 0);
        assertEquals(activity.getString(R.string.bt_send_info), status(activity));
        // The menu is fetched again after each switch because the two items swap visibility, so
        // only the other mode's item is shown.
        menu = menu(activity);
        assertTrue(menu.findItem(R.id.nfc_menu_item).isVisible());
        assertFalse(menu.findItem(R.id.bt_menu_item).isVisible());
        menu.performIdentifierAction(R.id.nfc_menu_item, 0);
        assertEquals(activity.getString(R.string.nfc_disabled), status(activity));
        // Going back to NFC mode while it is off also starts an activity for a result, checked
        // here only as present.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutNfcAndBluetoothTheScreenOpensOnTheBluetoothText() {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        // With neither NFC nor Bluetooth, the activity opens on the Bluetooth text, and tapping
        // the share image leaves it there.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ShareActivity activity = sender("H2O", "acqua").get();
        assertEquals(activity.getString(R.string.bt_send_info), status(activity));
        activity.shareImage.performClick();
        assertEquals(activity.getString(R.string.bt_send_info), status(activity));
    }
}
