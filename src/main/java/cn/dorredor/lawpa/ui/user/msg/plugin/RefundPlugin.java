/*
 * Adds a refund-request entry to the chat panel. Tapping it opens RefundActivity and passes on the
 * conversation's targetId, read from the chat fragment's arguments and sent under the same key.
 */
package cn.dorredor.lawpa.ui.user.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.msg.RefundActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 退款申请
 */
public class RefundPlugin implements IPluginModule{
    @Override
    public Drawable obtainDrawable(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.lb_ext_plugin_refund_selector);


        return drawable;
    }

    @Override
    public String obtainTitle(Context context) {
        return "退款申请";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Bundle arguments = currentFragment.getArguments();
        // The fragment must have arguments; a missing targetId key gives null, which is passed to
        // RefundActivity as is.
        String targetId = arguments.getString("targetId");
        Intent intent = new Intent(currentFragment.getActivity(), RefundActivity.class);
        intent.putExtra("targetId", targetId);
        // The refund screen is started from the fragment's host activity, not for a result, so
        // onActivityResult below stays empty.
        currentFragment.getActivity().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
