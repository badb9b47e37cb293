/*
 * Renders a settlement-application message in the chat list as a centered card without an avatar,
 * and opens a detail screen when the card is tapped. The chat framework calls newView to inflate
 * the card and attach a holder, then bindView for each message to show. bindView depends on that
 * holder being in the view's tag. For display, the message's extra string is parsed as JSON. On a
 * tap, the same raw string is passed to the detail activity without parsing. The conversation
 * summary is a fixed bracketed label.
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
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoApplySettleActivity;
import cn.dorredor.lawpa.ui.user.msg.message.LApplySettleMessage;
import cn.dorredor.lawpa.util.MoneyUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties this provider to LApplySettleMessage; showPortrait false and centerInHorizontal true draw
 * the row as a centered card with no avatar.
 */
@ProviderTag(messageContent = LApplySettleMessage.class,
        showPortrait = false,
        centerInHorizontal = true)
public class ApplySettleMessageProvider extends IContainerItemProvider.MessageProvider<LApplySettleMessage> {
    @Override
    public void bindView(View view, int i, LApplySettleMessage applySettleMessage, UIMessage uiMessage) {
        fillView(view, i, applySettleMessage, uiMessage);
    }

    @Override
    public Spannable getContentSummary(LApplySettleMessage lApplySettleMessage) {
        return buildSummary(lApplySettleMessage);
    }

    @Override
    public void onItemClick(View view, int i, LApplySettleMessage applySettleMessage, UIMessage uiMessage) {
        openOrderDetail(view, i, applySettleMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, LApplySettleMessage applySettleMessage, UIMessage uiMessage) {
        handleLongClick(view, i, applySettleMessage, uiMessage);
    }

    class ApplySettleViewHolder {
        LinearLayout layout;
        TextView title;
        TextView adviceNo;
        TextView price;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The layout is inflated with a null parent, so no parent-based layout params are applied
        // at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applysettle, null);
        ApplySettleViewHolder holder = new ApplySettleViewHolder();
        holder.layout = view.findViewById(R.id.applysettle_ll_layput);
        holder.title = view.findViewById(R.id.applysettle_tv_title);
        holder.adviceNo = view.findViewById(R.id.settlement_tv_advice_no);
        holder.price = view.findViewById(R.id.applysettle_tv_price);
        // fillView casts this tag back to ApplySettleViewHolder, so it only works on views created
        // here.
        view.setTag(holder);
        return view;
    }

    public void fillView(View v, int position, LApplySettleMessage content, UIMessage message) {
        ApplySettleViewHolder holder = (ApplySettleViewHolder) v.getTag();

        holder.title.setText("您发起了结算申请");

        String data = content.getExtra();
        // Both fields are cleared before parsing because rows are reused; a parse failure then
        // shows blanks instead of another message's values.
        holder.adviceNo.setText("");
        holder.price.setText("");
        JSONObject extra = null;
        try {
            extra = new JSONObject(data);
            // The extra must hold an "order_nos" array and an "amount" string; a missing key or
            // bad JSON jumps to the catch, leaving later fields empty.
            JSONArray orderNos = extra.getJSONArray("order_nos");
            int len = orderNos.length();
            String strNos = "";
            // Joins the order numbers with a newline between entries and none after the last:
            // ["A1","B2"] gives "A1\nB2", and an empty array gives "".
            for (int i = 0; i < len; i++) {
                if (i == len - 1)
                    strNos += orderNos.get(i);
                else
                    strNos += orderNos.get(i)+"\n";
            }
            holder.adviceNo.setText(strNos);
            holder.price.setText(MoneyUtil.format(extra.getString("amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message gets the same label; the content is not read.
     */
    public Spannable buildSummary(LApplySettleMessage content) {
        return new SpannableString("[结算申请]");
    }

    public void openOrderDetail(View v, int position, LApplySettleMessage content, UIMessage message) {
        // The whole extra string is forwarded unparsed under the key "extra", not as separate
        // fields.
        String data = content.getExtra();
        Context context = v.getContext();
        Intent mIntent = new Intent(context, UOrderInfoApplySettleActivity.class);
        mIntent.putExtra("extra", data);
        context.startActivity(mIntent);
    }

    /**
     * A long-press does nothing.
     */
    public void handleLongClick(View v, int position, LApplySettleMessage content, UIMessage message) {
    }
}
