/*
 * A confirm/cancel dialog that does not close when the user touches outside it. OK runs the
 * callback and then closes, and cancel only closes. The show animation combines the animation from
 * I() with a short wobble.
 */
package cn.dorredor.lawpa.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

import cn.dorredor.lawpa.R;

/**
 * 带确定/取消按钮的弹窗
 */
public class OfflinePopup extends BasePopupWindow implements View.OnClickListener{

	/**
	 * 取消/确定 接口监听
	 */
	public interface OnConfirmListener {
		public void onConfirm();
	}

	private TextView okView,cancelView;
	private OnConfirmListener listener;

	public OfflinePopup(Activity context, OnConfirmListener onConfirmListener) {
		super(context);
		this.listener = onConfirmListener;
		// These lookups rely on the content that onCreatePopupView provides being in place once
		// super(context) returns.
		okView = (TextView) findViewById(R.id.ok);
		cancelView = (TextView) findViewById(R.id.cancel);
		// Only the two buttons can close the popup.
		setDismissWhenTouchOuside(false);
		setViewClickListener(this, new View[]{okView, cancelView});
	}

	@Override
	protected Animation initShowAnimation() {
		AnimationSet set = new AnimationSet(false);
		Animation trans = I();
		set.addAnimation(trans);
		// Rotates about the center. CycleInterpolator(5) swings the angle between -15 and 15
		// degrees five times within 400 ms and ends back at 0.
		Animation rotate = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setInterpolator(new CycleInterpolator(5));
		rotate.setDuration(400);
		set.addAnimation(rotate);
		return set;
	}

	@Override
	public View getClickToDismissView() {
		// Returning null means no view closes the popup on click.
		return null;
	}

	@Override
	public View onCreatePopupView() {
		return createPopupById(R.layout.lb_po_offline);
	}

	@Override
	public View initAnimaView() {
		return findViewById(R.id.popup_anima);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ok calls onConfirm, then dismiss(). Cancel only dismisses.
		case R.id.ok:
			listener.onConfirm();
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}

}
