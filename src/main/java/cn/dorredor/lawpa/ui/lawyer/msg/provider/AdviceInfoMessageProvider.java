/*
 * Renders LAdviceInfoMessage items in the chat list as a card built from the adviceinfo layout,
 * without the sender portrait. newView inflates the layout once per view and caches its child
 * views in a ViewHolder stored as the view's tag. bindView then reads that tag and fills the card
 * from the message's extra JSON string. Four required keys fill the title, description, service
 * and case-type texts, and an optional reply key decides whether the reply area is shown. The
 * conversation summary is a fixed label, and taps and long presses go to handlers with empty
 * bodies.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.provider;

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
import cn.dorredor.lawpa.ui.user.msg.message.LAdviceInfoMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showPortrait = false hides the avatar, centerInHorizontal centres the item, and
 * showSummaryWithName = false shows the summary label without the sender's name.
 */
@ProviderTag(messageContent = LAdviceInfoMessage.class, showPortrait = false,
centerInHorizontal = true, showSummaryWithName = false)
public class AdviceInfoMessageProvider extends IContainerItemProvider.MessageProvider<LAdviceInfoMessage> {
    class ViewHolder {
        LinearLayout adviceLayout;
        //标题
        TextView titleText;
        //委托信息描述
        TextView descText;
        //服务项目名称
        TextView serviceText;
        //案件类型名称
        TextView caseTypeText;
        //回复内容
        TextView replyText;
        RelativeLayout bidAnalysisLayout;

    }

    // 初始化View

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent means the layout root's layout_ parameters are not applied
        // at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);

        ViewHolder holder = new ViewHolder();

        holder.adviceLayout = view.findViewById(R.id.adviceinfo_ll_layput);
        holder.bidAnalysisLayout = view.findViewById(R.id.adviceinfo_rl_bid_analysis);
        holder.titleText = view.findViewById(R.id.adviceinfo_tv_title);
        holder.descText = view.findViewById(R.id.adviceinfo_tv_desc);
        holder.serviceText = view.findViewById(R.id.adviceinfo_tv_service);
        holder.caseTypeText = view.findViewById(R.id.adviceinfo_tv_casetype);
        holder.replyText = view.findViewById(R.id.adviceinfo_tv_reply);

        // bindAdviceInfo casts this tag back, so it only works on views that came from this
        // newView.
        view.setTag(holder);
        return view;
    }

    // 按位置，数据，绑定这个消息
    @Override
    public void bindView(View v, int position, LAdviceInfoMessage content, UIMessage message) {
        bindAdviceInfo(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(LAdviceInfoMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, LAdviceInfoMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, LAdviceInfoMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    public void bindAdviceInfo(View view, int position, LAdviceInfoMessage message, UIMessage ui) {
        ViewHolder holder = (ViewHolder)view.getTag();

        JSONObject jo;
        String extra = message.getExtra();


        try {
            jo = new JSONObject(extra);
            // getString throws JSONException for a missing key and turns non-string values into
            // text, e.g. a numeric casetypename 3 shows as "3". Invalid JSON, or a missing title,
            // desc, serviceitemname or casetypename, jumps to the outer catch. Fields not yet
            // reached, and the reply area's visibility, then keep whatever the reused view showed
            // before.
            holder.titleText.setText(jo.getString("title"));
            holder.descText.setText( jo.getString("desc"));

            holder.serviceText.setText( jo.getString("serviceitemname"));

            holder.caseTypeText.setText(jo.getString("casetypename"));

            String reply;
            // The inner try makes reply optional.
            // {"title":"T","desc":"D","serviceitemname":"S","casetypename":"C"} fills the four
            // texts and hides the reply area, while the same object plus "reply":"R" shows R.
            try {

                reply = jo.getString("reply");
                holder.replyText.setText(reply);
                // Visibility is set in both branches because a reused view may have been hidden by
                // an earlier message that had no reply.
                holder.bidAnalysisLayout.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                // 没有回复时隐藏回复区域
                holder.bidAnalysisLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //内容提要
    public Spannable buildSummary(LAdviceInfoMessage data) {
        Spannable spannable = new SpannableString("[咨询描述]");
        return spannable;
    }

    //点击消息
    public void handleItemClick(View view, int position, LAdviceInfoMessage content, UIMessage message) {
    }

    //长按消息
    public void handleItemLongClick(View view, int position, LAdviceInfoMessage content, UIMessage message) {
    }

}
