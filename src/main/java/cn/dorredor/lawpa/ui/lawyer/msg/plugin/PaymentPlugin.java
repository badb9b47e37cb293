/*
 * Adds a fee-item entry to the chat extension bar that opens the pay-service screen for the
 * current conversation. Clicking copies "targetId" and "result" from the fragment arguments into
 * the intent. It starts the screen through the activity for a result with request code 100, so the
 * result goes to the activity's onActivityResult, not to this plugin's empty one.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.lawyer.msg.PayServiceActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 收费项目
 */
public class PaymentPlugin implements IPluginModule {
    /**
     * 收费项目插件图标
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.lb_ext_plugin_settlement_selector);
        return drawable;
    }

    /**
     * 收费项目插件标题
     */
    @Override
    public String obtainTitle(Context context) {
        return "收费项目";
    }

    /**
     * 收费项目插件点击事件
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Bundle temp = currentFragment.getArguments();
        String targetId = temp.getString("targetId");

        Intent intent = new Intent(currentFragment.getActivity(), PayServiceActivity.class);
        intent.putExtra("targetId", targetId);
        // "result" is passed through unchanged; if the arguments lack it, the extra is null.
        intent.putExtra("result", temp.getString("result"));
        // Request code 100 is the value the host activity has to match when it handles the
        // returned result.
        currentFragment.getActivity().startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
