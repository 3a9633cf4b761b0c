// Stand-in for the AppCompat EditText (shrunk name android.support.v7.widget.w).
package android.support.v7.widget;

import android.content.Context;
import android.widget.EditText;

public final class w extends EditText {
    public w(Context context) {
        super(context);
    }
}
