/*
 * Shows a custom notice message as a centered text row in the io.rong imkit conversation view, and
 * supplies the text used for its unread summary. Both the row and the summary parse the message
 * content as JSON and show the string stored under the current UserSession role, with a generic
 * notice text as the fallback. newView inflates the row and keeps a ViewHolder in the view's tag,
 * and fillView reads that tag back. Every row passed to bindView must therefore have been created
 * by newView first. Click and long-click are forwarded to handlers that do nothing.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.msg.message.SInfoNtfMessage;
import cn.dorredor.lawpa.ui.session.UserSession;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag binds this provider to SInfoNtfMessage and draws it centered, with no avatar and no
 * sender name in front of the summary.
 */
@ProviderTag(messageContent = SInfoNtfMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true)
public class SInfoNtfProvider extends IContainerItemProvider.MessageProvider<SInfoNtfMessage> {

    /**
     * Holds the context most recently passed to newView.
     */
    private Context context;

    /**
     * 将消息内容绑定到视图
     */
    @Override
    public void bindView(View v, int  position, SInfoNtfMessage content, UIMessage message) {
        // Works only on views built by newView, because fillView casts the view's tag to
        // ViewHolder.
        fillView(v, position, content,  message);
    }
    /**
     * 会话界面或停靠在systembar里的未读提醒
     */
    @Override
    public Spannable getContentSummary(SInfoNtfMessage content) {
        // Uses the same role-keyed lookup as fillView, so the list summary and the row show the
        // same text.
        return buildSummary(content);
    }
    /**
     * 点击消息时执行
     */
    @Override
    public void onItemClick(View view, int position, SInfoNtfMessage content, UIMessage message) {
        handleItemClick(view, position, content,  message);
    }
    /**
     * 长按消息时执行
     */
    @Override
    public void onItemLongClick(View view, int position, SInfoNtfMessage content, UIMessage message) {
        handleItemLongClick(view, position, content,  message);
    }
    /**
     * 给消息界面赋值的容器包含的id，类似于ListView的convert方法
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflates a fresh row for each call, without attaching it to the group.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_infontf, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.messageText = view.findViewById(R.id.infontf_tv_msg);
        // The tag lets fillView reach the text view without searching the layout again.
        view.setTag(holder);
        return view;
    }
    /**
     * 赋值
     */
    public void fillView(View v, int position, SInfoNtfMessage content, UIMessage message) {
        // Throws ClassCastException if the view's tag is not a ViewHolder, for example on a view
        // that newView did not build.
        ViewHolder holder = (ViewHolder) v.getTag();
        String infoNtfStr = content.getContent();
        try {
            // The content is a JSON object keyed by role, and only the entry for the current
            // UserSession role is shown. Bad JSON or a missing key shows the generic notice text.
            JSONObject json =  new JSONObject(infoNtfStr);
            // For example, if getRole() returns "x" and the content is {"x":"hello"}, the row
            // shows "hello". A non-string value is shown as its string form.
            holder.messageText.setText(json.getString(UserSession.getRole()));
        } catch (JSONException e) {
            e.printStackTrace();
            holder.messageText.setText("系统消息");
        }
    }
    /**
     * 未读消息内容展示
     */
    public Spannable buildSummary(SInfoNtfMessage content) {
        // The fallback is set before parsing, so if any JSONException occurs the summary keeps the
        // generic text.
        String infoNtfStr = "系统消息";
        try {
            String raw = content.getContent();
            JSONObject json =  new JSONObject(raw);
            infoNtfStr = json.getString(UserSession.getRole());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns plain text with no spans attached.
        return new SpannableStringBuilder(infoNtfStr);
    }
    /**
     * 收到的消息，在会话界面中的点击事件
     */
    public void handleItemClick(View view, int position, SInfoNtfMessage content, UIMessage message) {
    }
    /**
     * 收到的消息，在会话界面中的长按事件
     */
    public void handleItemLongClick(View view, int position, SInfoNtfMessage content, UIMessage message) {
    }

    /**
     * Caches the single text view of a notice row.
     */
    class ViewHolder {
        TextView messageText;
    }
}
