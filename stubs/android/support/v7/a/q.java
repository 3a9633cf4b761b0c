// Stand-in for the AppCompat alert dialog (shrunk name android.support.v7.a.q): wraps an
// android.app.AlertDialog; a.n is its positive button once the dialog is shown.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class q {
    public final Controller a = new Controller();
    private final AlertDialog dialog;

    q(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
        a.n = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static final class Controller {
        public Button n;
    }
}
