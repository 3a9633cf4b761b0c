/*
 * Watches the activity's device adapter and hides the no-devices text in the given view once the
 * adapter holds at least one entry. It never shows the text again if the count drops back to zero.
 */
package info.mirator.letmefocusit;

import android.database.DataSetObserver;
import android.view.View;

final class DeviceListObserver extends DataSetObserver {

    final ShareActivity activity;
    final View view;

    DeviceListObserver(ShareActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onChanged() {
        if (activity.deviceAdapter.getCount() > 0)
            view.findViewById(R.id.noDevicesText).setVisibility(View.GONE);
    }

}
