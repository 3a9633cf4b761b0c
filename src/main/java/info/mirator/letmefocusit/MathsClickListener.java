/*
 * Themes the action bar for Subject.Maths through MainFragment's actionBar, then replaces the
 * container with a SubjectSelectionFragment whose arguments hold that subject.
 */
package info.mirator.letmefocusit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Opens the subject selection for the maths subject.
 */
/* package */ final class MathsClickListener implements View.OnClickListener
{
	final MainFragment fragment;

	MathsClickListener( MainFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override
	public final void
	onClick( View v )
	{
		final Subject        subject  = Subject.Maths;
		
		ThemeUtils.applyActionBarTheme( subject, this.fragment.actionBar, this.fragment.getActivity() );
							
		// The fragment's own manager is the host's, not a child manager, so R.id.container is
		// resolved in the host layout.
		final FragmentManager    fm   = this.fragment.getFragmentManager();
		final Fragment           f    = new SubjectSelectionFragment();
		final Bundle             args = new Bundle();
						  
		args.putSerializable( "subject", subject );
		f.setArguments( args );
						  
		// Back pops the "subjectSelector" entry and restores what replace removed.
		fm.beginTransaction()
		  .setCustomAnimations( android.R.anim.fade_in, android.R.anim.fade_out )
		  .replace( R.id.container, f )
		  .addToBackStack( "subjectSelector" )
		  .setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN )
		  .commit();
	}
}
