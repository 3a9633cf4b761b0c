/*
 * Text watcher for the back field of the add-card input. It removes every newline the user types
 * and, for each one removed, calls AddCardListener.handleInputAction with true. The true flag is
 * what sets it apart from FrontNewlineWatcher, which passes false. In CardsTest, Enter in the back
 * field submits the card.
 */
package info.mirator.letmefocusit;

import android.text.Editable;
import android.text.TextWatcher;

final class BackNewlineWatcher implements TextWatcher {
    final AddCardListener owner;

    BackNewlineWatcher(AddCardListener owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The scan runs from the last character down to the first, so removing a character never
        // shifts the positions still to be checked. For example, "ab\n" has length 3: index 2 is
        // removed and the handler fires once, then "b" and "a" are checked and kept.
        int length = s.length();
        while(length > 0) {
            if(s.subSequence(length - 1, length).toString().equals("\n")) {
                s.replace(length - 1, length, "");
                AddCardListener.handleInputAction(owner,true);
            }
            length--;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

}
