/*
 * Click handler that closes ShareActivity by calling finish() on it.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final ShareActivity activity;

    FinishClickListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
