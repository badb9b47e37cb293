/*
 * Shows a consultation-details card whose fields all come from the message's JSON extra string.
 * newView caches the text views in a holder on the row's tag. bindAdviceInfo parses the extra and
 * fills title, description, service item name, case type name and reply in that order. The list
 * preview is a fixed label, and taps and long presses are ignored.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.msg.message.LAdviceInfoMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询信息提供者
 */
@ProviderTag(messageContent = LAdviceInfoMessage.class, showPortrait = false, centerInHorizontal = true)
public class LAdviceInfoProvider extends IContainerItemProvider.MessageProvider<LAdviceInfoMessage> {
    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);

        AdviceInfoHolder holder = new AdviceInfoHolder();
        // The outer layout is cached along with the text views, although binding only writes to
        // the text views.
        holder.layout = view.findViewById(R.id.adviceinfo_ll_layput);
        holder.titleView = view.findViewById(R.id.adviceinfo_tv_title);
        holder.descView = view.findViewById(R.id.adviceinfo_tv_desc);
        holder.serviceView = view.findViewById(R.id.adviceinfo_tv_service);
        holder.caseTypeView = view.findViewById(R.id.adviceinfo_tv_casetype);
        holder.replyView = view.findViewById(R.id.adviceinfo_tv_reply);


        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, LAdviceInfoMessage customizeExtraMessage, UIMessage uiMessage) {
        bindAdviceInfo(view, i, customizeExtraMessage, uiMessage);
    }

    public void bindAdviceInfo(View view, int i, LAdviceInfoMessage message, UIMessage uiMessage) {
        AdviceInfoHolder holder = (AdviceInfoHolder) view.getTag();

        // The extra is expected to be a JSON object string with the keys "title", "desc",
        // "serviceitemname", "casetypename" and "reply".
        String extra = message.getExtra();

        try {
            // Parsing happens on every bind. If the extra is not valid JSON, or is null, nothing
            // is set and a recycled row keeps its previous texts.
            JSONObject object = new JSONObject(extra);
            // Each getString fails on a missing key, which skips the fields after it. For example,
            // a missing "casetypename" leaves the case type and reply views with their old text,
            // while the title, description and service fields update.
            holder.titleView.setText(object.getString("title"));
            holder.descView.setText(object.getString("desc"));
            holder.serviceView.setText(object.getString("serviceitemname"));
            holder.caseTypeView.setText(object.getString("casetypename"));
            holder.replyView.setText(object.getString("reply"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class AdviceInfoHolder {
        LinearLayout layout;
        TextView titleView;
        TextView descView;
        TextView serviceView;
        TextView caseTypeView;
        TextView replyView;
    }

    @Override
    public Spannable getContentSummary(LAdviceInfoMessage customizeExtraMessage) {
        return buildSummary(customizeExtraMessage);
    }

    @Override
    public void onItemClick(View view, int i, LAdviceInfoMessage customizeExtraMessage, UIMessage uiMessage) {
        onMessageClick(view, i, customizeExtraMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, LAdviceInfoMessage customizeExtraMessage, UIMessage uiMessage) {
        onMessageLongClick(view, i, customizeExtraMessage, uiMessage);
    }

    public Spannable buildSummary(LAdviceInfoMessage message) {
        // Fixed preview label; the message fields are not shown in the conversation list.
        return new SpannableString("[咨询描述]");
    }

    /**
     * Empty, so tapping the card opens nothing.
     */
    public void onMessageClick(View view, int i, LAdviceInfoMessage customizeExtraMessage, UIMessage uiMessage) {
    }

    public void onMessageLongClick(View view, int i, LAdviceInfoMessage customizeExtraMessage, UIMessage uiMessage) {
    }
}
