/*
 * Moves the shared static pager to one before the static current index, so index 3 requests page 2
 * and index 0 requests -1.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class PreviousCardListener implements View.OnClickListener {

    final FlashcardActivity activity;

    PreviousCardListener(FlashcardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FlashcardActivity.pager.setCurrentItem(FlashcardActivity.currentIndex - 1);
    }

}
