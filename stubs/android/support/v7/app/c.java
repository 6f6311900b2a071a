/*
 * Stand-in for the support library's AlertDialog (c) and its Builder (c.a), under the short names
 * that the app calls and that no served package has. It hands on to the platform's
 * android.app.AlertDialog, so no AppCompat theme is needed.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c extends AlertDialog {
    c(Context context) {
        super(context);
    }

    public static class a {
        /** The builder's parameters; s is the cancel listener. */
        public static class Params {
            public DialogInterface.OnCancelListener s;
        }

        public final Params a = new Params();
        private final c dialog;

        public a(Context context) {
            dialog = new c(context);
        }

        /** Title. */
        public a a(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        /** Message. */
        public a b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** Positive button. */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public a a(int textId, DialogInterface.OnClickListener listener) {
            return a(dialog.getContext().getText(textId), listener);
        }

        /** Negative button. */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public a b(int textId, DialogInterface.OnClickListener listener) {
            return b(dialog.getContext().getText(textId), listener);
        }

        /** Cancelable. */
        public a a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** Sets nothing. */
        public a a() {
            return this;
        }

        /** Creates the dialog. */
        public c c() {
            dialog.setOnCancelListener(a.s);
            return dialog;
        }
    }
}
