/*
 * Shows one flashcard as two stacked child fragments: an AnswerFragment underneath and a
 * TermFragment tagged "front" on top. flipCard flips between them. onCreateView reads the card
 * from its arguments, builds the stack or reads it back, and creates the shared static
 * TextToSpeech, whose onInit picks a locale. flipCard adds or removes the front with the card
 * animation, and showFront tracks which of the two it does next. speak requests transient audio
 * focus, speaks, and hands the release to an AudioFocusReleaser thread. The options menu can share
 * the card through ShareActivity unless its front is a default one.
 */
package info.mirator.letmefocusit;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A fragment holding one flashcard, with its answer and its front stacked on each other.
 */
public final class FlashcardFragment extends Fragment implements TextToSpeech.OnInitListener
{
   private String             answer            = null;
   /**
    * Taken from FlashcardActivity.fab in onCreateView. flipCard calls a on it with true after
    * adding the front and false after removing it.
    */
   private FloatingActionButton fab               = null;
   private String             argument          = null;
   /**
    * True means the front (TermFragment) is not on the child stack, so the next flipCard adds it.
    * onCreateView adds the front itself and leaves this false, or reads it from kept children.
    */
   public boolean            showFront         = true;
   private String             flashcard         = null;
   private FlashcardDatabase  database          = null;
   private Subject            subject           = null;
   /**
    * Shared by every instance and created once from the application context. AudioFocusReleaser
    * polls it to know when speech ends.
    */
   static TextToSpeech tts;

   public
   FlashcardFragment( ) { }

   public final void flipCard()
   {
	  if( showFront )
	  {
		 // Set up the new fragment (set text, add the card, etc.)
		 Fragment frontFragment = new TermFragment();
		 Bundle   args          = new Bundle();
		 args.putString( "flashcard", this.flashcard );
		 frontFragment.setArguments( args );

		 // Get the child fragment manager of the displayed fragment
		 FragmentManager fm = getChildFragmentManager();

		 // Start the flip animation
		 fm.beginTransaction()
		   .setCustomAnimations( R.anim.card_animation_in, R.anim.card_animation_out )
		   .add( R.id.container, frontFragment, "front" )
		   .addToBackStack( "front" )
		   .commit();

		 // The first argument follows the card face: true here after the front is added, false
		 // below after it is removed. PageChangeListener uses the same mapping.
		 fab.a( true, true, false );
	  }

	  // Else - hide the front & show back
	  else
	  {
		 // Found by the "front" tag that both this method and onCreateView give when they add the
		 // front.
		 Fragment frontFragment = getChildFragmentManager().findFragmentByTag( "front" );
		 if ( frontFragment != null)
		 {
			getChildFragmentManager().beginTransaction()
			                         .setCustomAnimations( R.anim.card_animation_in, R.anim.card_animation_out )
			                         .remove( frontFragment )
			                         .commit();
			fab.a( false, true, false );
		 }
		 else
		 {
			Log.e( "TAG", "frontFragment is NULL" );
		 }
	  }

	  // Toggled on both branches, including the one where no front was found and nothing was
	  // removed.
	  showFront = !showFront;
   }

   public final void
   speak( String toSpeak )
   {
	  // From KitKat on, exclusive transient focus is requested, which asks other audio to stop
	  // rather than duck. Earlier releases lack that constant and request plain transient focus.
	  final int AUDIOFOCUS_GAIN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
	  AudioManager audioManager = (AudioManager) getActivity().getSystemService( Context.AUDIO_SERVICE );
	  // A new listener is made for each call. The same instance goes to AudioFocusReleaser so that
	  // this exact request is abandoned.
	  EmptyAudioFocusListener focusListener = new EmptyAudioFocusListener( this );

	  int audioFocusRequestResult = audioManager.requestAudioFocus( focusListener, AudioManager.STREAM_MUSIC, AUDIOFOCUS_GAIN );
	  // If focus is not granted, nothing is spoken and no releaser thread starts.
	  if( audioFocusRequestResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED ) {
		 return;
	  }
	  // Warns when the volume is at or below 5/12 of the maximum. With a maximum of 15, integer
	  // math gives 15*5/12 = 75/12 = 6, so volumes 0 to 6 show the toast. Speech still goes ahead.
	  if ( audioManager.getStreamVolume( AudioManager.STREAM_MUSIC )
	  <= audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC ) * 5 / 12 ) {
		 Toast.makeText( getActivity(), "Per favore alza il volume", Toast.LENGTH_SHORT ).show();
	  }

	  // The four-argument speak with an utterance id exists from Lollipop; older releases use the
	  // three-argument form. Both flush any queued speech first.
	  if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
	  {
		 tts.speak(  toSpeak , TextToSpeech.QUEUE_FLUSH, null, null ); }
	  else                                            // For lower SDKs
	  {
		 tts.speak( toSpeak, TextToSpeech.QUEUE_FLUSH, null );
	  }

