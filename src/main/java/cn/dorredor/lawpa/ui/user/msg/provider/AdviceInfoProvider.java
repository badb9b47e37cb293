/*
 * Renders consultation-description messages in the chat list as a centered card without an avatar.
 * newView inflates the card and keeps its views in a holder stored as the view's tag. bindView
 * reads that holder back and fills it from the message's extra, a JSON object with title, desc,
 * serviceitemname, casetypename and an optional reply. The reply section is shown only when reply
 * is present. The list summary is fixed text, and clicks and long clicks do nothing.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.msg.message.CAdviceInfoMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds this provider to CAdviceInfoMessage; the item is centered, shows no portrait, and its
 * summary is not prefixed with the sender's name.
 */
@ProviderTag(
        messageContent = CAdviceInfoMessage.class,
        showPortrait = false,
        centerInHorizontal = true,
        showSummaryWithName = false
)
public class AdviceInfoProvider extends IContainerItemProvider.MessageProvider<CAdviceInfoMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent. bindAdviceInfo casts the tag set below back to the holder, so
        // every view it binds must come from this method.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);
        AdviceInfoViewHolder holder = new AdviceInfoViewHolder();
        holder.layout = view.findViewById(R.id.adviceinfo_ll_layput);
        holder.analysisLayout = view.findViewById(R.id.adviceinfo_rl_bid_analysis);
        holder.titleView = view.findViewById(R.id.adviceinfo_tv_title);
        holder.descView = view.findViewById(R.id.adviceinfo_tv_desc);
        holder.serviceView = view.findViewById(R.id.adviceinfo_tv_service);
        holder.caseTypeView = view.findViewById(R.id.adviceinfo_tv_casetype);
        holder.replyView = view.findViewById(R.id.adviceinfo_tv_reply);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CAdviceInfoMessage content, UIMessage message) {
        bindAdviceInfo(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CAdviceInfoMessage messageContent) {
        return buildSummary(messageContent);
    }

    @Override
    public void onItemClick(View view, int position, CAdviceInfoMessage content, UIMessage message) {
        handleClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CAdviceInfoMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    public void bindAdviceInfo(View v, int position, CAdviceInfoMessage content, UIMessage data) {
        // The holder cached by newView; no findViewById calls happen during binding.
        AdviceInfoViewHolder holder = (AdviceInfoViewHolder) v.getTag();
        String extra = content.getExtra();
        try {
            // Fields are set in order title, desc, serviceitemname, casetypename. A missing key
            // throws, and that field and all later ones are not cleared, so they keep whatever
            // text they held before.
            JSONObject json = new JSONObject(extra);
            holder.titleView.setText(json.getString("title"));
            holder.descView.setText(json.getString("desc"));
            holder.serviceView.setText(json.getString("serviceitemname"));
            holder.caseTypeView.setText(json.getString("casetypename"));
            // reply is optional. With reply present, its text is shown and the analysis section
            // made visible. Without it, the inner catch hides the section and leaves the four
            // fields already set untouched.
            try {
                String replyStr  = json.getString("reply");
                holder.replyView.setText(replyStr);
                holder.analysisLayout.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                holder.analysisLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } catch (JSONException e) {
            // Reached when the extra is not valid JSON or lacks a required key; the error is only
            // logged and the analysis section's visibility is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Fixed summary text for the conversation list, whatever the message holds.
     */
    public Spannable buildSummary(CAdviceInfoMessage content) {
        return new SpannableString("[咨询描述]");
    }

    /**
     * Tapping the card does nothing.
     */
    public void handleClick(View view, int position, CAdviceInfoMessage content, UIMessage message) {

    }

    public void handleLongClick(View view, int position, CAdviceInfoMessage content, UIMessage message) {

    }

    /**
     * Views found once in newView and reused on every bind of the same item view.
     */
    class AdviceInfoViewHolder {
        LinearLayout layout;
        RelativeLayout analysisLayout;
        TextView titleView;
        TextView descView;
        TextView serviceView;
        TextView caseTypeView;
        TextView replyView;
    }



}
