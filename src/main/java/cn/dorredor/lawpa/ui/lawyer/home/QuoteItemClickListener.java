/*
 * Handles clicks on a basic-service row. It keeps the holder, checkbox, row object and bound
 * position, which it later passes to the activity's submitServicePrice. An open service is closed
 * at once. A closed one first shows QuotePricePopup, and the price comes back through
 * PriceInputCallback.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.view.View;
import android.widget.CheckBox;

import cn.dorredor.lawpa.view.QuotePricePopup;

import org.json.JSONObject;

/**
 * 报价项目点击事件
 */
class QuoteItemClickListener implements View.OnClickListener {
    final CommonQuoteViewHolder viewHolder;
    final CheckBox checkBox;
    final JSONObject item;
    final int position;

    QuoteItemClickListener(CommonQuoteViewHolder viewHolder, CheckBox checkBox, JSONObject item, int position) {
        this.viewHolder = viewHolder;
        this.checkBox = checkBox;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The checkbox mirrors status, so checked means the service is open and this click closes
        // it with price 0.
        if (checkBox.isChecked()) {
            //关闭服务
            viewHolder.delegate.activity.submitServicePrice(item, 0, 0, checkBox, position);
        } else {
            //显示对话框
            new QuotePricePopup(viewHolder.delegate.activity,
                    item,
                    new PriceInputCallback(this)
            ).showPopupWindow();
        }
    }
}
