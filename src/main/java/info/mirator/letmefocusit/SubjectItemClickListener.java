/*
 * Opens the flashcards of a tapped argument. It reads the tapped item's text, checks through a new
 * FlashcardDatabase that this argument exists under the fragment's subject, and starts
 * FlashcardActivity with the stored flashcard bundle plus the subject and argument.
 */
package info.mirator.letmefocusit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class SubjectItemClickListener implements AdapterView.OnItemClickListener {

    final SubjectSelectionFragment fragment;

    SubjectItemClickListener(SubjectSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The text comes from the parent at the tapped position, so after a search filter it is
        // still the item that was actually shown.
        String subjectArgument = parent.getItemAtPosition(position).toString();

        FlashcardDatabase subjectStore = new FlashcardDatabase(this.fragment.getActivity());

        if (subjectStore.getArguments(this.fragment.subject).contains(subjectArgument)) { //Sanity check
            Bundle bundle = subjectStore.getFlashcards(this.fragment.subject, subjectArgument);

            bundle.putSerializable("subject", this.fragment.subject);    //Pass the subject
            bundle.putString("argument", subjectArgument);


            Intent intent = new Intent(this.fragment.getActivity(), FlashcardActivity.class);
            intent.putExtras(bundle);

            this.fragment.startActivity(intent);
        } else {
            // An unknown pair ends in an unchecked exception that names both values, instead of
            // opening the flashcard screen.
            throw new RuntimeException("Wrong subject-argument pair! [\"" + this.fragment.subject + "\" - \"" + subjectArgument + "\"]");
        }
    }

}
