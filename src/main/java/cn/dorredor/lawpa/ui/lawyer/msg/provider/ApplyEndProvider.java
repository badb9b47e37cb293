/*
 * Renders end-of-service request messages as a card. Each overridden provider callback forwards to
 * a public method of the same role: bindContent, buildSummary, handleClick and handleLongClick.
 * newView builds the holder those methods read from the view tag. bindContent sets a fixed title
 * and fills the description, formatted end time and duration from the JSON extra. The summary is a
 * fixed label and both click handlers are empty.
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
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.ui.user.msg.message.CApplyEndMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：结束服务申请消息
 */
@ProviderTag(messageContent = CApplyEndMessage.class)
public class ApplyEndProvider extends IContainerItemProvider.MessageProvider<CApplyEndMessage> {//指定messageContent类型, 得到更精确的类型

    /**
     * Stored as the view tag by newView; bindContent casts the tag back to this type.
     */
    class ApplyEndHolder {
        LinearLayout layout;
        TextView titleView;//标题
        TextView summaryView;//描述
        TextView timeView;//结束时间
        TextView durationView;//服务时长
    }

    /**
     * 显示的layout中的View设置内容, 监听事件，覆写者需要关注。
     * @param view view 为 newView 方法初始化的 layout
     * @param position 显示的位置
     * @param content 消息的具体内容。
     * @param message 消息的包装类。里面带有消息显示所需的所有信息。
     */
    @Override
    public void bindView(View view, int position, CApplyEndMessage content, UIMessage message) {
        // All binding happens in bindContent, so changes to what the card shows belong there.
        bindContent(view, position, content, message);
    }

    /**
     * 返回消息的摘要，用于会话列表等处显示
     */
    @Override
    public Spannable getContentSummary(CApplyEndMessage data) {
        return buildSummary(data);
    }

    /**
     * 消息点击事件
     */
    @Override
    public void onItemClick(View view, int position, CApplyEndMessage content, UIMessage message) {
        handleClick(view, position, content, message);
    }

    // 消息长按事件
    @Override
    public void onItemLongClick(View view, int position, CApplyEndMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    /**
     * 初始化view.
     * @return View 可以 inflate 一个 layout xml 文件。
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyend, null);
        ApplyEndHolder holder = new ApplyEndHolder();

        holder.layout = view.findViewById(R.id.applyend_ll_layput);
        holder.titleView = view.findViewById(R.id.applyend_tv_title);
        holder.summaryView = view.findViewById(R.id.applyend_tv_summary);
        holder.timeView = view.findViewById(R.id.applyend_tv_time);
        holder.durationView = view.findViewById(R.id.applyend_tv_duration);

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
    public void bindContent(View view, int position, CApplyEndMessage content, UIMessage message) {
        ApplyEndHolder holder = (ApplyEndHolder) view.getTag();
        // Set before parsing, so the title shows even when the extra cannot be parsed.
        holder.titleView.setText("律师发起了结束服务申请");

        String extraJson = content.getExtra();

        try {
            // Expects the keys desc, endtime and duration; bad JSON or a missing key ends the
            // fills at that point and leaves the remaining fields with their previous text.
            JSONObject json = new JSONObject(extraJson);

            holder.summaryView.setText(json.getString("desc"));
            // The raw endtime string goes through TimeFormatter.format before display, while
            // duration is shown exactly as received.
            holder.timeView.setText(TimeFormatter.format(json.getString("endtime")));
            holder.durationView.setText(json.getString("duration"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回消息的摘要，用于会话列表等处显示
     */
    public Spannable buildSummary(CApplyEndMessage data) {
        // Fixed label, independent of the message's content.
        return new SpannableString("[结算申请]");
    }

    /**
     * 消息点击事件
     */
    public void handleClick(View view, int position, CApplyEndMessage content, UIMessage message) {

    }

    /**
     * 消息长按事件
     */
    public void handleLongClick(View view, int position, CApplyEndMessage content, UIMessage message) {

    }
}
