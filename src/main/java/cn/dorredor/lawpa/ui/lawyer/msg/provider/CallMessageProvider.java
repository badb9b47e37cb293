/*
 * Renders CCallMessage items as a centred contact card without the sender portrait. The card shows
 * a title, the contact's portrait, name and phone number, and a button that opens the phone
 * dialer. newView inflates the call layout and keeps its child views in a ViewHolder tag, and
 * bindView hands them to bindCall, which fills them from the message's extra JSON. The dial
 * button's listener captures the number read during parsing, so each bind ties the button to the
 * current message. The conversation summary is a fixed label.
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
import cn.dorredor.lawpa.ui.user.msg.message.CCallMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CCallMessage.class, showPortrait = false,
        centerInHorizontal = true)
public class CallMessageProvider extends IContainerItemProvider.MessageProvider<CCallMessage> {
    class ViewHolder {
        LinearLayout callLayout;
        //联系人标题
        TextView titleText;
        //联系人头像
        ImageView portraitView;
        //联系人姓名
        TextView nameText;
        //联系人电话
        TextView phoneText;
        //拨打电话按钮
        RelativeLayout callButtonLayout;
    }


    // 初始化View

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_call, null);

        ViewHolder holder = new ViewHolder();

        holder.callLayout = view.findViewById(R.id.call_ll_layput);
        holder.titleText = view.findViewById(R.id.call_tv_title);
        holder.portraitView = view.findViewById(R.id.call_iv_portrait);
        holder.nameText = view.findViewById(R.id.call_tv_name);
        holder.phoneText = view.findViewById(R.id.call_tv_phone_num);
        holder.callButtonLayout = view.findViewById(R.id.call_rl_call);


        // bindCall reads this tag back with a cast, so only views made here can be bound.
        view.setTag(holder);
        return view;
    }

    // 按位置，数据，绑定这个消息
    @Override
    public void bindView(View v, int position, CCallMessage content, UIMessage message) {
        bindCall(v, position, content, message);
    }


    @Override
    public Spannable getContentSummary(CCallMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CCallMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CCallMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }



    /**
     * Reads the portrait, name and mobile keys from the message's extra JSON, in that order.
     * Parsing stops at the first missing key or at invalid JSON. Fields after that point keep what
     * the reused view last showed, except the phone, which is emptied like the dial button's number.
     */
    public void bindCall(View view, int position, CCallMessage message, UIMessage ui) {

        ViewHolder holder = (ViewHolder)view.getTag();
        JSONObject jo;
        String extra = message.getExtra();
        // Starts empty so the phone text and the dial number still get a defined value when
        // parsing fails before mobile is read.
        String phone = "";


        try {
            jo = new JSONObject(extra);
            // ApiClient.loadImage receives the raw portrait string from the JSON, along with the
            // view to show it in.
            ApiClient.loadImage(holder.portraitView,jo.getString("portrait"));

            holder.nameText.setText(jo.getString("name"));
            phone = jo.getString("mobile");
            holder.phoneText.setText(phone);
        } catch (JSONException e) {
            e.printStackTrace();
            holder.phoneText.setText(phone);
        }

        // phone is reassigned inside the try, so the anonymous listener needs this final copy to
        // capture it.
        final String phoneNumber = phone;
        // The listener is replaced on each bind, so a reused view dials the number of the message
        // it now shows.
        holder.callButtonLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. For example, mobile "12345" gives the URI tel:12345, and an empty
                // number gives tel: with nothing filled in.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));

                // Uses the clicked view's Context, not one stored by the provider.
                v.getContext().startActivity(intent);

            }
        });
    }

    //内容提要
    public Spannable buildSummary(CCallMessage data) {
        Spannable spannable = new SpannableString("[电话]");
        return spannable;
    }

    //点击消息
    public void handleItemClick(View view, int position, CCallMessage content, UIMessage message) {
    }

    //长按消息
    public void handleItemLongClick(View view, int position, CCallMessage content, UIMessage message) {
    }
}
