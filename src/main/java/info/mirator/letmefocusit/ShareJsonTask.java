/*
 * Captures the activity and the JSON object at construction, so the sharing step can run later as
 * a Runnable with both values fixed.
 */
package info.mirator.letmefocusit;

import org.json.JSONObject;

/**
 * Runs ShareActivity.completeSharing on whichever thread executes this Runnable.
 */
final class ShareJsonTask implements Runnable {
    final ShareActivity activity;
    final JSONObject json;

    ShareJsonTask(ShareActivity shareActivity, JSONObject jsonObject) {
        activity = shareActivity;
        json = jsonObject;
    }

    public final void run() {
        ShareActivity.completeSharing(activity, json);
    }
}
