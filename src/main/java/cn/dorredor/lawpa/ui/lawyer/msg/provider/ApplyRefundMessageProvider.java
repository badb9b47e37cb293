/*
 * Renders the centred, portrait-less card for an LApplyrefundMessage, a refund request raised by
 * the user. newView inflates the layout and tags it with a ViewHolder, and fillView shows the
 * description and a formatted amount from the JSON in the extra field. The conversation list shows
 * the fixed label from buildSummary. A tap passes the raw extra string unchanged to
 * OrderInfoApplyRefundActivity, so no JSON is parsed on click.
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
import cn.dorredor.lawpa.ui.lawyer.msg.OrderInfoApplyRefundActivity;
import cn.dorredor.lawpa.ui.user.msg.message.LApplyrefundMessage;
import cn.dorredor.lawpa.util.MoneyUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Title: 自定义ProviderTag退款申请
 */
@ProviderTag(messageContent = LApplyrefundMessage.class,// 对应消息
        showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class ApplyRefundMessageProvider extends IContainerItemProvider.MessageProvider<LApplyrefundMessage> {

    // 自定义Message消息的ViewHolder
    class ViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView subtitleView;
        TextView contentView;
        TextView priceView;
    }

    /**
     * Views are looked up by id once here and reused on every later bind through the view's tag.
     */
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyrefund, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.applyrefund_ll_layput);
        holder.titleView = view.findViewById(R.id.applyrefund_tv_title);
        holder.contentView = view.findViewById(R.id.applyrefund_tv_content);
        holder.priceView = view.findViewById(R.id.applyrefund_tv_price);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LApplyrefundMessage content, UIMessage message) {

        fillView(v, position, content, message);
    }


    /**
     * desc is read before amount. A missing desc leaves both views unset by this call, and a
     * missing amount leaves only the price unset.
     */
    public void fillView(View v, int position, final LApplyrefundMessage content, UIMessage message) {

        // 取出newView中设置的ViewHolder
        ViewHolder holder = (ViewHolder) v.getTag();

        // 自定义ProviderTag的标题栏
        holder.titleView.setText("用户发起了退款申请");

        // 此source为自定义消息的extra字段值
        String source = content.getExtra();

        try {
            JSONObject jobj = new JSONObject(source);

            // content: 具体的服务内容描述
            String d = jobj.getString("desc");
            holder.contentView.setText(d);

            String a = jobj.getString("amount");
            // amount is read with getString, which also returns a numeric JSON value in string
            // form, and then goes through MoneyUtil.format.
            holder.priceView.setText(MoneyUtil.format(a));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Conversation-list text. It is fixed and does not depend on the message.
     */
    public Spannable getContentSummary(LApplyrefundMessage data) {

        return buildSummary(data);
    }

    public Spannable buildSummary(LApplyrefundMessage data) {

        // 自定义ProviderTag在会话列表的展现形式，这里展现为“[用户退款]”
        String summary = "[用户退款]";
        return new SpannableString(summary);
    }

    @Override
    public void onItemClick(View view, int position, LApplyrefundMessage content, UIMessage message) {
        openDetail(view, position, content, message);
    }

    /**
     * No parsing happens here, so a tap opens the detail screen even when extra is not valid JSON.
     * The whole string is passed under the key extra.
     */
    public void openDetail(View view, int position, LApplyrefundMessage content, UIMessage message) {
        String source = content.getExtra();
        // The context is taken from the tapped view rather than stored in the provider.
        Context context = view.getContext();

        Intent intent = new Intent(context, OrderInfoApplyRefundActivity.class);
        intent.putExtra("extra", source);
        context.startActivity(intent);
    }

    public void handleLongClick(View view, int position, LApplyrefundMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LApplyrefundMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }
}
