/*
 * Wraps ConfirmDialog in a builder. The builder only records an activity, a type, text and a
 * listener, and build() creates the dialog and applies them in one pass. The constructor is
 * private, so only code in this class, such as the builder, can create one.
 */
package cn.dorredor.lawpa.view;

import android.app.Activity;
import android.view.View;

/**
 * Message popup made with PopupDialogBuilder. Type 1 shows cancel and confirm, type 2 (a notice)
 * only confirm. Confirm hands the popup to the confirm listener.
 */
public class PopupDialog extends ConfirmDialog {

    public static final int TYPE_CHOICE = 1;
    public static final int TYPE_NOTICE = 2;

    public interface OnPopupConfirmListener {
        void onConfirm(PopupDialog dialog);
    }

    private PopupDialog(Activity activity) {
        super(activity);
    }

    public static class PopupDialogBuilder {
        private final Activity activity;
        /**
         * Defaults to the choice layout, so a builder without setType keeps both buttons.
         */
        private int type = TYPE_CHOICE;
        private String content;
        private OnPopupConfirmListener confirmListener;

        public PopupDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PopupDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PopupDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public PopupDialogBuilder setOnConfirm(OnPopupConfirmListener listener) {
            confirmListener = listener;
            return this;
        }

        public PopupDialog build() {
            final PopupDialog dialog = new PopupDialog(activity);
            dialog.setContent(content);
            // Only TYPE_NOTICE changes the buttons; any other value, such as 0 or 3, gets the
            // choice layout.
            if (type == TYPE_NOTICE) {
                dialog.getCancelButton().setVisibility(View.GONE);
                dialog.setConfirmText("知道了");
            }
            if (confirmListener != null) {
                dialog.setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The built dialog is passed in so the listener can dismiss or read it,
                        // which is why it is final and captured here.
                        confirmListener.onConfirm(dialog);
                    }
                });
            }
            return dialog;
        }
    }
}
