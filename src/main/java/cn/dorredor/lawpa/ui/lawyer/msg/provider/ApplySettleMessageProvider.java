/*
 * Renders the card for an LApplySettleMessage, a settlement request, listing the order numbers it
 * covers and the total amount. newView stores the inflating context in a field and tags the view
 * with a ViewHolder. fillView clears the two value views, joins the order_nos array one entry per
 * line and formats amount. A tap forwards the raw extra to OrderInfoApplySettleActivity using the
 * stored context, so newView must have run on this provider before any click. getContentSummary
 * always returns the same label.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.provider;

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
import cn.dorredor.lawpa.ui.lawyer.msg.OrderInfoApplySettleActivity;
import cn.dorredor.lawpa.ui.user.msg.message.LApplySettleMessage;
import cn.dorredor.lawpa.util.MoneyUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Title: 自定义ProviderTag结算申请
 */
@ProviderTag(messageContent = LApplySettleMessage.class,// 对应消息
        showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class ApplySettleMessageProvider extends IContainerItemProvider.MessageProvider<LApplySettleMessage> {

    // 自定义Message消息的ViewHolder
    class ViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView adviceNoView;
        TextView priceView;
    }

    /**
     * Overwritten on each newView call, so it holds the context of the most recent inflation.
     * openDetail starts its activity from it.
     */
    private Context context;

    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applysettle, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.applysettle_ll_layput);
        holder.titleView = view.findViewById(R.id.applysettle_tv_title);
        holder.adviceNoView = view.findViewById(R.id.settlement_tv_advice_no);
        holder.priceView = view.findViewById(R.id.applysettle_tv_price);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LApplySettleMessage content, UIMessage message) {

        fillView(v, position, content, message);
    }


    public void fillView(View v, int position, final LApplySettleMessage content, UIMessage message) {

        // 取出newView中设置的ViewHolder
        ViewHolder holder = (ViewHolder) v.getTag();

        // 自定义ProviderTag的标题栏
        holder.titleView.setText("您发起了结算申请");

        // 此source为自定义消息的extra字段值
        String source = content.getExtra();

        // Cleared before parsing so that a recycled row does not keep the previous message's order
        // numbers or amount when this message's JSON fails.
        holder.adviceNoView.setText("");
        holder.priceView.setText("");
        try {
            JSONObject jobj = new JSONObject(source);
            JSONArray jsonArray = jobj.getJSONArray("order_nos");
            int count = jsonArray.length();
            String s = "";
            // Every element but the last gets a trailing newline, with no separator after the
            // final one. For [101, 102, 103] the text becomes 101\n102\n103 on three lines, and an
            // empty array gives an empty string.
            for (int i = 0; i < count; i++) {
                if (i == (count - 1)) {
                    // get returns the stored value, and string concatenation uses its text form,
                    // so numeric and string order numbers both display.
                    s = s + jsonArray.get(i);
                } else {
                    s = s + jsonArray.get(i) + "\n";
                }

            }
            holder.adviceNoView.setText(s);

            // amount is read only after order_nos succeeds. A missing or non-array order_nos
            // throws first and leaves both views empty.
            String p = jobj.getString("amount");
            holder.priceView.setText(MoneyUtil.format(p));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Conversation-list text. It is fixed and ignores data.
     */
    public Spannable getContentSummary(LApplySettleMessage data) {

        return buildSummary(data);
    }

    public Spannable buildSummary(LApplySettleMessage data) {

        // 自定义ProviderTag在会话列表的展现形式
        String summary = "[结算申请]";
        return new SpannableString(summary);
    }

    @Override
    public void onItemClick(View view, int position, LApplySettleMessage content, UIMessage message) {
        openDetail(view, position, content, message);
    }

    /**
     * extra is not parsed here; the whole string is handed on under the key extra.
     */
    public void openDetail(View view, int position, LApplySettleMessage content, UIMessage message) {
        String source = content.getExtra();

        Intent intent = new Intent(context, OrderInfoApplySettleActivity.class);
        intent.putExtra("extra", source);
        context.startActivity(intent);
    }

    public void handleLongClick(View view, int position, LApplySettleMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LApplySettleMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }
}
