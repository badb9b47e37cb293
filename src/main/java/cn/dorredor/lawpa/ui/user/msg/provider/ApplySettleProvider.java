/*
 * Renders the lawyer's settlement request as a centered chat card listing the order numbers it
 * covers and the amount, and opens a detail screen on tap. newView keeps the card's views in a
 * holder on the view's tag. bindApplySettle clears both value views, then reads order_nos, a JSON
 * array, and amount from the message's JSON extra. A tap hands the raw extra to
 * UOrderInfoApplySettleActivity without parsing it. The list summary is fixed text.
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
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoApplySettleActivity;
import cn.dorredor.lawpa.ui.user.msg.message.CApplySettleMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds this provider to CApplySettleMessage; the card is centered, without portrait, and its
 * summary has no sender name.
 */
@ProviderTag(
        messageContent = CApplySettleMessage.class,
        showPortrait = false,
        centerInHorizontal = true,
        showSummaryWithName = false
)
public class ApplySettleProvider extends IContainerItemProvider.MessageProvider<CApplySettleMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; bindApplySettle casts the tag set below back to the holder.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applysettle, null);
        ApplySettleViewHolder holder = new ApplySettleViewHolder();
        holder.layout = view.findViewById(R.id.applysettle_ll_layput);
        holder.titleView = view.findViewById(R.id.applysettle_tv_title);
        holder.adviceNoView = view.findViewById(R.id.settlement_tv_advice_no);
        holder.priceView = view.findViewById(R.id.applysettle_tv_price);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CApplySettleMessage content, UIMessage message) {
        bindApplySettle(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CApplySettleMessage messageContent) {
        return buildSummary(messageContent);
    }

    @Override
    public void onItemClick(View view, int position, CApplySettleMessage content, UIMessage message) {
        openSettleDetail(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CApplySettleMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    public void bindApplySettle(View v, int position, CApplySettleMessage content, UIMessage data) {
        ApplySettleViewHolder holder = (ApplySettleViewHolder) v.getTag();
        // The title is set before parsing, so it appears whatever the extra holds.
        holder.titleView.setText("律师发起了结算申请");
        String extra = content.getExtra();
        // Both value views are emptied first, so text bound to this view earlier never remains
        // after a parse failure.
        holder.adviceNoView.setText("");
        holder.priceView.setText("");
        try {
            JSONObject json = new JSONObject(extra);
            // order_nos must be an array; each item is appended through string concatenation, so
            // strings and numbers both work.
            JSONArray order_nos = json.getJSONArray("order_nos");
            int length = order_nos.length();
            String adviceNoStr = "";
            // 订单号逐行显示，最后一个不换行
            for (int i = 0; i < length; i++) {
                // Example: items A1, B2, C3 give A1, B2 and C3 on three lines with no trailing
                // newline. A single item gives just that item, and an empty array gives an empty
                // string.
                if (i == length - 1) {
                    adviceNoStr += order_nos.get(i);
                } else {
                    adviceNoStr += order_nos.get(i) + "\n";
                }
            }
            // Set before amount is read, so when amount is missing the order numbers stay visible
            // while the price stays blank from the reset above.
            holder.adviceNoView.setText(adviceNoStr);
            // The amount is read after the order numbers. A missing or non-array order_nos leaves
            // both views empty.
            holder.priceView.setText(MoneyUtil.format(json.getString("amount")));
        } catch (JSONException e) {
            // Any JSON error is only logged; the views keep the state reached before the error.
            e.printStackTrace();
        }
    }

    /**
     * Fixed summary text, independent of the content.
     */
    public Spannable buildSummary(CApplySettleMessage content) {
        return new SpannableString("[结算申请]");
    }

    /**
     * No parsing happens here, so the detail screen opens even when this card failed to bind.
     */
    public void openSettleDetail(View view, int position, CApplySettleMessage content, UIMessage message) {
        String extra = content.getExtra();
        Context context = view.getContext();
        Intent intent = new Intent(context, UOrderInfoApplySettleActivity.class);
        // The unparsed extra is passed under the key extra.
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    /**
     * Long-pressing the card does nothing.
     */
    public void handleLongClick(View view, int position, CApplySettleMessage content, UIMessage message) {

    }

    /**
     * Views found once in newView and reused by bindApplySettle.
     */
    class ApplySettleViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView adviceNoView;
        TextView priceView;
    }




}
