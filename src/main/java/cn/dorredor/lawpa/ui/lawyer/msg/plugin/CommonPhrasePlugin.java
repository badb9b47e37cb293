/*
 * Adds a common-phrase entry to the chat extension bar that opens the common sentence screen for
 * the current conversation. Clicking reads the conversation id from the fragment arguments and
 * passes it on under the same "targetId" key; no result is expected back.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.lawyer.msg.CommonSentenceActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 常用语插件
 */

public class CommonPhrasePlugin implements IPluginModule {
    private String targetId;

    /**
     * 常用语插件图标
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.lb_ext_plugin_newpay_selector);
        return drawable;
    }

    /**
     * 常用语插件标题
     */
    @Override
    public String obtainTitle(Context context) {
        return "常用语";
    }

    /**
     * 常用语插件点击事件
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Read fresh on each click, so the screen opens for the conversation the fragment is
        // showing at that moment.
        String targetId = currentFragment.getArguments().getString("targetId");

        Intent intent = new Intent(currentFragment.getActivity(), CommonSentenceActivity.class);
        intent.putExtra("targetId", targetId);
        // Started with startActivity, so onActivityResult below never receives anything for this
        // plugin.
        currentFragment.getActivity().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
