/*
 * Renders a call card that shows another party's portrait, name and phone number, with a button
 * that opens the dialer. newView inflates the layout and stores a holder in the view's tag.
 * bindView reads the JSON extra into the holder's views and installs a new click listener on each
 * bind, so the button dials the number of the message currently shown. Tapping or long-pressing
 * the row itself does nothing, and the summary is a fixed label.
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
import cn.dorredor.lawpa.ui.user.msg.message.LCallMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = LCallMessage.class,
        showPortrait = false,
        centerInHorizontal = true)
public class CallMessageProvider2 extends IContainerItemProvider.MessageProvider<LCallMessage> {
    /**
     * Caches the card's child views, which are looked up once in newView, so later binds skip
     * findViewById.
     */
    class CallViewHolder {
        LinearLayout layout;
        TextView title;
        ImageView portrait;
        TextView name;
        TextView phone;
        RelativeLayout callButton;
    }

    @Override
    public void bindView(View view, int i, LCallMessage callMessage, UIMessage uiMessage) {
        fillView(view, i, callMessage, uiMessage);
    }

    @Override
    public Spannable getContentSummary(LCallMessage callMessage) {
        return  buildSummary(callMessage);
    }

    @Override
    public void onItemClick(View view, int i, LCallMessage callMessage, UIMessage uiMessage) {
        handleClick(view, i, callMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, LCallMessage callMessage, UIMessage uiMessage) {
        handleLongClick(view, i, callMessage, uiMessage);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_call, null);
        CallViewHolder holder = new CallViewHolder();
        holder.layout = view.findViewById(R.id.call_ll_layput);
        holder.title = view.findViewById(R.id.call_tv_title);
        holder.portrait = view.findViewById(R.id.call_iv_portrait);
        holder.name = view.findViewById(R.id.call_tv_name);
        holder.phone = view.findViewById(R.id.call_tv_phone_num);
        holder.callButton = view.findViewById(R.id.call_rl_call);
        view.setTag(holder);

        return view;
    }

    public void fillView(View v, int position, LCallMessage content, UIMessage message) {
        CallViewHolder holder = (CallViewHolder) v.getTag();
        String data = content.getExtra();
        // Starts as empty, so the phone field and the dial intent still get a value when the JSON
        // cannot be parsed.
        String mobile = "";
        try {
            JSONObject extra = new JSONObject(data);
            // "mobile" is read first and may be absent; then "portrait" and "name" are read, and a
            // missing "portrait" key skips "name".
            mobile = extra.optString("mobile");
            ApiClient.loadImage(holder.portrait, extra.getString("portrait"));
            holder.name.setText(extra.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs outside the try, so it also runs after a parse error and then shows "".
        holder.phone.setText(mobile);
        // The value is copied into a final local because the anonymous listener below captures it.
        final String phoneNum = mobile;

        // The listener is replaced on every bind. Rows are recycled, so an earlier listener would
        // dial an earlier message's number.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number already filled in and does not
                // place the call. If mobile is empty, the URI is just "tel:".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                v.getContext().startActivity(intent);
            }
        });
    }

    public Spannable buildSummary(LCallMessage content) {
        return new SpannableString("[点击通话]");
    }

    /**
     * A tap on the row does nothing; only the call button reacts.
     */
    public void handleClick(View v, int position, LCallMessage content, UIMessage message) {
    }

    public void handleLongClick(View v, int position, LCallMessage content, UIMessage message) {
    }
}
