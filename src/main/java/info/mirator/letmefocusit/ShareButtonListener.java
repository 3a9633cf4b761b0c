package info.mirator.letmefocusit;

import android.view.View;

final class ShareButtonListener implements View.OnClickListener {

    final ShareActivity activity;

    ShareButtonListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startBluetoothSession();
    }

}
