/*
 * Shows a refund-request card and opens the refund detail screen when the card is tapped. Binding
 * sets a fixed title, then fills the description and a formatted amount from the message's JSON
 * extra. A tap does not parse the extra; it forwards the raw string to
 * UOrderInfoApplyRefundActivity, which does its own reading. The list preview is a fixed label.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoApplyRefundActivity;
import cn.dorredor.lawpa.ui.user.msg.message.LApplyrefundMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款提供者
 */
@ProviderTag(messageContent = LApplyrefundMessage.class, showPortrait = false, centerInHorizontal = true)
public class LApplyRefundProvider extends IContainerItemProvider.MessageProvider<LApplyrefundMessage> {
    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyrefund, null);

        ApplyRefundHolder holder = new ApplyRefundHolder();
        // Only the layout, title, content and price views are looked up; the holder's summaryView
        // is never assigned here.
        holder.layout = view.findViewById(R.id.applyrefund_ll_layput);
        holder.titleView = view.findViewById(R.id.applyrefund_tv_title);
        holder.contentView = view.findViewById(R.id.applyrefund_tv_content);
        holder.priceView = view.findViewById(R.id.applyrefund_tv_price);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, LApplyrefundMessage customizeApplyRefundMessage, UIMessage uiMessage) {
        bindApplyRefund(view, i, customizeApplyRefundMessage, uiMessage);
    }

    public void bindApplyRefund(View view, int i, LApplyrefundMessage message, UIMessage uiMessage) {
        ApplyRefundHolder holder = (ApplyRefundHolder) view.getTag();
        // The title is set before parsing, so it shows even when the extra cannot be parsed.
        holder.titleView.setText("用户发起了退款申请");
        String extra = message.getExtra();
        try {
            // Reads "desc" and then "amount". If "desc" is missing, the price view is not updated
            // either and keeps the row's previous text.
            JSONObject object = new JSONObject(extra);
            holder.contentView.setText(object.getString("desc"));
            // The amount stays a string from JSON and goes to MoneyUtil.formatAmount for display;
            // the value is not parsed as a number here.
            holder.priceView.setText(MoneyUtil.formatAmount(object.getString("amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class ApplyRefundHolder {
        LinearLayout layout;
        TextView titleView;
        TextView summaryView;
        TextView contentView;
        TextView priceView;
    }

    @Override
    public Spannable getContentSummary(LApplyrefundMessage customizeApplyRefundMessage) {
        return buildSummary(customizeApplyRefundMessage);
    }

    @Override
    public void onItemClick(View view, int i, LApplyrefundMessage customizeApplyRefundMessage, UIMessage uiMessage) {
        onMessageClick(view, i, customizeApplyRefundMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, LApplyrefundMessage customizeApplyRefundMessage, UIMessage uiMessage) {
        onMessageLongClick(view, i, customizeApplyRefundMessage, uiMessage);
    }

    public Spannable buildSummary(LApplyrefundMessage message) {
        // Fixed preview label for the conversation list.
        return new SpannableString("[用户退款]");
    }

    public void onMessageClick(View view, int i, LApplyrefundMessage customizeApplyRefundMessage, UIMessage uiMessage) {

        // Passed unparsed under "extra", so the card opens the detail screen even when the extra
        // would fail to parse during binding.
        String extra = customizeApplyRefundMessage.getExtra();

        Intent intent = new Intent(view.getContext(), UOrderInfoApplyRefundActivity.class);
        intent.putExtra("extra", extra);
        view.getContext().startActivity(intent);
    }

    /**
     * Empty, so a long press does nothing.
     */
    public void onMessageLongClick(View view, int i, LApplyrefundMessage customizeApplyRefundMessage, UIMessage uiMessage) {
    }
}
