// Stand-in for the AppCompat ContextThemeWrapper (shrunk name android.support.v7.internal.view.b).
package android.support.v7.internal.view;

import android.content.Context;
import android.view.ContextThemeWrapper;

public final class b extends ContextThemeWrapper {
    public b(Context base, int theme) {
        super(base, theme);
    }
}
