/*
 * Shows the card for an end-of-service request and opens the detail screen when the card is
 * tapped. Binding sets a fixed title, then fills the description, formatted end time and duration
 * from the message's JSON extra. A tap parses the same extra again and passes only its "desc"
 * value to UOrderInfoApplyEndActivity. If the extra cannot be parsed, the fields are skipped on
 * bind and no screen opens on tap.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoApplyEndActivity;
import cn.dorredor.lawpa.ui.user.msg.message.LApplyEndMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请结束提供者
 */
@ProviderTag(messageContent = LApplyEndMessage.class, showPortrait = false, centerInHorizontal = true)
public class LApplyEndProvider extends IContainerItemProvider.MessageProvider<LApplyEndMessage> {
    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyend, null);

        ApplyEndHolder holder = new ApplyEndHolder();
        // The outer layout is cached along with the text views, although binding only writes to
        // the text views.
        holder.layout = view.findViewById(R.id.applyend_ll_layput);
        holder.titleView = view.findViewById(R.id.applyend_tv_title);
        holder.summaryView = view.findViewById(R.id.applyend_tv_summary);
        holder.timeView = view.findViewById(R.id.applyend_tv_time);
        holder.durationView = view.findViewById(R.id.applyend_tv_duration);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, LApplyEndMessage customizeApplyEndMessage, UIMessage uiMessage) {
        bindApplyEnd(view, i, customizeApplyEndMessage, uiMessage);
    }

    public void bindApplyEnd(View view, int i, LApplyEndMessage message, UIMessage uiMessage) {
        ApplyEndHolder holder = (ApplyEndHolder) view.getTag();
        // The title is set before parsing, so it shows even when the extra is malformed.
        holder.titleView.setText("您发起了结束服务申请");
        String extra = message.getExtra();
        try {
            // Fields are read in order "desc", "endtime", "duration". A missing key stops the
            // reads after it, and those views keep text from the row's earlier binding.
            JSONObject object = new JSONObject(extra);
            holder.summaryView.setText(object.getString("desc"));
            // The raw "endtime" string goes through TimeFormatter for display; its expected input
            // form is whatever that helper accepts.
            holder.timeView.setText(TimeFormatter.format(object.getString("endtime")));
            holder.durationView.setText(object.getString("duration"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class ApplyEndHolder {
        LinearLayout layout;
        TextView titleView;
        TextView summaryView;
        TextView timeView;
        TextView durationView;
    }

    @Override
    public Spannable getContentSummary(LApplyEndMessage customizeApplyEndMessage) {
        return buildSummary(customizeApplyEndMessage);
    }

    @Override
    public void onItemClick(View view, int i, LApplyEndMessage customizeApplyEndMessage, UIMessage uiMessage) {
        onMessageClick(view, i, customizeApplyEndMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, LApplyEndMessage customizeApplyEndMessage, UIMessage uiMessage) {
        onMessageLongClick(view, i, customizeApplyEndMessage, uiMessage);
    }

    public Spannable buildSummary(LApplyEndMessage message) {
        // Fixed preview label, whatever the message holds.
        return new SpannableString("[结束申请]");
    }

    public void onMessageClick(View view, int i, LApplyEndMessage customizeApplyEndMessage, UIMessage uiMessage) {
        String extra = customizeApplyEndMessage.getExtra();

        try {
            // The extra is parsed again on each tap; nothing is kept from binding.
            JSONObject object = new JSONObject(extra);

            Intent intent = new Intent(view.getContext(), UOrderInfoApplyEndActivity.class);
            // Only the description is forwarded, under the key "summary"; the end time and
            // duration are not passed.
            intent.putExtra("summary", object.getString("desc"));
            view.getContext().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so a long press does nothing.
     */
    public void onMessageLongClick(View view, int i, LApplyEndMessage customizeApplyEndMessage, UIMessage uiMessage) {
    }
}
