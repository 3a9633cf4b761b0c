/*
 * Bottom-bar handler that moves the shared static pager in FlashcardActivity rather than anything
 * reached through its own activity field.
 */
package info.mirator.letmefocusit;

import android.view.View;

/**
 * Jumps straight to the last card, index cardCount - 1; with 10 cards that is page 9.
 */
final class LastCardListener implements View.OnClickListener {
    final FlashcardActivity activity;

    LastCardListener(FlashcardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The index is only valid while cardCount is at least 1. With no cards,
        // FlashcardActivity.pager stays null, as CardsTest shows.
        FlashcardActivity.pager.setCurrentItem(FlashcardActivity.cardCount - 1);
    }
}
