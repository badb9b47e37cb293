/*
 * Binds one basic-service row. It sets the name, description, icon and price or state text from
 * the row's JSONObject and sets the checkbox from status. It then attaches a
 * QuoteItemClickListener, which holds this holder, the checkbox, the row object and its bound
 * position.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.util.MoneyUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CommonQuoteViewHolder extends OneViewHolder<JSONObject> {
    final CommonQuoteDelegate delegate;

    CommonQuoteViewHolder(CommonQuoteDelegate delegate, ViewGroup parent, int itemViewRes) {
        super(parent, itemViewRes);
        this.delegate = delegate;
    }

    @Override
    protected void bindData(int position, JSONObject item) {
        ImageView iconIv = itemView.findViewById(R.id.quot_iv_icon);
        CheckBox checkBox = itemView.findViewById(R.id.quot_cb_check);
        TextView nameTv = itemView.findViewById(R.id.quot_tv_name);
        TextView stateTv = itemView.findViewById(R.id.quot_tv_state);
        TextView describeTv = itemView.findViewById(R.id.quot_tv_describe);
        try {
            // The name is trimmed before display; the description is shown as it is.
            nameTv.setText(item.getString("name").trim());
            describeTv.setText(item.getString("desc"));
            String serviceCode = item.getString("code");
            int serviceState = item.getInt("status");
            // The state line shows the formatted price first. The closed branch below replaces it
            // with "已关闭", so the price is only visible while the service is open.
            stateTv.setText(MoneyUtil.format(item.getString("price")) + "元/次");
            // Codes not listed here leave the icon's background as it was before.
            switch (serviceCode) {
                case "dhzx":
                    iconIv.setBackgroundResource(R.mipmap.lb_ic_service_call);
                    break;
                case "twcl":
                    iconIv.setBackgroundResource(R.mipmap.lb_ic_service_chat);
                    break;
                case "srls":
                    iconIv.setBackgroundResource(R.mipmap.lb_ic_home2_srls);
                    break;
            }
            //设置状态
            if (serviceState == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
                stateTv.setText("已关闭");
            }

            //设置点击事件
            itemView.setOnClickListener(new QuoteItemClickListener(this, checkBox, item, position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
