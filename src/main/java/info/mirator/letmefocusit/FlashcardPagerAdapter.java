/*
 * Feeds FlashcardActivity's pager one FlashcardFragment per card. Each is built from the
 * activity's flashcards and answers lists plus its subject and argument. instantiateItem records
 * each fragment in a position-keyed SparseArray so PageChangeListener can read the current card's
 * showFront, and destroyItem removes it again. getCount reads the card total from the activity's
 * intent, stores it in FlashcardActivity.cardCount and writes it to the totCard text view.
 */
package info.mirator.letmefocusit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

/* package */ final class FlashcardPagerAdapter extends FragmentStatePagerAdapter
{
	final SparseArray<Fragment> fragments;
	final FlashcardActivity     activity;

	public
	FlashcardPagerAdapter( FlashcardActivity activity, FragmentManager fragmentManager )
	{
		super( fragmentManager );

		this.fragments = new SparseArray<>();
		this.activity  = activity;
	}

	@Override
	public final int
	getItemPosition( Object object )
	{
		// POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping
		// existing ones.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public final Object
	instantiateItem( ViewGroup container, int position )
	{
		Fragment fragment = (Fragment) super.instantiateItem( container, position );
		fragments.put( position, fragment );

		return fragment;
	}

	@Override
	public final
	void destroyItem( ViewGroup container, int position, Object object )
	{
		// When the pager has no child views, the entry stays in the map and the item is not
		// destroyed.
		if ( FlashcardActivity.pager.getChildCount() != 0 )
		{
			fragments.remove( position );
			super.destroyItem( container, position, object );
		}
	}

	@Override
	public final int
	getCount( )
	{
		// The pager may call getCount often, so the total and the text view are refreshed on each
		// call; the "flashcards" list must be present in the intent.
		FlashcardActivity.cardCount = this.activity.getIntent().getStringArrayListExtra( "flashcards" ).size();

		TextView text       = (TextView) this.activity.findViewById( R.id.totCard );
		String   cardCounts = String.valueOf( FlashcardActivity.cardCount );

		text.setText( cardCounts );

		return FlashcardActivity.cardCount;
	}

	@Override
	public final Fragment
	getItem( int i)
	{
		String          flashcard = this.activity.flashcards.get( i );
		String          answer    = this.activity.answers.get( i );
		Fragment        fragment  = new FlashcardFragment();
		Bundle          args      = new Bundle();

		args.putString(       "flashcard", flashcard                 );
		args.putString(       "answer",    answer                    );
		args.putSerializable( "subject",   this.activity.subject     );
		args.putString(       "argument",  this.activity.argument    );

		fragment.setArguments( args );

		return fragment;
	}
}
