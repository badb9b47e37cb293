/*
 * Renders refund-request messages as a horizontally centred card without a portrait, as the
 * ProviderTag sets. The overridden callbacks forward to bindContent, buildSummary, handleClick and
 * handleLongClick. newView inflates the layout and stores a holder as the view tag. bindContent
 * reads that holder back, sets a fixed title, and fills the description and amount from the
 * message's JSON extra. The summary is a fixed label and the click handlers do nothing.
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
import cn.dorredor.lawpa.ui.user.msg.message.CApplyrefundMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：退款申请消息
 */
@ProviderTag(
        messageContent = CApplyrefundMessage.class,
        showPortrait = false,
        centerInHorizontal = true
)
public class ApplyRefundProvider extends IContainerItemProvider.MessageProvider<CApplyrefundMessage> {//指定messageContent类型, 得到更精确的类型
    /**
     * Filled by newView and read back from the view tag in bindContent; only the views looked up
     * there are usable.
     */
    class ApplyRefundHolder {
        LinearLayout layout;
        TextView titleView;//标题
        TextView unusedView;
        TextView contentView;//申请退款描述
        TextView priceView;//退款金额
    }

    /**
     * 显示的layout中的View设置内容, 监听事件，覆写者需要关注。
     * @param view view 为 newView 方法初始化的 layout
     * @param position 显示的位置
     * @param content 消息的具体内容。
     * @param message 消息的包装类。里面带有消息显示所需的所有信息。
     */
    @Override
    public void bindView(View view, int position, CApplyrefundMessage content, UIMessage message) {
        // All binding happens in bindContent, so changes to the card belong there.
        bindContent(view, position, content, message);
    }

    /**
     * 返回消息的摘要，用于会话列表等处显示
     */
    @Override
    public Spannable getContentSummary(CApplyrefundMessage data) {
        return buildSummary(data);
    }

    /**
     * 消息点击事件
     */
    @Override
    public void onItemClick(View view, int position, CApplyrefundMessage content, UIMessage message) {
        handleClick(view, position, content, message);
    }

    // 消息长按事件
    @Override
    public void onItemLongClick(View view, int position, CApplyrefundMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    /**
     * 初始化view.
     * @return View 可以 inflate 一个 layout xml 文件。
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyrefund, null);
        ApplyRefundHolder holder = new ApplyRefundHolder();

        // Each id must exist in the refund layout, because findViewById returns null for a missing
        // id and the matching setText in bindContent would then fail.
        holder.layout = view.findViewById(R.id.applyrefund_ll_layput);
        holder.titleView = view.findViewById(R.id.applyrefund_tv_title);
        holder.contentView = view.findViewById(R.id.applyrefund_tv_content);
        holder.priceView = view.findViewById(R.id.applyrefund_tv_price);

        view.setTag(holder);
        return view;
    }

    /**
     * 显示的layout中的View设置内容, 监听事件，覆写者需要关注。
     * @param view view 为 newView 方法初始化的 layout
     * @param position 显示的位置
     * @param content 消息的具体内容。
     * @param message 消息的包装类。里面带有消息显示所需的所有信息。
     */
    public void bindContent(View view, int position, CApplyrefundMessage content, UIMessage message) {
        ApplyRefundHolder holder = (ApplyRefundHolder) view.getTag();
        // Set before parsing, so it shows even when the extra is invalid.
        holder.titleView.setText("您发起了退款申请");

        String extraJson = content.getExtra();

        try {
            // Expects a JSON object with desc and amount; a parse failure or missing key is only
            // logged and stops the remaining fills.
            JSONObject json = new JSONObject(extraJson);

            holder.contentView.setText(json.getString("desc") + "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8");
            // amount is shown as the raw string from the extra, with no number or currency
            // formatting.
            holder.priceView.setText(json.getString("amount"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回消息的摘要，用于会话列表等处显示
     */
    public Spannable buildSummary(CApplyrefundMessage data) {
        // Fixed label, independent of the message's content.
        return new SpannableString("[退款申请]");
    }

    /**
     * 消息点击事件
     */
    public void handleClick(View view, int position, CApplyrefundMessage content, UIMessage message) {

    }

    /**
     * 消息长按事件
     */
    public void handleLongClick(View view, int position, CApplyrefundMessage content, UIMessage message) {

    }
}
