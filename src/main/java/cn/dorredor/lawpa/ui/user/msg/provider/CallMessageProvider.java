/*
 * Shows CCallMessage items as a centred card with a portrait, a fixed prompt and a phone number,
 * all taken from the message's extra JSON text. Tapping the call area opens the phone dialer with
 * that number filled in. newView inflates the row and stores the ViewHolder in the tag.
 * bindCallView reads the holder back, parses the extra, fills the views and sets a click listener
 * that keeps that bind's number. The conversation-list summary is a fixed label.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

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

//定义 MessageProvider 类型,绑定消息类型
@ProviderTag(messageContent = CCallMessage.class,showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class CallMessageProvider extends IContainerItemProvider.MessageProvider<CCallMessage> {  //需要继承 IContainerItemProvider.MessageProvider

    /**
     * Holds the row's child views, found once in newView. callLayout is the area that reacts to
     * taps and starts the dialer.
     */
    class ViewHolder {
        LinearLayout layout;
        TextView title;
        ImageView portrait;
        TextView name;
        TextView phone;
        RelativeLayout callLayout;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View       view       = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_call, null);
        ViewHolder holder     = new ViewHolder();
        holder.layout = view.findViewById(R.id.call_ll_layput);
        holder.title = view.findViewById(R.id.call_tv_title);
        holder.portrait = view.findViewById(R.id.call_iv_portrait);
        holder.name = view.findViewById(R.id.call_tv_name);
        holder.phone = view.findViewById(R.id.call_tv_phone_num);
        holder.callLayout = view.findViewById(R.id.call_rl_call);
        view.setTag(holder);
        return view;

    }

    @Override
    public void bindView(View v, int position, CCallMessage content, UIMessage message) {
        bindCallView(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CCallMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CCallMessage content, UIMessage message) {
        handleItemClick(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, CCallMessage content, UIMessage message) {
        handleItemLongClick(view,position,content,message);
    }

    /**
     * Expects extra to be a JSON object with string keys "portrait" and "mobile", for example
     * {"portrait":"a.png","mobile":"123456"}. Given that, the portrait is loaded, the prompt is
     * set, and the phone text and dial target become "123456".
     */
    public void bindCallView(View v, int position, CCallMessage content, UIMessage data) {
        ViewHolder holder     = (ViewHolder) v.getTag();

        String extra = content.getExtra();
        // Starts empty so the dialer still gets a defined value when parsing fails. In every catch
        // path this stays empty, because each call that can throw runs before the assignment from
        // "mobile".
        String phoneNumber = "";
        try {
            JSONObject object = new JSONObject(extra);
            // The portrait loads before "mobile" is read, so a message lacking "mobile" still
            // shows the image and the prompt while the phone text is set to empty in the catch.
            ApiClient.loadImage(holder.portrait, object.getString("portrait"));
            // The name field shows a fixed call-to-action, not a name taken from the message.
            holder.name.setText("点击呼叫律师");
            phoneNumber = object.getString("mobile");
            holder.phone.setText(phoneNumber);


        } catch (JSONException e) {
            e.printStackTrace();
            // Writes the empty number, so a reused row does not keep the previous message's phone
            // text.
            holder.phone.setText(phoneNumber);
        }

        // Copied into a final local so the anonymous listener can capture the number read in this
        // bind.
        final String finalPhoneNumber = phoneNumber;
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call. An empty number gives "tel:" and opens the dialer blank.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalPhoneNumber));
                v.getContext().startActivity(intent);
            }
        });

    }

    public Spannable buildSummary(CCallMessage data) {

        // The list summary is the same for every call card, whatever the extra holds.
        SpannableString spannableString = new SpannableString("[呼叫律师]");

        return spannableString;
    }

    public void handleItemClick(View view, int position, CCallMessage content, UIMessage message) {

    }

    public void handleItemLongClick(View view, int position, CCallMessage content, UIMessage message) {

    }


}
