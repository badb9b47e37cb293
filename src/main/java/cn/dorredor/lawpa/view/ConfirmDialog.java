package cn.dorredor.lawpa.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;

/**
 * Message popup with an optional title, a cancel and a confirm button. Confirm calls the confirm
 * listener, which closes the popup itself when it should; without a listener confirm just closes
 * it. Cancel closes the popup, then calls the close listener.
 */
public class ConfirmDialog extends BasePopupWindow {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface CloseListener {
        void onClose();
    }

    // Set from onCreatePopupView(), which runs inside the super constructor: no initializers here.
    private View contentView;
    private TextView titleView;
    private TextView contentText;
    private TextView cancelView;
    private TextView confirmView;
    private OnConfirmListener confirmListener;
    private CloseListener closeListener;

    public ConfirmDialog(Activity activity) {
        super(activity);
        titleView = contentView.findViewById(R.id.confirm_tv_title);
        contentText = contentView.findViewById(R.id.confirm_tv_content);
        cancelView = contentView.findViewById(R.id.confirm_tv_cancel);
        confirmView = contentView.findViewById(R.id.confirm_tv_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener == null) {
                    dismiss();
                } else {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return contentView.findViewById(R.id.confirm_rl_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.lb_po_confirm, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        return contentView.findViewById(R.id.confirm_ll_anima);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setContent(CharSequence content) {
        contentText.setText(content);
    }

    public void setContentText(CharSequence content) {
        setContent(content);
    }

    public void setMessage(CharSequence message) {
        setContent(message);
    }

    public void setMessageText(CharSequence message) {
        setContent(message);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setPositiveText(String text) {
        setConfirmText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setNegativeText(String text) {
        setCancelText(text);
    }

    public void setCloseText(String text) {
        setCancelText(text);
    }

    /** The cancel button, e.g. to hide it for a popup that only informs. */
    public View getCancelButton() {
        return cancelView;
    }

    /** The confirm button, for popups built on this one that handle it themselves. */
    public View getConfirmButton() {
        return confirmView;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void showDialog() {
        showPopupWindow();
    }
}
