/*
 * Adds a finish-service entry to the chat extension bar that opens the complete-service screen for
 * the current conversation. Clicking takes "targetId" from the fragment arguments and forwards it
 * as an intent extra of the same name. The screen is started without a request code, so
 * onActivityResult has nothing to receive and stays empty.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.lawyer.msg.CompleteServiceActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 结束服务
 */
public class FinishServicePlugin implements IPluginModule {
    /**
     * 结束服务插件图标
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.lb_ext_plugin_finish_selector);
        return drawable;
    }

    /**
     * 结束服务插件标题
     */
    @Override
    public String obtainTitle(Context context) {
        return "结束服务";
    }

    /**
     * 结束服务插件点击事件
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The arguments bundle is dereferenced directly, so a fragment created without arguments
        // throws here.
        String targetId = currentFragment.getArguments().getString("targetId");
        Intent intent = new Intent(currentFragment.getActivity(), CompleteServiceActivity.class);
        intent.putExtra("targetId", targetId);
        currentFragment.getActivity().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
