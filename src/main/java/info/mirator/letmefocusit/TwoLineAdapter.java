/*
 * List adapter that shows two text lines per row using the platform simple_list_item_2 layout. The
 * base ArrayAdapter supplies the row view and the item count from list. getView then overwrites
 * both lines by position from firstLines and secondLines, so those lists must be at least as long
 * as list.
 */
package info.mirator.letmefocusit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class TwoLineAdapter extends ArrayAdapter {
    final ShareActivity activity;
    final ArrayList firstLines;
    final ArrayList secondLines;

    TwoLineAdapter(ShareActivity shareActivity, Context context, List list, ArrayList firstLineList, ArrayList secondLineList) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
        activity = shareActivity;
        firstLines = firstLineList;
        secondLines = secondLineList;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = super.getView(i, view, viewGroup);
        TextView firstTextView = (TextView)itemView.findViewById(android.R.id.text1);
        TextView secondTextView = (TextView)itemView.findViewById(android.R.id.text2);
        firstTextView.setText((CharSequence)firstLines.get(i));
        secondTextView.setText((CharSequence)secondLines.get(i));
        return itemView;
    }

    public final boolean isEnabled(int i) {
        // Every row reports itself disabled, so the list only displays rows and does not react to
        // taps on them.
        return false;
    }
}
