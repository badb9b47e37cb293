/*
 * Renders a refund request the user sent as a centered chat card and opens its detail screen on
 * tap. newView keeps the card's views in a holder on the view's tag. bindApplyRefund sets a fixed
 * title, then desc and the amount formatted by MoneyUtil, both read from the message's JSON extra.
 * openRefundDetail does not parse the extra. It passes the raw string to
 * UOrderInfoApplyRefundActivity, so the detail screen is started whatever the extra holds. The
 * list summary is fixed text.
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
import cn.dorredor.lawpa.ui.user.msg.message.CApplyrefundMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds this provider to CApplyrefundMessage; the card is centered, without portrait, and its
 * summary has no sender name.
 */
@ProviderTag(
        messageContent = CApplyrefundMessage.class,
        showPortrait = false,
        centerInHorizontal = true,
        showSummaryWithName = false
)
public class ApplyRefundProvider extends IContainerItemProvider.MessageProvider<CApplyrefundMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; bindApplyRefund reads the holder from the tag set below.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyrefund, null);
        ApplyRefundViewHolder holder = new ApplyRefundViewHolder();
        holder.layout = view.findViewById(R.id.applyrefund_ll_layput);
        holder.titleView = view.findViewById(R.id.applyrefund_tv_title);
        holder.contentView = view.findViewById(R.id.applyrefund_tv_content);
        holder.priceView = view.findViewById(R.id.applyrefund_tv_price);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CApplyrefundMessage content, UIMessage message) {
        bindApplyRefund(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CApplyrefundMessage messageContent) {
        return buildSummary(messageContent);
    }

    @Override
    public void onItemClick(View view, int position, CApplyrefundMessage content, UIMessage message) {
        openRefundDetail(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CApplyrefundMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    public void bindApplyRefund(View v, int position, CApplyrefundMessage content, UIMessage data) {
        ApplyRefundViewHolder holder = (ApplyRefundViewHolder) v.getTag();
        // The title is set before parsing, so it appears regardless of the extra.
        holder.titleView.setText("您发起了退款申请");
        String extra = content.getExtra();
        try {
            // desc is read before amount. A missing desc skips the price too, and any view not
            // reached keeps its previous text.
            JSONObject json = new JSONObject(extra);
            holder.contentView.setText(json.getString("desc"));
            // amount is read with getString, so a numeric JSON value arrives at MoneyUtil.format
            // as its string form.
            holder.priceView.setText(MoneyUtil.format(json.getString("amount")));
        } catch (JSONException e) {
            // Invalid JSON or a missing key is only logged; the title stays.
            e.printStackTrace();
        }
    }

    public Spannable buildSummary(CApplyrefundMessage content) {
        return new SpannableString("[退款申请]");
    }

    /**
     * Starts the detail screen from the clicked view's context without checking the extra first.
     */
    public void openRefundDetail(View view, int position, CApplyrefundMessage content, UIMessage message) {
        String extra = content.getExtra();
        Context context = view.getContext();
        Intent intent = new Intent(context, UOrderInfoApplyRefundActivity.class);
        // The detail screen gets the same JSON that binding used, under the key extra.
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    /**
     * Long-pressing the card does nothing.
     */
    public void handleLongClick(View view, int position, CApplyrefundMessage content, UIMessage message) {

    }

    /**
     * Views cached in newView; bindApplyRefund fills titleView, contentView and priceView.
     */
    class ApplyRefundViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView summaryView;
        TextView contentView;
        TextView priceView;
    }




}
