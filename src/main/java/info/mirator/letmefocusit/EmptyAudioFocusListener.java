/*
 * Audio focus listener with an empty callback, so focus changes are ignored. speak uses one
 * instance both to request focus and to abandon it.
 */
package info.mirator.letmefocusit;

import android.media.AudioManager;

/* package */ final class EmptyAudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
   final FlashcardFragment fragment;

   EmptyAudioFocusListener( FlashcardFragment fragment )
   {
      this.fragment = fragment;
   }

   @Override
   public final void
   onAudioFocusChange( int focusChange )
   {

   }
}
