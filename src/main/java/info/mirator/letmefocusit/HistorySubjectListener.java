package info.mirator.letmefocusit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Click handler for the History button. It applies the subject theme, then shows a
 * SubjectSelectionFragment for History.
 */
final class HistorySubjectListener implements View.OnClickListener {
    final MainFragment subjectFragment;

    HistorySubjectListener(MainFragment fragment) {
        subjectFragment = fragment;
    }

    public final void onClick(View view) {
        Subject subject = Subject.History;
        // The action bar takes the subject theme before any fragment change, using the owning MainFragment's
        // action bar and activity.
        ThemeUtils.applyActionBarTheme(subject, subjectFragment.actionBar, subjectFragment.getActivity());
        FragmentManager fragmentManager = subjectFragment.getFragmentManager();
        Fragment fragment = new SubjectSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("subject", subject);
        fragment.setArguments(bundle);
        // The transaction is put on the back stack, so Back returns to the screen the user came
        // from.
        fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.container, fragment).addToBackStack("subjectSelector").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }
}
