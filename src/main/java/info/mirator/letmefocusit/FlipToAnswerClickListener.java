/*
 * Tap handler on the term face that asks the parent FlashcardFragment to flip the card; the
 * fragment must be nested there.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class FlipToAnswerClickListener implements View.OnClickListener {


    final TermFragment fragment;

    FlipToAnswerClickListener(TermFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((FlashcardFragment) fragment.getParentFragment()).flipCard();
    }

}
