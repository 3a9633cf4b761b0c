// Stand-in for the first-run tour library's view target (shrunk name com.a.a.a.a.c).
package com.a.a.a.a;

import android.view.View;

public final class c {
    public final View a;

    public c(View view) {
        a = view;
    }
}
