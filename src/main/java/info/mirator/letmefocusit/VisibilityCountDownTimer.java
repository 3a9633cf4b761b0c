package info.mirator.letmefocusit;

import android.os.CountDownTimer;

final class VisibilityCountDownTimer extends CountDownTimer {
    final ShareActivity activity;

    VisibilityCountDownTimer(ShareActivity shareActivity) {
        // 0x493e0 ms is 300000 ms, or five minutes, with a tick every 1000 ms. onTick shows whole
        // seconds left, from about 300 down.
        super(0x493e0L, 1000L);
        activity = shareActivity;
    }

    public final void onFinish() {
        activity.countdownText.setText("Non sei visibile.");
        activity.statusText.setText(R.string.bt_receive_info);
        // After expiry, tapping the share image starts a new Bluetooth session.
        activity.shareImage.setOnClickListener(new VisibilityClickListener(this));
    }

    public final void onTick(long millisUntilFinished) {
        activity.countdownText.setText((new StringBuilder("Visibile per ancora ")).append(millisUntilFinished / 1000L).append(" secondi").toString());
    }
}
