/*
 * Dialog button handler that opens the system NFC settings screen from ShareActivity, whichever
 * button index it receives.
 */
package info.mirator.letmefocusit;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class NfcSettingsDialogListener implements DialogInterface.OnClickListener {
    final ShareActivity activity;

    NfcSettingsDialogListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }
}
