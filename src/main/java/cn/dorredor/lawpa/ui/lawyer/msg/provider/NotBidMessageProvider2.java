/*
 * Renders a user-info card for an LNotBidMessage, showing the user's avatar, name and service item
 * name, all taken from the message's JSON extra. newView saves the context and tags the view with
 * a ViewHolder. fillView clears the three views and fills them from the extra in a fixed key
 * order, loading the avatar through ApiClient.loadAvatar. The conversation list shows the fixed
 * label from buildSummary, and taps and long presses do nothing.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.user.msg.message.LNotBidMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Title: 自定义ProviderTag用户信息
 */
@ProviderTag(messageContent = LNotBidMessage.class,// 对应消息
        showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class NotBidMessageProvider2 extends IContainerItemProvider.MessageProvider<LNotBidMessage> {

    // 自定义Message消息的ViewHolder
    class ViewHolder {
        LinearLayout layout;
        TextView titleView;
        ImageView portraitView;
        TextView nameView;
        TextView serviceItemView;
    }

    private Context context;

    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_notbid, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.notbid_ll_layput);
        holder.titleView = view.findViewById(R.id.notbid_tv_title);
        holder.portraitView = view.findViewById(R.id.notbid_iv_portrait);
        holder.nameView = view.findViewById(R.id.notbid_tv_name);
        holder.serviceItemView = view.findViewById(R.id.notbid_tv_serviceitemname);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LNotBidMessage content, UIMessage message) {

        fillView(v, position, content, message);
    }


    /**
     * Because the views are reset before parsing, a recycled row never shows the previous
     * message's avatar, name or service when this message's extra is incomplete or invalid.
     */
    public void fillView(View v, int position, final LNotBidMessage content, UIMessage message) {

            // 取出newView中设置的ViewHolder
            ViewHolder holder = (ViewHolder) v.getTag();

            // 此source为自定义消息的extra字段值
            String source = content.getExtra();

        // The keys are read in the order portrait, name, serviceitemname. The first missing key
        // throws, and the views after it stay empty.
        holder.portraitView.setImageDrawable(null);
        holder.nameView.setText("");
        holder.serviceItemView.setText("");
        // Invalid JSON throws in the constructor before any key is read, leaving all three views
        // in their cleared state.
        try {
            JSONObject jobj = new JSONObject(source);
            String a = jobj.getString("portrait");
            // The avatar load starts before name is read, so a message that has a portrait but no
            // name still shows the avatar.
            ApiClient.loadAvatar(holder.portraitView,a);
            String b = jobj.getString("name");
            holder.nameView.setText(b);
            String c = jobj.getString("serviceitemname");
            holder.serviceItemView.setText(c);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Spannable getContentSummary(LNotBidMessage data) {

        return buildSummary(data);
    }

    /**
     * Conversation-list text. It is fixed and does not depend on data.
     */
    public Spannable buildSummary(LNotBidMessage data) {

        // 自定义ProviderTag在会话列表的展现形式，这里展现为“[用户信息]”
        String summary = "[用户信息]";
        return new SpannableString(summary);
    }

    @Override
    public void onItemClick(View view, int position, LNotBidMessage content, UIMessage message) {
        openDetail(view, position, content, message);
    }

    /**
     * Taps have no effect; the card is display only.
     */
    public void openDetail(View view, int position, LNotBidMessage content, UIMessage message) {

    }

    public void handleLongClick(View view, int position, LNotBidMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LNotBidMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }
}
