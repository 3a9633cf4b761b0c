/*
 * Releases audio focus once speech has finished. run loops while the static TextToSpeech in
 * FlashcardFragment reports speaking, then abandons focus for the listener it was given.
 */
package info.mirator.letmefocusit;

import android.media.AudioManager;

/* package */ final class AudioFocusReleaser implements Runnable
{
   final FlashcardFragment                      fragment;
   final AudioManager                           audioManager;
   final AudioManager.OnAudioFocusChangeListener focusListener;

   AudioFocusReleaser( FlashcardFragment fragment, AudioManager audioManager, AudioManager.OnAudioFocusChangeListener focusListener )
   {
      this.fragment      = fragment;
      this.audioManager  = audioManager;
      this.focusListener = focusListener;
   }

   @Override
   public final void
   run( )
   {
      while ( FlashcardFragment.tts.isSpeaking() )
      {
         /* Do nothing */
      }

      // This must be the same listener object passed to requestAudioFocus, because AudioManager
      // uses it to find the request to release.
      this.audioManager.abandonAudioFocus( this.focusListener );
   }
}
