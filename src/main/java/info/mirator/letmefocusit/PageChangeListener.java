package info.mirator.letmefocusit;

import android.support.v4.view.ViewPager;

/* package */ final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
{

	/**
	 * Called with the selected page: updates the card counter and toggles the FAB
	 * according to the selected card's {@code showFront} state.
	 */
	@Override
	public final void
	onPageSelected( final int position )
	{
		// The displayed number is one-based, so position 0 shows "1".
		FlashcardActivity.currentIndex = position;

		FlashcardActivity.displayedCardNumber = position + 1;

		FlashcardActivity.curCard.setText( String.valueOf( FlashcardActivity.displayedCardNumber ) );

		FlashcardActivity.updateNavigationButtons();

		// Fragment of the selected page
		FlashcardFragment frag = (FlashcardFragment)((FlashcardPagerAdapter) FlashcardActivity.pager.getAdapter()).fragments.get( FlashcardActivity.currentIndex );

		// The selected page must already be registered by instantiateItem. The first fab.a
		// argument is the inverse of showFront.
		if ( frag.showFront )
		{
			FlashcardActivity.fab.a( false, true, false );
		}

		else
		{
			FlashcardActivity.fab.a( true, true, false );
		}
	}
}
