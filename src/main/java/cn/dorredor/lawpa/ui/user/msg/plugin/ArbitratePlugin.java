/*
 * Adds a panel entry titled for submitting an arbitration report. Tapping it opens
 * ArbitrateSubmitActivity with a bare intent, so that screen is given nothing about the current
 * conversation.
 */
package cn.dorredor.lawpa.ui.user.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.msg.ArbitrateSubmitActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 提交仲裁报告
 */
public class ArbitratePlugin implements IPluginModule{
    @Override
    public Drawable obtainDrawable(Context context) {
        // The selector drawable is looked up from app resources on each call; the title below is a
        // fixed string.
        Drawable drawable = context.getResources().getDrawable(R.drawable.lb_ext_plugin_arbitrate_selector);

        return drawable;
    }

    @Override
    public String obtainTitle(Context context) {
        return "提交仲裁报告";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {

        // The fragment's host activity is both the intent's context and the caller of
        // startActivity.
        Intent intent = new Intent(currentFragment.getActivity(), ArbitrateSubmitActivity.class);
        currentFragment.getActivity().startActivity(intent);
    }

    /**
     * No activity is started for a result here, so this callback has nothing to handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
