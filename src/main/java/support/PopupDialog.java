/*
 * Builds an AlertDialog subclass step by step: the Builder creates the one PopupDialog up front,
 * and each setter configures that dialog at once and returns the Builder for chaining. create
 * hands back that same instance.
 */
package support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's popup: a message or title with up to two buttons, built by its Builder. A button
 * calls its listener and closes the popup.
 */
public class PopupDialog extends AlertDialog {

    protected PopupDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Every setter writes to this single dialog, and create returns it rather than a copy, so
         * setter calls made after create still change the dialog that was returned.
         */
        private final PopupDialog dialog;

        public Builder(Context context) {
            dialog = new PopupDialog(context);
        }

        public Builder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            // Resolves the resource id through the dialog's own context, then delegates to the
            // CharSequence overload.
            return setMessage(dialog.getContext().getString(messageId));
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public PopupDialog create() {
            return dialog;
        }
    }
}
