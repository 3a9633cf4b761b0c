/*
 * Click handler that starts the Bluetooth session again through the ShareActivity held by the
 * given countdown timer.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class VisibilityClickListener implements View.OnClickListener {
    final VisibilityCountDownTimer timer;

    VisibilityClickListener(VisibilityCountDownTimer countDownTimer) {
        timer = countDownTimer;
    }

    public final void onClick(View view) {
        timer.activity.startBluetoothSession();
    }
}
