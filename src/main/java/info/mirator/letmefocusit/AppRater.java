/*
 * Counts app launches in a private preference file and, once the app has been launched at least
 * twice and a day has passed since the first launch, shows a rating dialog instead of going to
 * MainActivity. trackLaunch is the entry point: it either builds that dialog, whose buttons get
 * listeners sharing one preference editor, or calls goToMainActivity directly. launchMarket opens
 * the store page with a web fallback. Once the don't-show-again flag is stored, every later launch
 * goes straight to MainActivity.
 */
package info.mirator.letmefocusit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

/**
 * Classe per il tracking del numero di avvii e mostrare o meno un
 * dialog di vetrina per la valutazione (UX)
 */
@SuppressLint("CommitPrefEdits")
class AppRater {
    /**
     * Tag per il logging
     */
    static final String TAG = AppRater.class.getSimpleName();

    /**
     * Voce nei SharedPreferences per non far comparire il dialog di valutazione
     */
    private static final String DONTSHOWAGAIN = "dontshowagain";
    /**
     * Voce nei SharedPreferences per ricordare il numero di lanci dopo il primo lancio
     */
    private static final String LAUNCH_COUNT = "launch_count";
    /**
     * Voce nei SharedPreferences per ricordare il momento del primo lancio dell'app
     */
    private static final String DATE_FIRSTLAUNCH = "date_firstlaunch";

    /**
     * Tiene traccia dei lanci ed apre il dialog di valutazione
     *
     * @param context Contesto dell'app
     */
    public static void trackLaunch(Context context) {
        final SharedPreferences pref = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set nothing else is read or written, so the launch counter and
        // first-launch time stop changing.
        if (pref.getBoolean(DONTSHOWAGAIN, false)) {
            Log.d(TAG, "L'utente ha già scelto di non visualizzare più il dialog di recensione");
            goToMainActivity(context);
            return;
        }
        final SharedPreferences.Editor editor = pref.edit();
        // Contatore dei lanci
        long launchCount = pref.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launchCount);
        // Ottiene il momento del primo lancio
        long dateFirstLaunch = pref.getLong(DATE_FIRSTLAUNCH, 0);
        // Zero means no time stored yet, so the first run records the current time while the
        // counter becomes 1 on that same run.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong(DATE_FIRSTLAUNCH, dateFirstLaunch);
        }
        // Verifica se si può mostrare il dialog
        if (launchCount >= 2) {
            // One day is 86,400,000 ms. Example: first launch at T and second at T+2h give a count
            // of 2, but the time check fails and MainActivity opens. A third launch at T+25h
            // passes, and the dialog then shows on every launch until the flag is set.
            if (System.currentTimeMillis() >= (dateFirstLaunch + (1000L * 60 * 60 * 24))) {
                Log.d(TAG, "Apro dialog recensione");
                final Dialog dialog = new Dialog(context);
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //noinspection ConstantConditions
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // The no-title feature was requested above, before setContentView, because window
                // features must be requested before content is set.
                ViewGroup dialogView = (ViewGroup) inflater.inflate(R.layout.dialog_rate, null, false);
                dialog.setContentView(dialogView);
                Button yesButton = (Button) dialogView.findViewById(R.id.rateNowBtn);
                Button laterButton = (Button) dialogView.findViewById(R.id.remindLaterBtn);
                Button disableButton = (Button) dialogView.findViewById(R.id.remindNeverBtn);
                yesButton.setOnClickListener(new DontShowAgainListener(context, editor, dialog));
                laterButton.setOnClickListener(new DismissAndOpenListener(dialog, context));
                disableButton.setOnClickListener(new RemindNeverListener(editor, dialog, context));
                dialog.show();
            } else {
                goToMainActivity(context);
            }
        } else {
            goToMainActivity(context);
        }
        // apply runs on every path except the early return, so the new count and first-launch time
        // are saved whatever the user picks in the dialog.
        editor.apply();
    }

    /**
     * Apre la pagina dell'app nello store, o nel browser se lo store non è disponibile
     *
     * @param context Contesto dell'app
     */
    static void launchMarket(Context context) {
        String packageName = context.getPackageName();
        try {
            Log.d(TAG, "Launching internal intent - market://details?id=" + packageName);
            // The store-scheme intent is tried first. If no installed activity handles it,
            // ActivityNotFoundException switches to the same package page on the web.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "Launching external intent - https://play.google.com/store/apps/details?id=" + packageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Torna alla MainActivity
     *
     * @param context Contesto dell'app
     */
    static void goToMainActivity(Context context) {
        Intent mActivity = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP closes every activity above it instead
        // of stacking a new copy. The extra marks the intent as coming from this class.
        mActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.putExtra("RATE_DIALOG_EXIT", true);
        context.startActivity(mActivity);
    }
}
