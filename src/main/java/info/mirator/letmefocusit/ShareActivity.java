/*
 * Sends or receives a set of flashcards between two devices, by NFC Beam or Bluetooth RFCOMM, in
 * the role given by the share_features extra (0 sender, 1 receiver). The state field holds the
 * current mode and the options menu flips it: updateNfcUi and promptEnableNfc set up NFC, while
 * setupBluetoothUi and startBluetoothSession set up Bluetooth. The data travels as one JSON object
 * built by serializeData, and the NFC receiver parses it in onNewIntent and stores each card in
 * FlashcardDatabase. Results are shown by showSharingCompleted on the UI thread, and onDestroy
 * undoes the Bluetooth changes.
 */
package info.mirator.letmefocusit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NdefRecord.createMime, used in createNdefMessage, needs API 16. The BluetoothManager lookup is
 * gated separately on JELLY_BEAN_MR2.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ShareActivity extends android.support.v7.a.s implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
    /**
     * Request code della richiesta di visibilità Bluetooth
     */
    private final int requestCode = 1;
    /**
     * Lista di tutte le flashcard da condividere
     */
    private ArrayList flashcards;
    /**
     * Lista di tutte le risposte della lista di cui sopra
     */
    private ArrayList answers;
    /**
     * UUID dell'applicazione per BT
     */
    static final UUID serviceUuid = UUID.fromString("B42E2E7B-F6FA-4A8E-8E0D-5E8E3DF16564");
    /**
     * Oggetto DB
     */
    FlashcardDatabase cardDatabase;
    /**
     * Adapter NFC
     */
    private NfcAdapter nfcAdapter;
    /**
     * PendingIntent per il foreground dispatch NFC
     */
    private PendingIntent pendingIntent;
    /**
     * Filtri e tecnologie supportate per la sessione NFC
     */
    private IntentFilter[] nfcFilters;
    /**
     * Passed with nfcFilters to enableForegroundDispatch in onResume. Only NfcF is listed here,
     * while the filter matches NDEF messages of this app's MIME type.
     */
    private String[][] techLists;
    /**
     * Indica il ruolo ricoperto attualmente (mittente/destinatario)
     */
    private int shareFeatures = -1;
    /**
     * Dialog di ricerca/scelta del dispositivo associato
     */
    private android.support.v7.a.q discoveryDialog;
    /**
     * Subject usato nell'Activity Share
     */
    private Subject subject;
    /**
     * Argomento cui si riferisce la condivisione (nel contesto di subject)
     */
    private String argument;
    /**
     * Indica la disponibilità di NFC
     */
    private boolean nfcAvailable;
    /**
     * Indica il modo di condivisione attuale (BT/NFC).
     */
    private int state = ShareMode.NFC;
    /**
     * Countdown per la modalità visibile ai dispositivi del BT
     */
    private CountDownTimer countDownTimer;
    /**
     * statusText is the share_text view, which promptEnableNfc also updates by id. countdownText
     * is made visible only in Bluetooth receiver mode.
     */
    TextView countdownText, statusText;
    /**
     * Made visible by showSharingCompleted; its click goes to FinishClickListener.
     */
    private Button exitButton;
    /**
     * Its click listener changes with the mode and is set to null while the Bluetooth receiver
     * waits and after sharing completes, so taps then do nothing.
     */
    ImageView shareImage;
    /**
     * Indica la disponibilità di BT
     */
    private boolean btAvailable;
    /**
     * Set only once an adapter is found, so btWasEnabled is captured on the first successful
     * lookup and not overwritten after this screen has turned Bluetooth on. With no adapter, the
     * lookup is repeated on every setupBluetoothUi call.
     */
    private boolean btInitialized = false;
    /**
     * Indica lo stato di abilitazione originale del BT
     */
    private boolean btWasEnabled = false;
    /**
     * Null until setupBluetoothUi finds an adapter, which is why callers check btAvailable before
     * startBluetoothSession and onDestroy checks it for null.
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * Server socket per la modalità destinatario BT
     */
    private Thread serverThread;
    /**
     * Client socket per la modalità mittente BT
     */
    Thread clientThread;
    /**
     * Lista di tutti i dispositivi favorevolmente presi in considerazione
     */
    private final ArrayList devices = new ArrayList<>();
    /**
     * This receiver is registered for ACTION_DISCOVERY_FINISHED, and the one below for
     * ACTION_FOUND, whenever the sender starts a Bluetooth session. promptEnableNfc and onDestroy
     * unregister both and catch the IllegalArgumentException raised for one that is not
     * registered.
     */
    private final BroadcastReceiver discoveryFinishedReceiver = new DiscoveryStartReceiver(this);
    private final BroadcastReceiver deviceFoundReceiver = new DeviceFoundReceiver(this);
    /**
     * Adapter per i dispositivi nella modalità mostra i dispositivi nelle vicinanze
     */
    ArrayAdapter deviceAdapter;
    /**
     * Adapter per i dispositivi contenuti in devices
     */
    ArrayAdapter deviceListAdapter;

    /**
     * Legge i dati JSON ricevuti e mostra l'esito della condivisione
     */
    static void completeSharing(ShareActivity activity, JSONObject rawData) {
        // Each variable starts empty, so fields read before a JSONException keep their values and
        // later ones stay empty. Example: if flashcards is present but answers is missing, front
        // holds the cards while answ and arg stay empty. The status then shows the card count, and
        // in the receiver role the preview fails on the first answer and is skipped.
        JSONArray front = new JSONArray();
        JSONArray answ = new JSONArray();
        String arg = "";
        try {
            front = rawData.getJSONArray("flashcards");
            answ = rawData.getJSONArray("answers");
            arg = rawData.getString("argument");
        } catch (JSONException e) {
            Log.wtf("BTClient", "Exception while trying to parse sent JSON data: " + e.getMessage());
        }
        activity.showSharingCompleted(front, answ, arg);
    }

    /**
     * Mostra l'esito della condivisione e, in ricezione, un'anteprima delle flashcard ricevute
     */
    final void showSharingCompleted(final JSONArray front, JSONArray answ, String arg) {
        // Any caller off the main thread gets a RuntimeException, so callbacks from other threads
        // must post their work with runOnUiThread.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            findViewById(R.id.share_img).setOnClickListener(null);

            // Exactly one card uses the singular string. Any other count, zero included, is
            // prefixed as a number to the plural string, so 3 received cards show "3" followed by
            // share_received_many.
            if (front.length() == 1) {
                if (shareFeatures == 1) {
                    statusText.setText(R.string.share_received_one);
                } else {
                    statusText.setText(R.string.share_sent_one);
                }
            } else {
                if (shareFeatures == 1) {
                    statusText.setText(front.length() + getResources().getString(R.string.share_received_many));
                } else {
                    statusText.setText(front.length() + getResources().getString(R.string.share_sent_many));
                }
            }
            exitButton.setVisibility(View.VISIBLE);

            // Only the receiver gets a preview. The arrays are copied index by index into parallel
            // lists, so an answers array shorter than the fronts throws on the missing index and
            // skips the dialog after the status text is already set.
            if (shareFeatures == 1) {
                // Anteprima flashcard ricevute
                ArrayList f = new ArrayList<>();
                ArrayList a = new ArrayList<>();
                try {
                    for (int i = 0; i < front.length(); i++) {
                        f.add(front.getString(i));
                        a.add(answ.getString(i));
                    }
                } catch (JSONException e) {
                    Log.w("onSharingCompleted", "JSONException while trying to show dialog: " + e.getMessage());
                    return;
                }
                android.support.v7.a.q flashcardsPreviewDialog = new android.support.v7.a.r(this)
                        .a("Flashcard ricevute (" + arg + ")").a("OK", null)
                        .a(new TwoLineAdapter(this, this, f, f, a), null).b();
                // No dialog is shown for an activity that is already finishing.
                if (!isFinishing()) {
                    flashcardsPreviewDialog.show();
                }

            }
        } else {
            throw new RuntimeException("onSharingCompleted not called in UI thread!");
        }
    }

    /**
     * Aggiorna l'interfaccia grafica quando è in uso NFC
     */
    private void updateNfcUi() {
        // Setting state first keeps onPrepareOptionsMenu and onRestart in NFC mode even when NFC
        // turns out to be missing.
        state = ShareMode.NFC;
        shareImage.setImageResource(R.drawable.ic_nfc_tap);
        if (shareFeatures == 1) {
            countdownText.setVisibility(View.GONE);
        }

        // This check must come first: without NFC, nfcAdapter was never assigned, and isEnabled
        // would be called on null.
        if (!nfcAvailable) {
            Toast.makeText(this, "NFC non disponibile", Toast.LENGTH_LONG).show();
            statusText.setText(R.string.nfc_not_available);
        } else if (!nfcAdapter.isEnabled()) {
            statusText.setText(R.string.nfc_disabled);
            shareImage.setOnClickListener(new ShareClickListener(this));
        } else {
            if (shareFeatures == 0) {
                statusText.setText(R.string.nfc_send_waiting_for_device);
            } else {
                statusText.setText(R.string.nfc_receive_waiting_for_device);
            }
        }
    }

    /**
     * Mostra un dialog nel quale è possibile abilitare l'NFC.
     */
    final void promptEnableNfc() {
        // Rimuove i receiver della discovery BT
        try {
            // Switching to NFC stops listening for Bluetooth discovery results. A receiver that
            // was never registered raises IllegalArgumentException, which is caught and only
            // printed.
            unregisterReceiver(deviceFoundReceiver);
            unregisterReceiver(discoveryFinishedReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Dialog con il servizio di impostazioni che permette all'utente di abilitare la tecnologia
        final android.support.v7.a.q nfcSettingsDialog = new android.support.v7.a.r(this)
                .b("Premi il tasto OK per attivare l'NFC e poter condividere le tue flashcard.\n\n" +
                        "Si aprirà una schermata delle Impostazioni dove potrai fare ciò. Quando hai finito, premi " +
                        "il tasto Indietro.")
                .a("OK", new NfcSettingsDialogListener(this))
                .b("Annulla", null).b();
        // Requires nfcAdapter to be set, so every caller first checks that NFC is available. With
        // NFC off, the dialog's OK goes to NfcSettingsDialogListener. onRestart calls this method
        // again, and if NFC is then on, the waiting text is refreshed instead.
        if (!nfcAdapter.isEnabled()) {
            nfcSettingsDialog.show();
        } else {
            // Aggiorna il messaggio di attesa
            TextView message = (TextView) findViewById(R.id.share_text);
            if (shareFeatures == 0) {
                message.setText(R.string.nfc_send_waiting_for_device);
            } else {
                message.setText(R.string.nfc_receive_waiting_for_device);
            }
        }

        // Solo il dispositivo nel ruolo di mittente imposta i callback
        if (shareFeatures == 0) {
            // The callbacks are registered whether or not NFC is currently on. The receiver does
            // not register them and gets messages through foreground dispatch instead.
            nfcAdapter.setNdefPushMessageCallback(this, this);
            nfcAdapter.setOnNdefPushCompleteCallback(this, this);
        }
    }

    /**
     * Aggiorna l'UI in caso di inizio di una sessione BT e setta alcuni parametri
     */
    private void setupBluetoothUi() {
        state = ShareMode.BLUETOOTH;
        // Clearing the push message callback stops beaming while Bluetooth is the active mode.
        // promptEnableNfc sets it again for the sender when switching back.
        if (nfcAvailable) {
            nfcAdapter.setNdefPushMessageCallback(null, this);
        }

        shareImage.setImageResource(R.drawable.ic_device_bluetooth_searching);
        shareImage.setOnClickListener(new ShareButtonListener(this));
        if (shareFeatures == 0) {
            statusText.setText(R.string.bt_send_info);
        } else {
            statusText.setText(R.string.bt_receive_info);
            countdownText.setVisibility(View.VISIBLE);
        }

        // Inizializzazione del bluetooth
        if (!btInitialized) {
            BluetoothAdapter adapter;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = manager.getAdapter();
            } else {
                //noinspection deprecation
                adapter = BluetoothAdapter.getDefaultAdapter();
            }
            btAvailable = adapter != null;
            // Il Bluetooth è disponibile sul dispositivo Android
            if (btAvailable) {
                bluetoothAdapter = adapter;
                // The power state before this screen touched Bluetooth is kept so that onDestroy
                // can turn it off again if it was off.
                btWasEnabled = bluetoothAdapter.isEnabled();
                btInitialized = true;
            }
        }
    }

    /**
     * Avvia una sessione BT
     */
    final void startBluetoothSession() {
        // Verifica dello stato attuale del bluetooth e della capacità di scoperta
        if (bluetoothAdapter.isEnabled() && bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            // Il dispositivo è il destinatario
            if (shareFeatures == 1) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new VisibilityCountDownTimer(this).start();
                // Durante l'attesa l'immagine non reagisce ai tocchi
                statusText.setText("In attesa dell'altro dispositivo...");
                shareImage.setOnClickListener(null);
                try {
                    // Each call opens a new listening socket under the app's service UUID, and the
                    // sending side must connect with that same UUID.
                    BluetoothServerSocket serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord("info.mirator.letmefocusit.bluetooth", serviceUuid);
                    // Avvia il thread di ascolto per un client
                    if (serverThread == null || !serverThread.isAlive()) {
                        serverThread = new Thread(new BluetoothServerThread(this, serverSocket));
                    } else {
                        // The running thread keeps listening on its own socket.
                        serverSocket.close();
                    }
                    // A Thread can be started only once, so only a freshly created thread is
                    // started and a live one is left alone.
                    if (serverThread.getState() == Thread.State.NEW) {
                        Log.w("BTServer", "Starting server thread");
                        serverThread.start();
                    }
                } catch (IOException e) {
                    Log.e("BTServer", "Exception while receiving via BT: " + e.getMessage());
                }
                // Il dispositivo è il mittente
            } else {
                // In the sender role, names backs the visible list through deviceAdapter, while
                // the devices field backs deviceListAdapter. Both adapters are rebuilt on every
                // call, and DeviceListObserver is attached to deviceAdapter.
                ArrayList names = new ArrayList<>();
                deviceListAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, devices);
                deviceAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, names);

                // Crea il dialog per scegliere il destinatario e ne avvia la ricerca
                View v = View.inflate(this, R.layout.dialog_share, null);
                ListView devicesList = (ListView) v.findViewById(R.id.devicesList);
                devicesList.setAdapter(deviceAdapter);
                deviceAdapter.registerDataSetObserver(new DeviceListObserver(this, v));

                android.support.v7.a.q dialogPicker = new android.support.v7.a.r(this).a("Scegli il dispositivo a cui inviare la flashcard").a(v).b();

                // Kept so that onRestart can dismiss a picker left open from before Bluetooth was
                // turned off.
                discoveryDialog = dialogPicker;
                devicesList.setOnItemClickListener(new DeviceClickListener(this, v, dialogPicker));
                // Found devices and the end of discovery arrive as broadcasts to the receivers
                // registered just below.
                bluetoothAdapter.startDiscovery();
                dialogPicker.show();

                // Registra i broadcast receivers necessari per scoprire altri dispositivi
                IntentFilter deviceFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                registerReceiver(deviceFoundReceiver, deviceFoundFilter);
                IntentFilter discoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                registerReceiver(discoveryFinishedReceiver, discoveryFinishedFilter);
            }
        } else {
            // Richiede all'utente di rendere visibile il dispositivo via BT
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            // Asks for 300 seconds of visibility. The system request also turns Bluetooth on if it
            // is off, and its answer returns to onActivityResult under requestCode.
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivityForResult(discoverableIntent, requestCode);
        }
    }

    /**
     * @return Oggetto JSON con le flashcard selezionate, le loro risposte, l'Argomento e la Disciplina, o null in caso di errore
     */
    final JSONObject serializeData() {
        // subject is stored as the enum, and the receiver reads it back with Subject.valueOf, so
        // its string form must be the constant's name. Any JSONException makes this method return
        // null.
        JSONObject rawData = new JSONObject();
        try {
            rawData.put("flashcards", new JSONArray(flashcards));
            rawData.put("answers", new JSONArray(answers));
            rawData.put("subject", subject);
            rawData.put("argument", argument);
        } catch (JSONException e) {
            Log.e("Serialization", "JSONException: " + e.getMessage());
            return null;
        }
        Log.d("Serialization", "rawData = " + rawData);
        return rawData;
    }

    /**
     * Crea il messaggio NDEF con il contenuto da inviare al destinatario
     *
     * @param event Necessario perchè richiesto dall'interfaccia NfcAdapter.CreateNdefMessageCallback
     * @return NdefMessage con le flashcard in Stringa JSON e l'Application Record
     */
    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        // Dati da condividere (Stringa JSON)
        JSONObject rawData = serializeData();
        Log.d("NFCCreate", "JSON data: " + rawData);

        // A null message means nothing is pushed for this tap.
        if (rawData == null) {
            return null;
        }
        // The MIME record carries the JSON as bytes in the platform default charset, which
        // onNewIntent reverses with new String. It must stay first because the receiver reads only
        // the first record. The application record hands the message to this app's package on the
        // other device.
        return new NdefMessage(new NdefRecord[]{
                NdefRecord.createMime("application/info.mirator.letmefocusit.beam", rawData.toString().getBytes()),
                NdefRecord.createApplicationRecord("info.mirator.letmefocusit")
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            // Se l'utente ha accettato di attivare la visibilità del BT...
            if (resultCode == Activity.RESULT_OK || resultCode == 300) {
                startBluetoothSession();
            } else {
                Toast.makeText(this, "Bluetooth non disponibile", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardDatabase = new FlashcardDatabase(this);
        setContentView(R.layout.activity_share);
        // Configura l'action bar
        android.support.v7.a.a actionBar = a().a();
        assert actionBar != null;
        actionBar.b(true);

        if (shareFeatures == 1) {
            findViewById(R.id.countdownView).setVisibility(View.VISIBLE);
        }
        statusText = (TextView) findViewById(R.id.share_text);
        exitButton = (Button) findViewById(R.id.share_exit);
        shareImage = (ImageView) findViewById(R.id.share_img);
        exitButton.setOnClickListener(new FinishClickListener(this));
        countdownText = (TextView) findViewById(R.id.countdownView);
        ThemeUtils.applyActionBarTheme(Subject.Main, actionBar, this);

        // The extras are read without a null check, so this activity must be started with subject,
        // argument, flashcards, answers and share_features.
        Bundle data = getIntent().getExtras();
        subject = (Subject) data.getSerializable("subject");
        argument = data.getString("argument");
        flashcards = data.getStringArrayList("flashcards");
        answers = data.getStringArrayList("answers");
        shareFeatures = data.getInt("share_features");

        // Verifica se l'NFC è disponibile
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        nfcAvailable = adapter != null;

        // L'NFC non è disponibile
        if (!nfcAvailable) {
            statusText.setText(R.string.nfc_not_available);
            setupBluetoothUi();
            if (btAvailable) {
                startBluetoothSession();
            }
            // L'NFC è disponibile
        } else {
            // The pending intent below targets this activity with SINGLE_TOP, so dispatched NFC
            // intents reach the running instance through onNewIntent instead of creating a new
            // one.
            nfcAdapter = adapter;

            //Creazione del PendingIntent
            pendingIntent = PendingIntent.getActivity(
                    this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            // Applica il filtro per l'acquisizione di messaggi NDEF
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                ndef.addDataType("application/info.mirator.letmefocusit.beam");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException(e);
            }
            nfcFilters = new IntentFilter[]{ndef};

            //Crea una lista di tecnologie con cui la sessione NFC si può instaurare
            techLists = new String[][]{new String[]{NfcF.class.getName()}};

            updateNfcUi();
            // With NFC already on nothing else registers the sender's NDEF callbacks.
            if (nfcAdapter.isEnabled()) promptEnableNfc();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        // The screen opens in NFC mode, so the NFC item starts hidden. After that,
        // onPrepareOptionsMenu keeps both items in step with state.
        menu.findItem(R.id.nfc_menu_item).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (bluetoothAdapter != null) {
            // Interrompe i thread
            if (serverThread != null && serverThread.isAlive()) {
                serverThread.interrupt();
            }
            if (clientThread != null && clientThread.isAlive()) {
                clientThread.interrupt();
            }

            // Cancella una eventuale discovery BT in corso
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }

            // Se il Bluetooth era disabilitato, lo disabilita di nuovo
            if (!btWasEnabled) {
                // Bluetooth is turned off only if it was off when this screen first initialised
                // it.
                bluetoothAdapter.disable();
            }

            // Unregister di tutti i receivers
            try {
                unregisterReceiver(deviceFoundReceiver);
                unregisterReceiver(discoveryFinishedReceiver);
            } catch (IllegalArgumentException e) {
                Log.d("ShareActivity.onDestroy", "BT Broadcast Receivers were already unregistered or not registered at all");
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNdefPushComplete(NfcEvent event) {
        // Disabilita il callback di NDEF
        nfcAdapter.setNdefPushMessageCallback(null, this);
        // Aggiorna l'UI quando viene concluso l'invio
        JSONObject rawData = serializeData();
        // Push completion is usually reported on a binder thread, so the follow-up runs through
        // runOnUiThread. Clearing the message callback first stops the same cards from being
        // pushed on a later tap.
        runOnUiThread(new ShareJsonTask(this, rawData));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only NDEF_DISCOVERED intents are handled. The first record of the first message holds
        // the JSON written by createNdefMessage.
        if (intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            statusText.setText(R.string.share_receiving);

            NdefMessage msg = (NdefMessage) intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)[0];
            String payload = new String(msg.getRecords()[0].getPayload());
            Log.d("NFCRec", "Received: \"" + payload);
            try {
                JSONObject rawData = new JSONObject(payload);
                Subject subject = Subject.valueOf(rawData.getString("subject"));
                String argument = rawData.getString("argument");
                JSONArray front = rawData.getJSONArray("flashcards");
                JSONArray answ = rawData.getJSONArray("answers");
                // Le flashcard ricevute vengono aggiunte all'argomento specificato nel payload NDEF
                for (int i = 0; i < front.length(); i++) {
                    String f = front.getString(i);
                    String a = answ.getString(i);
                    // Cards go into the subject and argument named in the payload, not this
                    // screen's own fields. A failure partway leaves the cards added before it in
                    // the database.
                    cardDatabase.addFlashcard(subject, argument, f, a);
                }
                showSharingCompleted(front, answ, argument);
            } catch (JSONException | IllegalArgumentException e) {
                // A malformed payload, or a subject name unknown to valueOf, shows an error dialog
                // whose button goes to ReceiveErrorListener.
                Log.e("NFCRec", "Exception while parsing NFC payload: " + e.getMessage());
                new android.support.v7.a.r(this).a(R.string.share_receiving_error)
                        .b(R.string.go_back, new ReceiveErrorListener(this)).c();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again with the new state. The
        // chosen item is not inspected: any selection flips the mode, and the new mode is set up
        // further only when its hardware is available.
        invalidateOptionsMenu();
        if (state == ShareMode.NFC) {
            setupBluetoothUi();
            if (btAvailable) {
                startBluetoothSession();
            }
            result = true;
        } else if (state == ShareMode.BLUETOOTH) {
            updateNfcUi();
            if (nfcAvailable) {
                promptEnableNfc();
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAvailable) {
            // Foreground dispatch is only allowed while the activity is in the foreground, so it
            // is disabled here and enabled again in onResume.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    // Agisce quando il Menu viene aperto
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem nfcMenu = menu.findItem(R.id.nfc_menu_item);
        MenuItem btMenu = menu.findItem(R.id.bt_menu_item);
        // Mostra solo la voce per passare all'altra modalità
        if (state == ShareMode.NFC) {
            nfcMenu.setVisible(false);
            btMenu.setVisible(true);
        } else if (state == ShareMode.BLUETOOTH) {
            nfcMenu.setVisible(true);
            btMenu.setVisible(false);
            if (!nfcAvailable) {
                nfcMenu.setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestart() {
        // On return from another activity, such as the discoverability request, the current mode
        // is set up again. In NFC mode, promptEnableNfc shows its dialog if NFC is still off. In
        // Bluetooth mode, an adapter that has been turned off closes any stale picker and restarts
        // the session, which asks for discoverability again.
        super.onRestart();
        // Al ritorno da altre activity, rende operativa di nuovo la condivisione
        if (state == ShareMode.NFC) {
            if (nfcAvailable) {
                if (!nfcAdapter.isEnabled()) {
                    updateNfcUi();
                }
                promptEnableNfc();
            }
        } else if (state == ShareMode.BLUETOOTH) {
            if (btAvailable && !bluetoothAdapter.isEnabled()) {
                if (discoveryDialog != null && discoveryDialog.isShowing()) {
                    discoveryDialog.dismiss();
                }
                startBluetoothSession();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcAvailable) {
            // While resumed, this activity receives matching NDEF messages ahead of other apps.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, nfcFilters, techLists);
        }
    }
}
