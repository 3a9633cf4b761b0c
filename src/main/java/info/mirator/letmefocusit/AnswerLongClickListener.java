/*
 * Long-press handler for the answer face that hands its captured answer text to the parent
 * FlashcardFragment's speak method.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class AnswerLongClickListener implements View.OnLongClickListener {


    final AnswerFragment fragment;
    final String answer;

    AnswerLongClickListener(AnswerFragment fragment, String answer) {
        this.fragment = fragment;
        this.answer = answer;
    }

    @Override
    public final boolean onLongClick(View v) {
        ((FlashcardFragment) fragment.getParentFragment()).speak(answer);
        // Returning true consumes the press, so no tap flip follows.
        return true;
    }

}
