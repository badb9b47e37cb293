package cn.dorredor.lawpa.view.w;

import android.app.Activity;
import android.view.View;

import cn.dorredor.lawpa.view.ConfirmDialog;

/**
 * Explains what the case agency form needs, shown when the form opens.
 */
public class TipsDialog extends ConfirmDialog {

    public TipsDialog(Activity activity) {
        super(activity);
        setTitle("温馨提示");
        setContent("1.请如实填写案件类型、所在地区、涉案金额和案情描述，平台将据此为您匹配专业律师。\n"
                + "2.涉案金额不同，服务费用与保证金也不同，提交前请确认页面显示的价格。\n"
                + "3.您的个人信息仅用于案件委托，平台将严格保密。");
        getCancelButton().setVisibility(View.GONE);
        setConfirmText("我知道了");
    }
}
