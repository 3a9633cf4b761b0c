// Stand-in for the support library's simple page change listener (shrunk name
// android.support.v4.view.cv): a(int) is called when a page is selected.
package android.support.v4.view;

public abstract class cv implements ViewPager.OnPageChangeListener {
    public abstract void a(int position);

    @Override
    public void onPageSelected(int position) {
        a(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
}
