// Stand-in for the AppCompat SearchView, the search action view of the topic list: a query field
// that reports every change of its text to the dq listener.
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    private dq listener;

    public SearchView(Context context) {
        super(context);
        EditText query = new EditText(context);
        // The real library merges this id into the app's R.
        query.setId(info.mirator.letmefocusit.R.id.search_src_text);
        query.setSingleLine();
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.a(s.toString());
            }
        });
        addView(query, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnQueryTextListener(dq listener) {
        this.listener = listener;
    }

    public void setSubmitButtonEnabled(boolean enabled) {
        // This stand-in has no submit button: the query is applied as it is typed.
    }
}
