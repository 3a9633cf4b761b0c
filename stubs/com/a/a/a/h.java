// Stand-in for the first-run tour library's listener (shrunk name com.a.a.a.h).
package com.a.a.a;

public interface h {
    /** The overlay's OK was pressed; the overlay is removed right after. */
    void a_();

    /** The overlay has been removed. */
    void b();

    /** The overlay has been shown. */
    void c();
}
