/*
 * Moves the shared static pager to page 0 on click; the pager must already exist.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class FirstListener implements View.OnClickListener {
    final FlashcardActivity activity;

    FirstListener(FlashcardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FlashcardActivity.pager.setCurrentItem(0);
    }
}