	  // Started only after speak has queued the text. The thread then waits on tts.isSpeaking
	  // before it abandons focus.
	  Thread thread = new Thread( new AudioFocusReleaser( this, audioManager, focusListener ) );
	  thread.start();
   }

	/**
	 * Initialize the contents of the Activity's standard options menu.
	 */
	@Override
	public final void
	onCreateOptionsMenu( Menu menu, MenuInflater menuInflater )
	{
		// clear() removes items from earlier inflation, so the share action appears only when
		// isDefaultFront(flashcard) is false.
		menu.clear();
		if ( !FlashcardDatabase.isDefaultFront( flashcard ) )
		{
			menuInflater.inflate( R.menu.flashcard, menu );
		}

		super.onCreateOptionsMenu( menu, menuInflater );
	}

	/**
	 * The Fragment's UI. Reads the flashcard arguments and stacks the answer fragment
	 * and the front fragment in the card container.
	 */
	@Override
	public final View
	onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		super.onCreateView( inflater, container, savedInstanceState );

		final View view = inflater.inflate( R.layout.fragment_flashcard_container, container, false );

		// Initialize menu options
		setHasOptionsMenu( true );
		// setHasOptionsMenu must run first, so that this fragment's onCreateOptionsMenu takes part
		// in the rebuild requested here.
		getActivity().invalidateOptionsMenu();

		// FlashcardPagerAdapter.getItem sets all four keys. A fragment created without arguments
		// would get null from getArguments here.
		subject    = (Subject) getArguments().getSerializable( "subject" );
		argument   = getArguments().getString(  "argument"  );
		flashcard  = getArguments().getString(  "flashcard" );
		answer     = getArguments().getString(  "answer"    );
		database   = new FlashcardDatabase( getActivity() );
		// Read from a static on FlashcardActivity, so the host must have set it before pages are
		// created. flipCard dereferences it.
		fab        = FlashcardActivity.fab;

		// Child fragments kept or restored from an earlier view are already stacked, and the flip
		// state follows whether the front is still the one on top.
		Fragment shownFragment = getChildFragmentManager().findFragmentById( R.id.container );
		if ( shownFragment != null )
		{
			// If the TermFragment is the one found in the container, the front is showing, so the
			// next flip must remove it and showFront becomes false.
			showFront = !( shownFragment instanceof TermFragment );
		}
		else
		{
			Fragment answerFragment = new AnswerFragment();
			Bundle   args           = new Bundle();
			args.putString( "answer", answer );
			answerFragment.setArguments( args );

			// The answer is added first and not put on the back stack, so it stays underneath and
			// is never popped.
			getChildFragmentManager().beginTransaction()
			                         .add( R.id.container, answerFragment )
			                         .commit();

			Fragment frontFragment = new TermFragment();
			args = new Bundle();
			args.putString( "flashcard", flashcard );
			frontFragment.setArguments( args );

			// The front is added second, so it draws above the answer. flipCard searches for its
			// tag.
			getChildFragmentManager().beginTransaction()
			                         .add( R.id.container, frontFragment, "front" )
			                         .addToBackStack( "front" )
			                         .commit();
			// False because the front is now on the stack, so the first flipCard removes it and
			// reveals the answer.
			showFront = false;
		}

		// Created only once across all instances. onInit is called on the fragment that created
		// it, and later fragments reuse it.
		if( tts == null ) {
			tts = new TextToSpeech(getActivity().getApplicationContext(), this);
		}
		return view;
	}

   @Override
   public final void onInit( int status ) {

	   // Tries Italian, then Italy, then US English. It moves to the next only when the data is
	   // missing or the language is unsupported; any other result ends the chain as success.
	   if ( status == TextToSpeech.SUCCESS ) {
		   int result = tts.setLanguage( Locale.ITALIAN );
		   if ( result == TextToSpeech.LANG_MISSING_DATA ||
				result == TextToSpeech.LANG_NOT_SUPPORTED ) {
			   Log.e( "TTS", "ITALIAN is not supported" );
			   result = tts.setLanguage( Locale.ITALY );
			   if ( result == TextToSpeech.LANG_MISSING_DATA ||
					result == TextToSpeech.LANG_NOT_SUPPORTED ) {
				   Log.e( "TTS", "ITALY is not supported" );
				   result = tts.setLanguage( Locale.US );
				   if ( result == TextToSpeech.LANG_MISSING_DATA ||
						result == TextToSpeech.LANG_NOT_SUPPORTED ) {
					   Log.e( "TTS", "US is not supported" );
					   Log.e( "TTS", "Unable to set TTS locale." );

				   } else {
					   Log.d( "TTS", "Locale set to US" );
				   }
			   } else {
				   Log.d( "TTS", "Locale set to ITALY" );
			   }
		   } else {
			   Log.d( "TTS", "Locale set to ITALIAN" );
		   }
	   } else {
		   Log.e( "TTS", "Initilization Failed!" );
	   }
   }

	@Override
	public final boolean
	onOptionsItemSelected( MenuItem item )
	{
		boolean returnVal = true;

		switch ( item.getItemId() )
		{
			case R.id.action_send:
				// Shares only this card by wrapping its question and answer in one-element lists
				// under the "flashcards" and "answers" keys.
				final Intent shareFlashcardIntent = new Intent( getActivity(), ShareActivity.class );
				final List<String> singleQuestionList = new ArrayList<>( 1 );
				final List<String> singleAnswerList = new ArrayList<>( 1 );

				singleQuestionList.add( flashcard );
				singleAnswerList.add( answer );

				// The cast to the raw ArrayList selects the Serializable overload of putExtra.
				shareFlashcardIntent.putExtra( "flashcards", (ArrayList) singleQuestionList );
				shareFlashcardIntent.putExtra( "answers",    (ArrayList) singleAnswerList );
				shareFlashcardIntent.putExtra( "argument",   argument   );
				shareFlashcardIntent.putExtra( "subject",    subject    );
				shareFlashcardIntent.putExtra( "share_features",   0    );
				startActivity( shareFlashcardIntent );

				break;

			default:
				// Items other than send go to the superclass, and its result is returned.
				returnVal = super.onOptionsItemSelected( item );
				break;
		}

		return returnVal;
	}
}
