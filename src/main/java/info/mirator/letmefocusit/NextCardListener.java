/*
 * Advances the shared static pager one page past the static current index, so index 3 moves to
 * page 4.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class NextCardListener implements View.OnClickListener {


    final FlashcardActivity activity;

    NextCardListener(FlashcardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FlashcardActivity.pager.setCurrentItem(FlashcardActivity.currentIndex + 1);
    }

}
