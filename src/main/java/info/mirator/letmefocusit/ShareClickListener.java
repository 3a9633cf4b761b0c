/*
 * Click handler that calls ShareActivity's promptEnableNfc, whichever view was clicked.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareClickListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    public final void onClick(View view) {
        activity.promptEnableNfc();
    }
}
