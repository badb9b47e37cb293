/*
 * Shows a system notice whose text depends on the current user's role. The message content is a
 * JSON object keyed by role. Both the row and the conversation summary look up the entry for
 * UserSession.getRole(). Each falls back to the same fixed text when the content cannot be parsed
 * or has no entry for that role. newView inflates the same layout and text view id that
 * InfoNtfMessageProvider uses. Taps do nothing.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.msg.message.SInfoNtfMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The row is centered with no avatar, and showSummaryWithName is off so the summary appears
 * without a sender name.
 */
@ProviderTag(messageContent = SInfoNtfMessage.class,
        showPortrait = false,
        centerInHorizontal = true,
        showSummaryWithName = false
)
public class SystemInfoNtfMessageProvider extends IContainerItemProvider.MessageProvider<SInfoNtfMessage> {

    class SystemInfoNtfViewHolder {
        TextView message;
    }

    @Override
    public void bindView(View view, int i, SInfoNtfMessage infoNtfMessage, UIMessage uiMessage) {
        fillView(view, i, infoNtfMessage, uiMessage);
    }

    @Override
    public Spannable getContentSummary(SInfoNtfMessage infoNtfMessage) {
        return buildSummary(infoNtfMessage);
    }

    @Override
    public void onItemClick(View view, int i, SInfoNtfMessage infoNtfMessage, UIMessage uiMessage) {
        handleClick(view, i, infoNtfMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, SInfoNtfMessage infoNtfMessage, UIMessage uiMessage) {
        handleLongClick(view, i, infoNtfMessage, uiMessage);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_infontf, null);
        SystemInfoNtfViewHolder holder = new SystemInfoNtfViewHolder();
        holder.message = view.findViewById(R.id.infontf_tv_msg);
        view.setTag(holder);
        return view;
    }

    public void fillView(View v, int position, SInfoNtfMessage content, UIMessage message) {
        SystemInfoNtfViewHolder holder = (SystemInfoNtfViewHolder) v.getTag();
        // Reads getContent() rather than getExtra(), because the role map is stored in the content
        // string.
        String data = content.getContent();
        try {
            JSONObject item = new JSONObject(data);
            // Shows the entry for the current role; e.g. with role "r" and content {"r":"Hi"} the
            // row shows "Hi". A missing role key shows the same fallback as the summary.
            holder.message.setText(item.getString(UserSession.getRole()));
        } catch (JSONException e) {
            // Setting text in the catch as well means every bind overwrites the reused row's
            // earlier text.
            holder.message.setText("系统消息");
            e.printStackTrace();
        }
    }

    public Spannable buildSummary(SInfoNtfMessage content) {
        // This default is kept when parsing or the role lookup throws. For example, content "{}"
        // gives this label.
        String summary = "系统消息";
        try {
            String data = content.getContent();
            JSONObject item = new JSONObject(data);
            summary = item.getString(UserSession.getRole());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new SpannableStringBuilder(summary);
    }

    /**
     * Taps and long-presses do nothing.
     */
    public void handleClick(View v, int position, SInfoNtfMessage content, UIMessage message) {
    }

    public void handleLongClick(View v, int position, SInfoNtfMessage content, UIMessage message) {
    }
}
