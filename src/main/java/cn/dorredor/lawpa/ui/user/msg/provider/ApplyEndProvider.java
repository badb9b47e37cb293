/*
 * Renders the lawyer's request to end the service as a centered chat card and opens a detail
 * screen when it is tapped. newView inflates the card and keeps its views in a holder on the
 * view's tag. bindApplyEnd fills a fixed title plus desc, a formatted endtime and duration from
 * the message's JSON extra. openDetail parses the same extra again and passes only desc to
 * UOrderInfoApplyEndActivity. The list summary is fixed text.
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
import cn.dorredor.lawpa.ui.user.msg.message.CApplyEndMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds this provider to CApplyEndMessage; the card is centered, without portrait, and its summary
 * has no sender name.
 */
@ProviderTag(
        messageContent = CApplyEndMessage.class,
        showPortrait = false,
        centerInHorizontal = true,
        showSummaryWithName = false
)
public class ApplyEndProvider extends IContainerItemProvider.MessageProvider<CApplyEndMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; the holder set as the tag is what bindApplyEnd casts back.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyend, null);
        ApplyEndViewHolder holder = new ApplyEndViewHolder();
        holder.layout = view.findViewById(R.id.applyend_ll_layput);
        holder.titleView = view.findViewById(R.id.applyend_tv_title);
        holder.summaryView = view.findViewById(R.id.applyend_tv_summary);
        holder.timeView = view.findViewById(R.id.applyend_tv_time);
        holder.durationView = view.findViewById(R.id.applyend_tv_duration);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CApplyEndMessage content, UIMessage message) {
        bindApplyEnd(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CApplyEndMessage messageContent) {
        return buildSummary(messageContent);
    }

    @Override
    public void onItemClick(View view, int position, CApplyEndMessage content, UIMessage message) {
        openDetail(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CApplyEndMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    public void bindApplyEnd(View v, int position, CApplyEndMessage content, UIMessage data) {
        ApplyEndViewHolder holder = (ApplyEndViewHolder) v.getTag();
        // The title is set before parsing, so it appears even when the extra cannot be read.
        holder.titleView.setText("律师发起了结束服务申请");
        String extra = content.getExtra();
        try {
            // Keys are read in the order desc, endtime, duration. A missing key skips the rest,
            // and nothing is cleared first. Example: an extra with desc and endtime but no
            // duration updates two views and leaves the duration view's earlier text.
            JSONObject json = new JSONObject(extra);
            holder.summaryView.setText(json.getString("desc"));
            // endtime is handed to TimeFormatter.format as the raw JSON string value.
            holder.timeView.setText(TimeFormatter.format(json.getString("endtime")));
            holder.durationView.setText(json.getString("duration"));
        } catch (JSONException e) {
            // Malformed extra or a missing key is only logged; the card keeps its title.
            e.printStackTrace();
        }
    }

    /**
     * Fixed summary text, independent of the content.
     */
    public Spannable buildSummary(CApplyEndMessage content) {

        return new SpannableString("[结束服务申请]");
    }

    /**
     * The extra is parsed again here, separately from binding, so a card that failed to bind can
     * still open if desc is present.
     */
    public void openDetail(View view, int position, CApplyEndMessage content, UIMessage message) {
        String extra = content.getExtra();
        try {
            JSONObject json = new JSONObject(extra);
            Context context = view.getContext();
            Intent intent = new Intent(context, UOrderInfoApplyEndActivity.class);
            // Only desc is passed, under the key summary; endtime and duration are not sent to the
            // detail screen.
            intent.putExtra("summary", json.getString("desc"));
            context.startActivity(intent);
        } catch (JSONException e) {
            // When the extra is invalid or desc is missing, no screen is opened and the error is
            // only logged.
            e.printStackTrace();
        }
    }

    /**
     * Long-pressing the card does nothing.
     */
    public void handleLongClick(View view, int position, CApplyEndMessage content, UIMessage message) {

    }

    /**
     * Views found once in newView and reused by bindApplyEnd.
     */
    class ApplyEndViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView summaryView;
        TextView timeView;
        TextView durationView;
    }




}
