/*
 * Builds a ConfirmDialog-based popup. CommonDialogBuilder collects the title, message,
 * cancel-on-outside-tap setting and the two buttons, and build() applies them to a new dialog and
 * wires both buttons. A button without a listener just dismisses; a button with a listener leaves
 * closing to that listener.
 */
package cn.dorredor.lawpa.base.view.dialog;

import android.app.Activity;
import android.view.View;

import cn.dorredor.lawpa.view.ConfirmDialog;

/**
 * Two-button message popup made with CommonDialogBuilder. Each button hands the popup and the
 * tapped view to its listener, which decides whether to close it.
 */
public class CommonDialog extends ConfirmDialog {

    public interface OnButtonClickListener {
        void onClick(CommonDialog dialog, View view);
    }

    /**
     * Private, so dialogs come only from CommonDialogBuilder.build().
     */
    private CommonDialog(Activity activity) {
        super(activity);
    }

    public static class CommonDialogBuilder {
        private final Activity activity;
        private String title;
        private String message;
        /**
         * Outside taps close the popup unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private String negativeText;
        private String positiveText;
        private OnButtonClickListener negativeListener;
        private OnButtonClickListener positiveListener;

        public CommonDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Whether a tap outside the popup closes it. */
        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setNegativeButton(String text, OnButtonClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CommonDialogBuilder setPositiveButton(String text, OnButtonClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(activity);
            // Null title and button texts are skipped, so ConfirmDialog keeps what it already
            // shows; the message is set even when null.
            if (title != null) {
                dialog.setTitle(title);
            }
            dialog.setContent(message);
            dialog.setDismissWhenTouchOuside(cancelable);
            if (negativeText != null) {
                dialog.setCancelText(negativeText);
            }
            if (positiveText != null) {
                dialog.setConfirmText(positiveText);
            }
            // The listener fields are read at tap time, so a setter called on this builder after
            // build() still changes what the built dialog's buttons do.
            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that doesn't call dismiss() leaves the popup open.
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }
}
