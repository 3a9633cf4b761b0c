/*
 * Builds the main screen, themes the action bar for Subject.Main and wires each subject button to
 * its listener. While mainShowCaseHadBeenShown is unset, it instead passes the English button,
 * strings, theme and this fragment as callback to com.a.a.a.y. a_ does the same for the custom
 * button on its first call and binds the buttons on its next call. b stores the preference once
 * showcaseShown is set, so later views bind the buttons straight away.
 */
package info.mirator.letmefocusit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The main subject selection screen.
 */
public final class MainFragment extends Fragment
implements com.a.a.a.h
{
    /**
     * Set in onCreateView from the host activity. The subject click listeners read it to retheme
     * the bar.
     */
    android.support.v7.a.a actionBar = null;
    private View rootView;
	/**
	 * Stays false until a_ starts the custom-button showcase. It decides both what a_ does next
	 * and whether b writes the preference.
	 */
	private boolean       showcaseShown     = false;

	private AppPreferences    prefs;

	public
	MainFragment( )
	{

	}

	private void
	bindSubjectButtons()
	{
		// Called from onCreateView when the flag is stored, or from a_ otherwise. On first use the
		// buttons have no listeners until a_ has run twice.
		rootView.findViewById( R.id.btnMaths    ).setOnClickListener( new MathsClickListener(    this ) );
		rootView.findViewById( R.id.btnEnglish  ).setOnClickListener( new EnglishClickListener(  this ) );
		rootView.findViewById( R.id.btnPhysics  ).setOnClickListener( new PhysicsSubjectListener(  this ) );
		rootView.findViewById( R.id.btnHistory  ).setOnClickListener( new HistorySubjectListener(  this ) );
		rootView.findViewById( R.id.btnCustom   ).setOnClickListener( new CustomSubjectListener(   this ) );
	}

	/**
	 * Showcase callback: after the subject showcase, shows the custom subject showcase;
	 * after that one, binds the subject buttons.
	 */
	@Override
	public final void
	a_()
	{
		if ( !showcaseShown )
		{
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
																			 );

			lps.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			lps.addRule( RelativeLayout.ALIGN_PARENT_RIGHT  );

			// 12 dp in pixels: at a density of 2.0 this is 24 px, truncated to an int.
			int margin = (int) ( 12 * getResources().getDisplayMetrics().density );

			// The bottom margin is 20 margins plus half the navigation bar height. With a margin
			// of 24 and a 96 px bar, that is 24*20 + 48 = 528 px.
			lps.setMargins( margin, margin, margin, margin * 20 + ThemeUtils.getNavigationBarHeight( getActivity() ) / 2 );

			com.a.a.a.a.c target = new com.a.a.a.a.c(
					( rootView.findViewById( R.id.btnCustom ) )
												 );

			com.a.a.a.y builder = new com.a.a.a.y(
					getActivity()
														 );

			builder.a( target )
				   .a( getString( R.string.showcase_custom_title ) )
				   .b( getString( R.string.showcase_custom_text  ) )
				   .a( ThemeUtils.getSubjectThemeResId( Subject.Main ) )
				   .a( this )
				   .a()
				   .setButtonPosition( lps );

			// Set once this second step has started, so the next a_ call binds the buttons and b
			// may write the preference.
			showcaseShown = true;
		}

		else { bindSubjectButtons(); }
	}

	/**
	 * Showcase callback: remembers that the showcases have been shown.
	 */
	@Override
	public final void
	b()
	{
		// Until showcaseShown is true, nothing is written, so the first step alone does not mark
		// the screens as seen.
		if ( showcaseShown )
		{
			prefs.prefs.edit().putBoolean( "mainShowCaseHadBeenShown", true ).apply();
		}
	}

	/**
	 * Left empty; no work is tied to this callback.
	 */
	@Override
	public final void
	c() { }

    /**
     * The Fragment's UI.
     */
    @Override
    public final View
	onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
	   super.onCreateView( inflater, container, savedInstanceState );

		prefs = new AppPreferences( getActivity() );

       // Casts the host to android.support.v7.a.s, so this fragment must sit in an activity of
       // that type.
       actionBar = ( (android.support.v7.a.s) getActivity() ).a().a();

       rootView   = inflater.inflate( R.layout.fragment_main, container, false );

	   ThemeUtils.applyActionBarTheme( Subject.Main, actionBar, getActivity() );

		// Runs while the flag is unset; once b has stored it, the buttons are bound straight away.
		if ( !prefs.prefs.getBoolean( "mainShowCaseHadBeenShown", false ) )
		{
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
																			 );

			lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			int margin = (int) ( 12 * getResources().getDisplayMetrics().density );
			// Here the bottom margin is one margin plus the full navigation bar height, unlike in
			// a_.
			lps.setMargins( margin, margin, margin, margin + ThemeUtils.getNavigationBarHeight( getActivity() ) );

			com.a.a.a.a.c target    = new com.a.a.a.a.c( ( rootView.findViewById( R.id.btnEnglish ) ) );
			com.a.a.a.y builder     = new com.a.a.a.y( getActivity() );

			builder.a( target )
				   .a( getString( R.string.showcase_subject_title )       )
				   .b( getString( R.string.showcase_subject_text )        )
				   .a( ThemeUtils.getSubjectThemeResId( Subject.Main ) )
					.a( this )
					.a()
					.setButtonPosition( lps );
		}

		else { bindSubjectButtons(); }

		return rootView;
    }
}
