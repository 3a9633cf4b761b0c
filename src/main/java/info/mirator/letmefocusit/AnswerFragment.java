/*
 * Builds the back face of a flashcard. It shows the string passed under the "answer" argument key
 * and labels the side as the definition with the card-back drawable. It switches to the asset
 * typeface when the font preference is on. A tap and a long press are both forwarded to the parent
 * FlashcardFragment, which flips the card or reads the answer aloud, so the fragment must be
 * hosted as a child of FlashcardFragment.
 */
package info.mirator.letmefocusit;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class AnswerFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_flashcard, container, false);

        // The new view was inflated without attaching, so this clears whatever the container
        // already held before this face is added. The container must be non-null here.
        container.removeAllViews();

        // Get the answer string.
        String answer = getArguments().getString("answer");

        // Get textviews.
        TextView answerText = (TextView) rootView.findViewById(R.id.flashcardText);
        TextView whichSide = (TextView) rootView.findViewById(R.id.whichSideText);

        // Show which side of flashcard is.
        whichSide.setText(getResources().getText(R.string.definition));

        // Apply background.
        ImageView background = (ImageView) rootView.findViewById(R.id.background);
        background.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.card_back));

        AppPreferences appPrefs = new AppPreferences(getActivity());
        if (appPrefs.isDsaFontToggle()) {
            Typeface font = Typeface.createFromAsset(
                    getActivity().getApplicationContext().getAssets(), "TestMeSerif02-Regular.ttf");
            answerText.setTypeface(font);
        }

        // Set the new flashcard content.
        answerText.setText(answer);

        // Set OnClickListener on fragment container.
        rootView.setOnClickListener(new FlipToTermClickListener(this));

        // Set OnLongClickListener (TTS) on fragment container.
        rootView.setOnLongClickListener(new AnswerLongClickListener(this, answer));

        return rootView;
    }
}
