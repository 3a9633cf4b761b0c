// Stand-in for the design library's TextInputLayout: a vertical layout around one EditText, with
// the error message shown in a line under the field.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private EditText editText;
    private CharSequence hint;
    private final TextView errorView;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(GONE);
        super.addView(errorView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            editText = (EditText) child;
            if (hint != null) editText.setHint(hint);
            // The field stands above the error line.
            index = 0;
        }
        super.addView(child, index, params);
    }

    /** The field's hint, kept for a field added later. */
    public void setHint(CharSequence hint) {
        // This stub puts the hint on the EditText itself, while the design library's
        // TextInputLayout clears the field's hint and draws it as its own floating label.
        this.hint = hint;
        if (editText != null) editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    /** Shows the message under the field; an empty message clears it. */
    public void setError(CharSequence error) {
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }
}
