/*
 * Tap handler on the answer face that asks the enclosing FlashcardFragment to flip back; a
 * different parent type fails the cast.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class FlipToTermClickListener implements View.OnClickListener {


    final AnswerFragment fragment;

    FlipToTermClickListener(AnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((FlashcardFragment) fragment.getParentFragment()).flipCard();
    }

}
