/*
 * Counts down five minutes of Bluetooth visibility on ShareActivity and updates the countdown text
 * each second. When time runs out it shows the not-visible message and the receive info, and makes
 * a tap on the share image start a new session.
 */
package info.mirator.letmefocusit;

import android.os.CountDownTimer;

final class VisibilityCountDownTimer extends CountDownTimer {
    final ShareActivity activity;

    VisibilityCountDownTimer(ShareActivity shareActivity) {
        // Five minutes, with a tick every second. onTick shows whole seconds left, from about 300
        // down.
        super(300000L, 1000L);
        activity = shareActivity;
    }

    public final void onFinish() {
        activity.countdownText.setText("Non sei visibile.");
        activity.statusText.setText(R.string.bt_receive_info);
        activity.shareImage.setOnClickListener(new VisibilityClickListener(this));
    }

    public final void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 299,500 ms shows as 299.
        activity.countdownText.setText("Visibile per ancora " + millisUntilFinished / 1000L + " secondi");
    }
}
