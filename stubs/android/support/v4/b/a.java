// Stand-in for ContextCompat under its shrunk name (android.support.v4.b.a): hands on to the
// support library's ContextCompat.
package android.support.v4.b;

import android.support.v4.content.ContextCompat;

public final class a extends ContextCompat {
    private a() {}
}
