/*
 * Long-press handler for the term face that sends its captured term to the parent
 * FlashcardFragment's speak method.
 */
package info.mirator.letmefocusit;

import android.view.View;

final class TermLongClickListener implements View.OnLongClickListener {

    final TermFragment fragment;
    final String term;

    TermLongClickListener(TermFragment fragment, String term) {
        this.fragment = fragment;
        this.term = term;
    }

    @Override
    public final boolean onLongClick(View v) {
        ((FlashcardFragment) fragment.getParentFragment()).speak(term);
        // True consumes the press, so no tap flip follows.
        return true;
    }

}
