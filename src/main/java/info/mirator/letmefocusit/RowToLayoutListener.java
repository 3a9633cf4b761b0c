/*
 * On click, hides the given table row and shows the table layout in its place.
 * SymbolsToggleListener reverses this swap when it hides the symbols panel.
 */
package info.mirator.letmefocusit;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

final class RowToLayoutListener implements View.OnClickListener {
    final AddCardListener owner;
    final TableRow row;
    final TableLayout layout;

    RowToLayoutListener(AddCardListener owner, TableRow row, TableLayout layout) {
        this.owner = owner;
        this.row = row;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        row.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

}
