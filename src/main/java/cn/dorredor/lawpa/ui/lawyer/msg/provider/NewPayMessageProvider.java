/*
 * Renders CNewPayMessage items as a centred card without the sender portrait, for a paid service
 * item. The card shows a fixed title plus the item's name, description and amount. newView
 * inflates the newpay layout and keeps its text views in a ViewHolder tag, and bindNewPay fills
 * them from the message's extra JSON. The conversation summary is a fixed label.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.msg.message.CNewPayMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CNewPayMessage.class, showPortrait = false,
        centerInHorizontal = true)
public class NewPayMessageProvider extends IContainerItemProvider.MessageProvider<CNewPayMessage> {
    class ViewHolder {
        LinearLayout payLayout;
        //标题
        TextView titleText;
        //服务项目名称
        TextView serviceNameText;
        //内容
        TextView contentText;
        //价格
        TextView priceText;


    }

    /**
     * Holds the Context passed to the latest newView call; one value is shared by all views from
     * this provider.
     */
    private Context context;


    // 初始化View

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_newpay, null);

        ViewHolder holder = new ViewHolder();

        holder.payLayout = view.findViewById(R.id.newpay_ll_layput);
        holder.titleText = view.findViewById(R.id.newpay_tv_title);
        holder.serviceNameText = view.findViewById(R.id.newpay_tv_service_name);
        holder.contentText = view.findViewById(R.id.newpay_tv_content);
        holder.priceText = view.findViewById(R.id.newpay_tv_price);


        // bindNewPay casts this tag back, so it relies on the view having come from this newView.
        view.setTag(holder);
        return view;
    }

    // 按位置，数据，绑定这个消息
    @Override
    public void bindView(View v, int position, CNewPayMessage content, UIMessage message) {
        bindNewPay(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CNewPayMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CNewPayMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CNewPayMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    //绑定付费项目信息
    public void bindNewPay(View view, int position, CNewPayMessage message, UIMessage ui){

        ViewHolder holder = (ViewHolder)view.getTag();
        // The title is a fixed string written on every bind before parsing, so it shows even when
        // the JSON cannot be read.
        holder.titleText.setText("律师发起了新的付费项目");

        JSONObject jo;
        String extra = message.getExtra();

        // name, desc and amount are read in that order. The first missing key or invalid JSON ends
        // the block, and views not yet reached keep what a reused view showed before. getString
        // turns a numeric amount into plain text, e.g. 99.5 displays as "99.5" with no currency
        // formatting.
        try {
            jo = new JSONObject(extra);
            holder.serviceNameText.setText(jo.getString("name"));


            holder.contentText.setText(jo.getString("desc"));

            holder.priceText.setText(jo.getString("amount"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //内容提要
    public Spannable buildSummary(CNewPayMessage data) {
        Spannable spannable = new SpannableString("[付费服务]");
        return spannable;
    }

    //点击消息
    public void handleItemClick(View view, int position, CNewPayMessage content, UIMessage message) {
    }

    //长按消息
    public void handleItemLongClick(View view, int position, CNewPayMessage content, UIMessage message) {
    }
}
