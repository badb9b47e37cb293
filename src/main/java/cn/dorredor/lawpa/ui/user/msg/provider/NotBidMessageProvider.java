/*
 * Shows CNotBidMessage items as a centred card with a lawyer's portrait, name and service item
 * name taken from the message's extra JSON. newView inflates the row and keeps four child views in
 * a ViewHolder stored as the tag. bindNotBidView reads the holder back, clears the three data
 * views and then fills them from the parsed extra. Tapping the card does nothing, and the
 * conversation-list summary is a fixed label.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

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

//定义 MessageProvider 类型,绑定消息类型
@ProviderTag(messageContent = CNotBidMessage.class,showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class NotBidMessageProvider extends IContainerItemProvider.MessageProvider<CNotBidMessage> {  //需要继承 IContainerItemProvider.MessageProvider

    /**
     * Only portrait, name and serviceItemName are read when binding. newView never looks up
     * container or secondaryText, so those stay null.
     */
    class ViewHolder {
        LinearLayout layout;
        RelativeLayout container;
        TextView title;
        TextView name;
        TextView secondaryText;
        TextView serviceItemName;
        ImageView portrait;
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        View       view       = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_notbid, null);
        ViewHolder holder     = new ViewHolder();
        holder.layout = view.findViewById(R.id.notbid_ll_layput);
        holder.title = view.findViewById(R.id.notbid_tv_title);
        holder.portrait = view.findViewById(R.id.notbid_iv_portrait);
        holder.name = view.findViewById(R.id.notbid_tv_name);
        holder.serviceItemName = view.findViewById(R.id.notbid_tv_serviceitemname);
        view.setTag(holder);
        return view;

    }

    @Override
    public void bindView(View v, int position, CNotBidMessage content, UIMessage message) {
        bindNotBidView(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CNotBidMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CNotBidMessage content, UIMessage message) {
        handleItemClick(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, CNotBidMessage content, UIMessage message) {
        handleItemLongClick(view,position,content,message);
    }



    /**
     * Expects extra to be a JSON object with string keys "portrait", "name" and "serviceitemname",
     * which fill the image, the name text and the service line in that order.
     */
    public void bindNotBidView(View v, int position, CNotBidMessage content, UIMessage data) {
        ViewHolder holder     = (ViewHolder) v.getTag();


        String extra = content.getExtra();
        // The three views are cleared before parsing so a reused row never shows a previous
        // lawyer. For example, an extra without "serviceitemname" leaves the new portrait and name
        // set and the service line empty.
        holder.portrait.setImageDrawable(null);
        holder.name.setText("");
        holder.serviceItemName.setText("");

        try {
            JSONObject jsonObject = new JSONObject(extra);
            // The portrait is loaded before the text keys are read, so the image still appears
            // when a later key is missing.
            ApiClient.loadImage(holder.portrait, jsonObject.getString("portrait"));

            holder.name.setText(jsonObject.getString("name"));
            String serviceItem = jsonObject.getString("serviceitemname");
            holder.serviceItemName.setText(serviceItem);


        } catch (JSONException e) {
            // The exception is only printed, and the views keep whatever was set before the
            // failing key.
            e.printStackTrace();
        }

    }

    public Spannable buildSummary(CNotBidMessage data) {

        // Every card of this type has the same list summary, whatever its extra holds.
        SpannableString spannableString = new SpannableString("[律师信息]");

        return spannableString;
    }

    public void handleItemClick(View view, int position, CNotBidMessage content, UIMessage message) {

    }

    public void handleItemLongClick(View view, int position, CNotBidMessage content, UIMessage message) {

    }




}
