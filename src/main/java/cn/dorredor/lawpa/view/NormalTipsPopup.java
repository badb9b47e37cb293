/*
 * Shows a tip popup with a scale-in animation and an OK button whose click calls
 * OnConfirmListener.onConfirm. Each constructor stores the listener and wires the button, and the
 * second also replaces the text of the content view. No view is offered for click-to-dismiss, and
 * confirming does not itself dismiss the popup.
 */
package cn.dorredor.lawpa.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;

public class NormalTipsPopup extends BasePopupWindow implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private View popupView;
    private OnConfirmListener listener;

    public NormalTipsPopup(Activity context, OnConfirmListener listener) {
        super(context);

        this.listener = listener;

        bindOkButton();
    }

    public NormalTipsPopup(Activity context, String content,
                           OnConfirmListener listener) {
        super(context);

        this.listener = listener;
        bindOkButton();

        ((TextView) popupView.findViewById(R.id.content)).setText(content);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.lb_po_normal_tips, null);

        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    /**
     * The null guard means the button is wired only if onCreatePopupView has already set popupView
     * by the time the constructor runs.
     */
    private void bindOkButton() {
        if (popupView != null) {
            popupView.findViewById(R.id.ok).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK id reaches the listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.ok:
                listener.onConfirm();
                break;
            default:
                break;
        }
    }
}
