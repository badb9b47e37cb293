/*
 * Renders a card for calling the user, with the user's avatar, a fixed call prompt and the mobile
 * number taken from the message's JSON extra. fillView parses the extra and loads the avatar
 * through ApiClient.loadAvatar. It then puts a click listener on the call button that opens the
 * system dialer with the number. Taps elsewhere on the card and long presses do nothing.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.user.msg.message.LCallMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Title: 自定义ProviderTag拨打电话
 */
@ProviderTag(messageContent = LCallMessage.class,// 对应消息
        showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class CallMessageProvider2 extends IContainerItemProvider.MessageProvider<LCallMessage> {

    // 自定义Message消息的ViewHolder
    class ViewHolder {
        LinearLayout layout;
        TextView titleView;
        ImageView portraitView;
        TextView nameView;
        TextView phoneView;
        RelativeLayout callButton;
    }

    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_call, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.call_ll_layput);
        holder.titleView = view.findViewById(R.id.call_tv_title);
        holder.portraitView = view.findViewById(R.id.call_iv_portrait);
        holder.nameView = view.findViewById(R.id.call_tv_name);
        holder.phoneView = view.findViewById(R.id.call_tv_phone_num);
        holder.callButton = view.findViewById(R.id.call_rl_call);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LCallMessage content, UIMessage message) {

        fillView(v, position, content, message);
    }

    /**
     * Keys are read in the order portrait, then mobile. If portrait is missing, neither the prompt
     * text nor the number is set from this message, and the number stays empty.
     */
    public void fillView(View v, int position, final LCallMessage content, UIMessage message) {

        // 取出newView中设置的ViewHolder
            final ViewHolder holder = (ViewHolder) v.getTag();

            String source = content.getExtra();

        // Starts as an empty string, so the dial listener below always gets a non-null number even
        // when parsing fails before mobile is read.
        String c = "";
        try {
            JSONObject jobj = new JSONObject(source);
            String a = jobj.getString("portrait");
            ApiClient.loadAvatar(holder.portraitView,a);
            holder.nameView.setText("点击呼叫用户");
            c = jobj.getString("mobile");
            holder.phoneView.setText(c);
        } catch (JSONException e) {
            e.printStackTrace();
            // c is assigned only after mobile is read successfully, so every path into this catch
            // leaves it empty and the number view is cleared.
            holder.phoneView.setText(c);
        }

        // 解析失败时号码为空串，仍设置拨号点击事件
        final String phone = c;

        // A new listener replaces the previous one on each bind, so a recycled row dials the
        // number of the message it now shows. ACTION_DIAL only opens the dialer with the number
        // filled in; it does not place the call.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                v.getContext().startActivity(intent);
            }
        });
    }

    public Spannable getContentSummary(LCallMessage data) {

        return buildSummary(data);
    }

    public Spannable buildSummary(LCallMessage data) {

        // 自定义ProviderTag在会话列表的展现形式
        String summary = "[呼叫用户]";
        return new SpannableString(summary);
    }

    @Override
    public void onItemClick(View view, int position, LCallMessage content, UIMessage message) {
        openDetail(view, position, content, message);
    }

    /**
     * Tapping the card itself has no effect; only callButton starts the dialer.
     */
    public void openDetail(View view, int position, LCallMessage content, UIMessage message) {
    }

    public void handleLongClick(View view, int position, LCallMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LCallMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }
}
