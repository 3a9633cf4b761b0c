/*
 * Builds the front face of a flashcard from the string under the "flashcard" argument key and
 * labels the side as the term. It switches to the asset typeface when the font preference is on. A
 * tap forwards a flip to the parent FlashcardFragment, and a long press hands the term to it for
 * speech.
 */
package info.mirator.letmefocusit;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TermFragment extends Fragment {


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Unlike the answer face, this neither clears the container nor replaces the background
        // image.
        View rootView = inflater.inflate(R.layout.fragment_flashcard, container, false);

        // Get the flashcard string.
        String term = getArguments().getString("flashcard");

        // Create text views.
        TextView termText = (TextView) rootView.findViewById(R.id.flashcardText);
        TextView whichSide = (TextView) rootView.findViewById(R.id.whichSideText);

        // Show which side of flashcard is.
        whichSide.setText(getActivity().getResources().getText(R.string.term));

        AppPreferences appPrefs = new AppPreferences(getActivity());
        // The preference is read on each view creation, so a changed setting shows on the next
        // face built.
        if (appPrefs.isDsaFontToggle()) {
            Typeface font = Typeface.createFromAsset(
                    getActivity().getApplicationContext().getAssets(), "TestMeSerif02-Regular.ttf");
            termText.setTypeface(font);
        }

        // Set the new flashcard content.
        termText.setText(term);

        // Set OnClickListener on fragment container.
        rootView.setOnClickListener(new FlipToAnswerClickListener(this));

        // Set OnLongClickListener (TTS) on fragment container.
        rootView.setOnLongClickListener(new TermLongClickListener(this, term));

        return rootView;
    }
}
