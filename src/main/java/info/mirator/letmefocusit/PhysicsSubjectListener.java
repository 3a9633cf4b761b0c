package info.mirator.letmefocusit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Click handler for the Physics button. It applies the subject theme, then replaces the container with a
 * SubjectSelectionFragment that is told the subject.
 */
final class PhysicsSubjectListener implements View.OnClickListener {
    final MainFragment subjectFragment;

    PhysicsSubjectListener(MainFragment fragment) {
        subjectFragment = fragment;
    }

    public final void onClick(View view) {
        Subject subject = Subject.Physics;
        // The action bar takes the subject theme before the fragment switch, using the owning MainFragment's
        // action bar and activity.
        ThemeUtils.applyActionBarTheme(subject, subjectFragment.actionBar, subjectFragment.getActivity());
        FragmentManager fragmentManager = subjectFragment.getFragmentManager();
        Fragment fragment = new SubjectSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("subject", subject);
        fragment.setArguments(bundle);
        // Because of addToBackStack, Back pops this replacement and shows the previous contents of
        // the container again.
        fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.container, fragment).addToBackStack("subjectSelector").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }
}
