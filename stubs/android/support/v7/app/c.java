/*
 * Stand-in for the support library's AlertDialog (c) and its Builder (c.a), under the short names
 * that the app calls and that no served package has. It hands on to the platform's
 * android.app.AlertDialog, so no AppCompat theme is needed.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {
    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class a {
        /** The builder's parameters; s is the cancel listener. */
        public static class Params {
            public DialogInterface.OnCancelListener s;
        }

        public final Params a = new Params();
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Title. */
        public a a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** Message. */
        public a b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** Positive button. */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public a a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Negative button. */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public a b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** Cancelable. */
        public a a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** Sets nothing. */
        public a a() {
            return this;
        }

        /** Creates the dialog. */
        public c c() {
            builder.setOnCancelListener(a.s);
            return new c(builder.create());
        }
    }
}
