/*
 * Click handler for the English button. It themes the action bar for Subject.English, then swaps a
 * SubjectSelectionFragment carrying that subject into R.id.container with fade animations.
 */
package info.mirator.letmefocusit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/* package */ final class EnglishClickListener implements View.OnClickListener
{
	final MainFragment fragment;

	EnglishClickListener( MainFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override
	public final void
	onClick( View v )
	{
		final Subject        subject  = Subject.English;
		
		// The bar is rethemed before the transaction is committed, through the actionBar that
		// MainFragment set in onCreateView.
		ThemeUtils.applyActionBarTheme( subject, this.fragment.actionBar, this.fragment.getActivity() );
							
		final FragmentManager    fm   = this.fragment.getFragmentManager();
		final Fragment           f    = new SubjectSelectionFragment();
		final Bundle             args = new Bundle();
						  
		args.putSerializable( "subject", subject );
		f.setArguments( args );
						  
		// replace removes whatever the container holds. Back pops the "subjectSelector" entry and
		// restores it.
		fm.beginTransaction()
		  .setCustomAnimations( android.R.anim.fade_in, android.R.anim.fade_out )
		  .replace( R.id.container, f )
		  .addToBackStack( "subjectSelector" )
		  .setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN )
		  .commit();
	}
}
