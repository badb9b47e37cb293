/*
 * Shows a chooser with two text options and a cancel row, using a translate animation. Clicks on
 * those three views go first to the caller's View.OnClickListener, which tells the options apart
 * by view id. A click on cancel then also dismisses the popup. The second constructor also
 * replaces the two option labels.
 */
package cn.dorredor.lawpa.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;

public class PhotoChoosePopup extends BasePopupWindow implements View.OnClickListener {

    private View popupView;

    private TextView takePhotoView;
    private TextView pickPhotoView;

    /**
     * The caller's handler; it receives clicks on both options and on cancel.
     */
    private View.OnClickListener listener = null;

    public PhotoChoosePopup(Activity activity, View.OnClickListener listener) {
        super(activity);

        this.listener = listener;

        bindClickListeners();
    }

    public PhotoChoosePopup(Activity activity, View.OnClickListener listener,
                            String firstItemStr, String secondItemStr) {
        super(activity);

        this.listener = listener;

        setTexts(firstItemStr, secondItemStr);
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.choose_rl__dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(
                R.layout.lb_po_photo_choose, null);

        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.choose_ll_popup_anima);
    }

    /**
     * Wires nothing unless onCreatePopupView has already set popupView when the constructor runs.
     */
    private void bindClickListeners() {
        if (popupView != null) {
            takePhotoView = (TextView) popupView
                    .findViewById(R.id.choose_tv_take_photo);
            pickPhotoView = (TextView) popupView
                    .findViewById(R.id.choose_tv_pick_photo);

            takePhotoView.setOnClickListener(this);
            pickPhotoView.setOnClickListener(this);

            popupView.findViewById(R.id.choose_tv_cancle).setOnClickListener(
                    this);
        }
    }

    /**
     * Repeats the wiring done by bindClickListeners, so the second constructor needs no separate
     * call to it, and then sets the two labels.
     */
    private void setTexts(String firstItemStr, String secondItemStr) {
        if (popupView != null) {
            takePhotoView = (TextView) popupView
                    .findViewById(R.id.choose_tv_take_photo);
            pickPhotoView = (TextView) popupView
                    .findViewById(R.id.choose_tv_pick_photo);

            takePhotoView.setOnClickListener(this);
            pickPhotoView.setOnClickListener(this);

            popupView.findViewById(R.id.choose_tv_cancle).setOnClickListener(
                    this);

            takePhotoView.setText(firstItemStr);
            pickPhotoView.setText(secondItemStr);
        }
    }

    @Override
    public void onClick(View v) {
        // The caller's handler runs before the cancel check, so it also sees cancel clicks, and
        // the popup is still showing while it runs.
        listener.onClick(v);

        switch (v.getId()) {
            case R.id.choose_tv_cancle:
                dismiss();
                break;
        }
    }

}
