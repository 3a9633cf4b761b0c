package info.mirator.letmefocusit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Click handler for the Custom button. It applies the subject theme, then opens a
 * SubjectSelectionFragment for Custom.
 */
final class CustomSubjectListener implements View.OnClickListener {
    final MainFragment subjectFragment;

    CustomSubjectListener(MainFragment fragment) {
        subjectFragment = fragment;
    }

    public final void onClick(View view) {
        Subject subject = Subject.Custom;
        // The action bar takes the subject theme first, using the action bar and activity of the owning
        // MainFragment.
        ThemeUtils.applyActionBarTheme(subject, subjectFragment.actionBar, subjectFragment.getActivity());
        FragmentManager fragmentManager = subjectFragment.getFragmentManager();
        Fragment fragment = new SubjectSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("subject", subject);
        fragment.setArguments(bundle);
        // The transaction is added to the back stack, so pressing Back undoes the switch.
        fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.container, fragment).addToBackStack("subjectSelector").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }
}
