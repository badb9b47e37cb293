/*
 * Renders the chat card for an LApplyEndMessage, a request to end a service. The card is centred,
 * has no portrait and shows a fixed "you started" title. newView inflates the layout and stores a
 * ViewHolder as the view's tag. The kit callbacks each hand off to a public helper: bindView to
 * fillView, getContentSummary to buildSummary, onItemClick to openDetail. fillView and openDetail
 * each parse the JSON in the message's extra field on their own. A tap opens
 * OrderInfoApplyEndActivity with the description, and a long press does nothing.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.provider;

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
import cn.dorredor.lawpa.ui.lawyer.msg.OrderInfoApplyEndActivity;
import cn.dorredor.lawpa.ui.user.msg.message.LApplyEndMessage;
import cn.dorredor.lawpa.util.TimeFormatter;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Title: 自定义ProviderTag结束申请
 */
@ProviderTag(messageContent = LApplyEndMessage.class,// 对应消息
        showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class ApplyEndMessageProvider extends IContainerItemProvider.MessageProvider<LApplyEndMessage> {

    // 自定义Message消息的ViewHolder
    class ViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView summaryView;
        TextView timeView;
        TextView durationView;
    }

    /**
     * Called by the kit for each new row. fillView casts the view's tag back to ViewHolder, so any
     * view passed to bindView must have been created here.
     */
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyend, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.applyend_ll_layput);
        holder.titleView = view.findViewById(R.id.applyend_tv_title);
        holder.summaryView = view.findViewById(R.id.applyend_tv_summary);
        holder.timeView = view.findViewById(R.id.applyend_tv_time);
        holder.durationView = view.findViewById(R.id.applyend_tv_duration);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LApplyEndMessage content, UIMessage message) {

        fillView(v, position, content, message);
    }


    /**
     * Keys are read in the order desc, endtime, duration. getString throws JSONException at the
     * first missing key, so that key's view and every view after it are not set by this call.
     */
    public void fillView(View v, int position, final LApplyEndMessage content, UIMessage message) {

        // 取出newView中设置的ViewHolder
        ViewHolder holder = (ViewHolder) v.getTag();

        // 自定义ProviderTag的标题栏
        holder.titleView.setText("您发起了结束服务申请");

        // 此source为自定义消息的extra字段值
        String source = content.getExtra();

        try {
            JSONObject jobj = new JSONObject(source);

            // content: 具体的服务内容描述
            String d = jobj.getString("desc");
            holder.summaryView.setText(d);

            // 结束时间
            String e = jobj.getString("endtime");
            // The raw endtime string goes through TimeFormatter.format before display, while
            // duration is shown exactly as sent.
            holder.timeView.setText(TimeFormatter.format(e));

            String f = jobj.getString("duration");
            holder.durationView.setText(f);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text for this message in the conversation list. It ignores data and is always the same
     * label.
     */
    public Spannable getContentSummary(LApplyEndMessage data) {

        return buildSummary(data);
    }

    public Spannable buildSummary(LApplyEndMessage data) {

        // 自定义ProviderTag在会话列表的展现形式，这里展现为“[结束申请]”
        String summary = "[结束申请]";
        return new SpannableString(summary);
    }

    @Override
    public void onItemClick(View view, int position, LApplyEndMessage content, UIMessage message) {
        openDetail(view, position, content, message);
    }

    /**
     * Parses extra separately from fillView and needs only desc. If the JSON is invalid or desc is
     * missing, the exception is printed and no screen opens.
     */
    public void openDetail(View view, int position, LApplyEndMessage content, UIMessage message) {
        String source = content.getExtra();

        try {
            JSONObject jobj = new JSONObject(source);
            // 申请内容描述
            String e = jobj.getString("desc");
            // The context comes from the tapped view, so the provider keeps no context field.
            Context context = view.getContext();
            Intent intent = new Intent(context, OrderInfoApplyEndActivity.class);
            // The description reaches the detail screen under the key summary, not desc.
            intent.putExtra("summary", e);
            context.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void handleLongClick(View view, int position, LApplyEndMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LApplyEndMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }
}
