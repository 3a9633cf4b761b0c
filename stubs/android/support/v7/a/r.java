// Stand-in for the AppCompat alert dialog builder (shrunk name android.support.v7.a.r): hands on
// to android.app.AlertDialog.Builder.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.ListAdapter;

public final class r {
    private final AlertDialog.Builder builder;

    public r(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public r a() {
        builder.setCancelable(false);
        return this;
    }

    public r a(int title) {
        builder.setTitle(title);
        return this;
    }

    public r a(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public r b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public r a(View view) {
        builder.setView(view);
        return this;
    }

    public r a(int text, OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public r a(CharSequence text, OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public r b(int text, OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public r b(CharSequence text, OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public r a(ListAdapter adapter, OnClickListener listener) {
        builder.setAdapter(adapter, listener);
        return this;
    }

    /** Creates the dialog without showing it. */
    public q b() {
        return new q(builder.create());
    }

    /** Creates and shows the dialog. */
    public q c() {
        q dialog = b();
        dialog.show();
        return dialog;
    }
}
