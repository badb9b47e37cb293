/*
 * Fills a ConfirmDialog with a fixed title and three numbered guide lines, and hides cancel so
 * only the confirm button shows.
 */
package cn.dorredor.lawpa.view.dialog;

import android.app.Activity;
import android.view.View;

import cn.dorredor.lawpa.view.ConfirmDialog;

/**
 * First-run guide of the lawyer home page.
 */
public class GuideDialog extends ConfirmDialog {

    public GuideDialog(Activity activity) {
        super(activity);
        setTitle("新手指引");
        setContent("1.首页列出用户最新的咨询，点击即可查看详情并解答。\n"
                + "2.点击左上角的地区可切换所在城市，查看当地的咨询。\n"
                + "3.完善个人资料并通过认证后，即可回答咨询和参与竞价。");
        getCancelButton().setVisibility(View.GONE);
        setConfirmText("我知道了");
    }
}
