package cn.dorredor.lawpa.abarrange.view.service;

import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;

import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;

/**
 * Reply of FreeAdvice/invite from the wait screen's lawyer row: the invite button turns into the
 * grey "邀请成功" label that already-invited lawyers show, and stops taking clicks.
 */
class InviteCallback extends ResultCallback<Object> {
    private final TextView inviteButton;

    InviteCallback(CommonAdapter<?> adapter, TextView inviteButton) {
        this.inviteButton = inviteButton;
    }

    @Override
    public void onSuccess(Object data) {
        inviteButton.setBackgroundResource(R.drawable.lb_bg_fillet_gray_b8b8b8_20dp);
        inviteButton.setText("邀请成功");
        inviteButton.setOnClickListener(null);
    }
}
