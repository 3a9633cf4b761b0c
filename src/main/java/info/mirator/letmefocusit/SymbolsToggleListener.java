/*
 * Shows or hides the symbols panel on each click and relabels the toggle button with the owner
 * activity's strings. Hiding also brings back the row and hides the table layout, undoing
 * RowToLayoutListener, so the panel next opens from the collapsed state.
 */
package info.mirator.letmefocusit;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

final class SymbolsToggleListener implements View.OnClickListener {
    final AddCardListener owner;
    final ScrollView symbolsPanel;
    final Button toggleButton;
    final TableRow row;
    final TableLayout layout;

    SymbolsToggleListener(AddCardListener owner, ScrollView symbolsPanel, Button toggleButton,
                          TableRow row, TableLayout layout) {
        this.owner = owner;
        this.symbolsPanel = symbolsPanel;
        this.toggleButton = toggleButton;
        this.row = row;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        // Only VISIBLE counts as shown; a panel that is INVISIBLE or GONE is made visible.
        if(symbolsPanel.getVisibility() == View.VISIBLE) {
            symbolsPanel.setVisibility(View.GONE);
            toggleButton.setText(owner.activity.getString(R.string.show_symbols));
            row.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            symbolsPanel.setVisibility(View.GONE);
        } else {
            symbolsPanel.setVisibility(View.VISIBLE);
            toggleButton.setText(owner.activity.getString(R.string.hide_symbols));
        }
    }

}
