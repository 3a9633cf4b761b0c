package info.mirator.letmefocusit;

import android.content.DialogInterface;
import android.content.Intent;

final class NfcSettingsDialogListener implements android.content.DialogInterface.OnClickListener {
    final ShareActivity activity;

    NfcSettingsDialogListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so any button press opens the system NFC settings screen.
        activity.startActivity(new Intent("android.settings.NFC_SETTINGS"));
    }
}
