// Stand-in for the floating action button library's list scroll detector (com.melnykov.fab.d):
// hides the button when the list scrolls down past the threshold and shows it when it scrolls up.
package com.melnykov.fab;

import android.view.View;
import android.widget.AbsListView;

public final class d implements AbsListView.OnScrollListener {
    public AbsListView a;
    public int b;
    public AbsListView.OnScrollListener c;
    private final FloatingActionButton button;
    private int lastFirstItem;
    private int lastTop;

    public d(FloatingActionButton button, byte unused) {
        this.button = button;
    }

    /** Forgets what was remembered of the scroll. */
    public static void a(d detector) {
        detector.lastFirstItem = 0;
        detector.lastTop = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (c != null) c.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (c != null) c.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (a == null || a.getChildCount() == 0) return;
        View first = a.getChildAt(0);
        int top = first.getTop();
        if (firstVisibleItem == lastFirstItem) {
            int delta = lastTop - top;
            if (Math.abs(delta) > b) {
                button.a(delta < 0, true, false);
            }
        } else {
            button.a(firstVisibleItem < lastFirstItem, true, false);
        }
        lastFirstItem = firstVisibleItem;
        lastTop = top;
    }
}
