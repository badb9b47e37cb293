/*
 * Renders CNotBidMessage items as a centred card without the sender portrait, showing a title area
 * and a contact's portrait, name and service item. newView inflates the notbid layout and caches
 * the title, portrait, name and service views in a ViewHolder tag. bindNotBid clears the data
 * fields and then fills them from the message's extra JSON. The conversation summary is a fixed
 * label, and taps and long presses go to handlers with empty bodies.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.user.msg.message.CNotBidMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CNotBidMessage.class, showPortrait = false,
        centerInHorizontal = true)
public class NotBidMessageProvider extends IContainerItemProvider.MessageProvider<CNotBidMessage> {
    class ViewHolder {
        LinearLayout notBidLayout;
        //标题
        TextView titleText;
        //联系人头像
        ImageView portraitView;
        //联系人姓名
        TextView nameText;

        //服务项目名称
        TextView serviceItemText;

        TextView extraText;

        RelativeLayout bidLayout;


    }


    // 初始化View

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_notbid, null);

        ViewHolder holder = new ViewHolder();

        // The title view is cached here, but bindNotBid never writes to it, so its text comes from
        // the layout itself.
        holder.notBidLayout = view.findViewById(R.id.notbid_ll_layput);
        holder.titleText = view.findViewById(R.id.notbid_tv_title);
        holder.portraitView = view.findViewById(R.id.notbid_iv_portrait);
        holder.nameText = view.findViewById(R.id.notbid_tv_name);
        holder.serviceItemText = view.findViewById(R.id.notbid_tv_serviceitemname);

        // bindNotBid casts this tag back, so it only works on views made by this newView.
        view.setTag(holder);
        return view;
    }

    // 按位置，数据，绑定这个消息
    @Override
    public void bindView(View v, int position, CNotBidMessage content, UIMessage message) {
        bindNotBid(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CNotBidMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CNotBidMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CNotBidMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }


    /**
     * Reads the portrait, name and serviceitemname keys from the extra JSON, in that order. The
     * first missing key or invalid JSON stops the rest, and the fields not yet set stay empty.
     */
    public void bindNotBid(View view, int position, CNotBidMessage message, UIMessage ui) {

        ViewHolder holder = (ViewHolder) view.getTag();
        JSONObject jo;
        String extra = message.getExtra();
        // Only written inside the try block.
        String serviceItemName = "";
        // Clearing first keeps a reused view from showing the previous message's portrait, name or
        // service when this message's JSON is incomplete or invalid. For example, extra
        // {"portrait":"p"} loads p and leaves the name and service blank rather than stale.
        holder.portraitView.setImageDrawable(null);
        holder.nameText.setText("");
        holder.serviceItemText.setText("");


        try {
            jo = new JSONObject(extra);
            // loadImage gets the raw portrait string. If the portrait key is missing, the
            // exception fires before loadImage runs, so the name and service stay cleared.
            ApiClient.loadImage(holder.portraitView, jo.getString("portrait"));

            holder.nameText.setText(jo.getString("name"));

            serviceItemName = jo.getString("serviceitemname");
            holder.serviceItemText.setText(serviceItemName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //内容提要
    public Spannable buildSummary(CNotBidMessage data) {
        Spannable spannable = new SpannableString("[律师信息]");
        return spannable;
    }

    //点击消息
    public void handleItemClick(View view, int position, CNotBidMessage content, UIMessage message) {
    }

    //长按消息
    public void handleItemLongClick(View view, int position, CNotBidMessage content, UIMessage message) {
    }
}
