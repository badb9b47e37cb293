/*
 * Lets the lawyer add chat rounds to a conversation by picking an amount from a wheel picker.
 * Clicking builds a six-entry list from 5 to 30 in steps of 5, styles and shows the picker. The
 * pick listener then posts the chosen count with the group id to the server's round-insert
 * request. The plugin keeps no state between clicks and ignores the server's reply.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.qqtheme.framework.picker.SinglePicker;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 延长服务回合插件
 */
public class DelayReplyPlugin implements IPluginModule {
    /**
     * 延长聊天回合插件图标
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.lb_ext_plugin_time_selector);
        return drawable;
    }

    /**
     * 延长聊天回合插件标题
     */
    @Override
    public String obtainTitle(Context context) {
        return "延长服务回合";
    }

    /**
     * 延长聊天回合插件点击事件
     */
    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension) {
        // These strings are labels only; the number sent is computed from the picked index, so the
        // list order and the step of 5 must stay in line with the formula in the listener.
        final List<String> dataList = new ArrayList<>();
        dataList.add("5回合");
        dataList.add("10回合");
        dataList.add("15回合");
        dataList.add("20回合");
        dataList.add("25回合");
        dataList.add("30回合");

        SinglePicker<String> picker = new SinglePicker<>(currentFragment.getActivity(), dataList);
        picker.setTopBackgroundColor(currentFragment.getActivity().getResources().getColor(R.color.background_white));
        picker.setCancelTextColor(currentFragment.getActivity().getResources().getColor(R.color.font_gray_99));
        picker.setSubmitTextColor(currentFragment.getActivity().getResources().getColor(R.color.font_orange));
        picker.setTitleText("请选择延长聊天回合数");
        picker.setTitleTextColor(currentFragment.getActivity().getResources().getColor(R.color.font_black_1a));
        picker.setTextSize(15);
        picker.setTopLineColor(currentFragment.getActivity().getResources().getColor(R.color.line_whitesmoke));
        picker.setTopHeight(60);
        picker.setShadowColor(currentFragment.getActivity().getResources().getColor(R.color.background_def), 40);
        picker.setDividerColor(currentFragment.getActivity().getResources().getColor(R.color.line_whitesmoke));
        picker.setCycleDisable(false);
        picker.setTextColor(currentFragment.getActivity().getResources().getColor(R.color.font_orange), currentFragment.getActivity().getResources().getColor(R.color.font_gray_66));
        // Preselects the first entry, so confirming without scrolling sends 5 rounds.
        picker.setSelectedIndex(0);
        picker.setDividerRatio(0.0f);
        picker.setCycleDisable(true);
        picker.setDividerVisible(false);
        // 选中后按 (序号 + 1) * 5 提交延长的回合数
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Read at pick time from the fragment captured when the picker was opened; its
                // arguments must hold "targetId".
                final String targetId = currentFragment.getArguments().getString("targetId");

                Map<String, Object> params = new HashMap<>();
                params.put("groupId",targetId);
                // Index 0 gives 5 and index 5 gives 30; for example picking "15回合" at index 2
                // sends (2 + 1) * 5 = 15.
                params.put("num", (index + 1) * 5);
                // Both callbacks are empty, so neither success nor failure gives the lawyer any
                // feedback from this plugin.
                ApiClient.request(currentFragment.getActivity(), "insChatRound", params, new JsonStringListener() {
                    @Override
                    public void onJsonData(JSONObject obj) {

                    }

                    @Override
                    public void onString(String text) {

                    }
                });
            }
        });

        // Called after all styling and the listener are set, so the picker appears fully
        // configured.
        picker.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
