/*
 * Renders settlement-request messages as a horizontally centred card without a portrait. The
 * overridden callbacks forward to public methods of matching role, and newView stores a holder in
 * the view tag. bindContent fills that holder from the message's JSON extra: a fixed title, the
 * order numbers from an array joined one per line, and the total amount. The summary is a fixed
 * label and click handling is empty.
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
import cn.dorredor.lawpa.ui.user.msg.message.CApplySettleMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：结算申请消息
 */
@ProviderTag(
        messageContent = CApplySettleMessage.class,
        showPortrait = false,
        centerInHorizontal = true
)
public class ApplySettleProvider extends IContainerItemProvider.MessageProvider<CApplySettleMessage> {//指定messageContent类型, 得到更精确的类型
    /**
     * Created and tagged by newView; bindContent casts the view tag back to this type.
     */
    class ApplySettleHolder {
        LinearLayout layout;
        TextView titleView;//标题
        TextView adviceNoView;//订单编号
        TextView priceView;//总结算金额
    }

    /**
     * 显示的layout中的View设置内容, 监听事件，覆写者需要关注。
     * @param view view 为 newView 方法初始化的 layout
     * @param position 显示的位置
     * @param content 消息的具体内容。
     * @param message 消息的包装类。里面带有消息显示所需的所有信息。
     */
    @Override
    public void bindView(View view, int position, CApplySettleMessage content, UIMessage message) {
        // All binding happens in bindContent, so changes to the card belong there.
        bindContent(view, position, content, message);
    }

    /**
     * 返回消息的摘要，用于会话列表等处显示
     */
    @Override
    public Spannable getContentSummary(CApplySettleMessage data) {
        return buildSummary(data);
    }

    /**
     * 消息点击事件
     */
    @Override
    public void onItemClick(View view, int position, CApplySettleMessage content, UIMessage message) {
        handleClick(view, position, content, message);
    }

    // 消息长按事件
    @Override
    public void onItemLongClick(View view, int position, CApplySettleMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    /**
     * 初始化view.
     * @return View 可以 inflate 一个 layout xml 文件。
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applysettle, null);
        ApplySettleHolder holder = new ApplySettleHolder();

        holder.layout = view.findViewById(R.id.applysettle_ll_layput);
        holder.titleView = view.findViewById(R.id.applysettle_tv_title);
        holder.adviceNoView = view.findViewById(R.id.settlement_tv_advice_no);
        holder.priceView = view.findViewById(R.id.applysettle_tv_price);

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
    public void bindContent(View view, int position, CApplySettleMessage content, UIMessage message) {
        // Set before parsing, so the title shows even when the extra fails.
        ApplySettleHolder holder = (ApplySettleHolder) view.getTag();
        holder.titleView.setText("律师发起了结算申请");

        String extraJson = content.getExtra();
        // Both fields are cleared first, so if parsing fails a reused view shows blanks instead of
        // an earlier message's order numbers or amount.
        holder.adviceNoView.setText("");
        holder.priceView.setText("");

        try {
            JSONObject json = new JSONObject(extraJson);

            // order_nos must be a JSON array; an empty array leaves num at 0, skips the loop and
            // shows an empty string.
            JSONArray array = json.getJSONArray("order_nos");
            int num = array.length();
            String orderNos = "";
            // Separators go only between entries: for ["A1","B2","C3"], j=0 and j=1 append a
            // newline, and j=2 (num - 1) appends none, giving "A1\nB2\nC3".
            for (int j = 0; j < num; j++) {
                if(j == (num - 1)) {
                    // Entries are concatenated through their string form, so a numeric entry 123
                    // shows as "123".
                    orderNos = orderNos + array.get(j);
                } else {
                    orderNos = orderNos + array.get(j) + "\n";
                }
            }
            // Set before amount is read, so a missing amount still leaves the order numbers shown
            // while the price stays blank.
            holder.adviceNoView.setText(orderNos);
            holder.priceView.setText(json.getString("amount"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回消息的摘要，用于会话列表等处显示
     */
    public Spannable buildSummary(CApplySettleMessage data) {
        // Fixed label, independent of the message's content.
        return new SpannableString("[结算申请]");
    }

    /**
     * 消息点击事件
     */
    public void handleClick(View view, int position, CApplySettleMessage content, UIMessage message) {

    }

    /**
     * 消息长按事件
     */
    public void handleLongClick(View view, int position, CApplySettleMessage content, UIMessage message) {

    }
}
