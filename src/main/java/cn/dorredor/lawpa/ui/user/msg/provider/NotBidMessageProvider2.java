/*
 * Shows a user-information card with a portrait, a name and a service item name taken from the
 * message's JSON extra. newView inflates the layout and tags a holder. bindView delegates to
 * fillView, which clears the holder's views and then fills them from the extra. The summary is a
 * fixed label, and the tap and long-press handlers do nothing.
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
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.user.msg.message.LNotBidMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = LNotBidMessage.class,
        showPortrait = false,
        centerInHorizontal = true)
public class NotBidMessageProvider2 extends IContainerItemProvider.MessageProvider<LNotBidMessage> {

    /**
     * Caches the card's child views, which are looked up once in newView, for use by fillView.
     */
    class NotBidViewHolder {
        LinearLayout layout;
        TextView title;
        ImageView portrait;
        TextView name;
        TextView serviceItemName;
    }

    @Override
    public void bindView(View view, int i, LNotBidMessage notBidMessage, UIMessage uiMessage) {
        fillView(view, i, notBidMessage, uiMessage);
    }

    @Override
    public Spannable getContentSummary(LNotBidMessage notBidMessage) {
        return  buildSummary(notBidMessage);
    }

    @Override
    public void onItemClick(View view, int i, LNotBidMessage notBidMessage, UIMessage uiMessage) {
        handleClick(view, i, notBidMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, LNotBidMessage notBidMessage, UIMessage uiMessage) {
        handleLongClick(view, i, notBidMessage, uiMessage);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The layout is inflated with a null parent, so no parent-based layout params are applied
        // at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_notbid, null);
        NotBidViewHolder holder = new NotBidViewHolder();
        holder.layout = view.findViewById(R.id.notbid_ll_layput);
        holder.title = view.findViewById(R.id.notbid_tv_title);
        holder.portrait = view.findViewById(R.id.notbid_iv_portrait);
        holder.name = view.findViewById(R.id.notbid_tv_name);
        holder.serviceItemName = view.findViewById(R.id.notbid_tv_serviceitemname);
        view.setTag(holder);

        return view;
    }

    /**
     * Reads "portrait", "name" and "serviceitemname" in that order; a missing key or bad JSON
     * leaves the remaining views empty.
     */
    public void fillView(View v, int position, LNotBidMessage content, UIMessage message) {
        NotBidViewHolder holder = (NotBidViewHolder) v.getTag();
        String data = content.getExtra();
        // Clearing comes first because rows are reused; without it, a failed parse would leave the
        // previous message's portrait and text visible.
        holder.portrait.setImageDrawable(null);
        holder.name.setText("");
        holder.serviceItemName.setText("");
        try {
            JSONObject extra = new JSONObject(data);
            ApiClient.loadImage(holder.portrait, extra.getString("portrait"));
            holder.name.setText(extra.getString("name"));
            // This key is read last, so the service item name is shown only when "portrait" and
            // "name" are both present.
            String str = extra.getString("serviceitemname");
            holder.serviceItemName.setText(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message gets the same label; the content is not read.
     */
    public Spannable buildSummary(LNotBidMessage content) {
        return new SpannableString("[用户信息]");
    }

    /**
     * Taps and long-presses do nothing.
     */
    public void handleClick(View v, int position, LNotBidMessage content, UIMessage message) {
    }

    public void handleLongClick(View v, int position, LNotBidMessage content, UIMessage message) {
    }
}
