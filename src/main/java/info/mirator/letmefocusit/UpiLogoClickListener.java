/*
 * Click handler for a credits logo: reads the url_upi string resource, wraps it in an ACTION_VIEW
 * intent and starts it from the owning CreditsFragment, so the system picks the viewer.
 */
package info.mirator.letmefocusit;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the web page of the partner whose logo was tapped.
 */
final class UpiLogoClickListener implements View.OnClickListener {
    final CreditsFragment fragment;

    UpiLogoClickListener(CreditsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.url_upi))));
    }
}
