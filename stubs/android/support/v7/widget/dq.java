// Stand-in for the AppCompat SearchView's query listener (shrunk name android.support.v7.widget.dq).
package android.support.v7.widget;

public interface dq {
    /** Called on every change of the query text. */
    boolean a(String newText);
}
