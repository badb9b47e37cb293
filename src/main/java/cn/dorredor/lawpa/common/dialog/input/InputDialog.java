/*
 * Builds a popup with one text field, a cancel button and a confirm button, inflated from
 * lb_po_input. The base popup constructor calls onCreatePopupView first, so contentView exists
 * when the private constructor looks up the field and wires cancel. Builder.build then applies the
 * hint, input type and length limit and wires confirm. Confirm never closes the popup itself: the
 * listener receives the dialog and the current text and decides whether to dismiss.
 */
package cn.dorredor.lawpa.common.dialog.input;

import android.app.Activity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;

/**
 * Popup with one input field, made with Builder. Confirm hands the popup and the typed text to
 * the confirm listener, which closes the popup when the text is accepted; cancel closes it.
 */
public class InputDialog extends BasePopupWindow {

    public interface OnConfirmListener {
        void onConfirm(InputDialog dialog, String text);
    }

    // Set from onCreatePopupView(), which runs inside the super constructor: no initializer here.
    private View contentView;
    private EditText inputEdit;

    /**
     * Private so every dialog is made through Builder, the only place the confirm button gets its
     * click handler.
     */
    private InputDialog(Activity activity) {
        super(activity);
        // contentView is already set here because super(activity) has called onCreatePopupView.
        inputEdit = contentView.findViewById(R.id.input_et_content);
        // Asks the base popup to bring up the soft keyboard for the field when it is shown.
        setAutoShowInputMethod(true);
        contentView.findViewById(R.id.input_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        // The base popup closes when this view is tapped, in addition to the cancel button.
        return contentView.findViewById(R.id.input_rl_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.lb_po_input, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        // Only this inner view plays the scale animation from initShowAnimation, not the whole
        // popup.
        return contentView.findViewById(R.id.input_ll_anima);
    }

    /**
     * Only collects settings; nothing touches a popup until build, so the setters can be called in
     * any order.
     */
    public static class Builder {
        private final Activity activity;
        private String hint;
        private int inputType;
        private int maxLength;
        private OnConfirmListener confirmListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /** An android.text.InputType value, e.g. 2 for numbers. */
        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            confirmListener = listener;
            return this;
        }

        public InputDialog build() {
            final InputDialog dialog = new InputDialog(activity);
            dialog.inputEdit.setHint(hint);
            // 0 is the default of an unset int and keeps the input type the layout gives the
            // field.
            if (inputType != 0) {
                dialog.inputEdit.setInputType(inputType);
            }
            // Zero or negative leaves the length unlimited; e.g. 11 makes the field refuse any
            // character past the eleventh. setFilters replaces any filters the field had before.
            if (maxLength > 0) {
                dialog.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            dialog.contentView.findViewById(R.id.input_tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener confirm does nothing and the popup stays open; with one,
                    // the listener must call dismiss itself once it accepts the text.
                    if (confirmListener != null) {
                        confirmListener.onConfirm(dialog, dialog.inputEdit.getText().toString());
                    }
                }
            });
            return dialog;
        }
    }
}
