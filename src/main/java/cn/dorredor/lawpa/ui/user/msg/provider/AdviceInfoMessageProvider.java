/*
 * Supplies the row view and the conversation-list summary for CInfoNtfMessage items in the Rong IM
 * chat UI. newView inflates the row layout and keeps its child views in a ViewHolder stored as the
 * view's tag. Each framework callback (bind, summary, click, long click) hands the same arguments
 * to a public method of matching purpose. Binding and the click methods do not read the message,
 * so the row shows the layout as inflated and the summary is a fixed label.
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
import cn.dorredor.lawpa.ui.user.msg.message.CInfoNtfMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

//定义 MessageProvider 类型,绑定消息类型
@ProviderTag(messageContent = CInfoNtfMessage.class, showSummaryWithName = false)
public class AdviceInfoMessageProvider extends IContainerItemProvider.MessageProvider<CInfoNtfMessage> {  //需要继承 IContainerItemProvider.MessageProvider

    /**
     * Holds the child views looked up once in newView, so a bind can reach them through the row's
     * tag instead of searching the view tree again.
     */
    class ViewHolder {
        LinearLayout layout;
        TextView title;
        TextView desc;
        TextView service;
        TextView caseType;
        TextView reply;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent leaves the root's layout params to be set when the list
        // attaches the row.
        View       view       = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);
        ViewHolder holder     = new ViewHolder();
        holder.layout = view.findViewById(R.id.adviceinfo_ll_layput);
        holder.title = view.findViewById(R.id.adviceinfo_tv_title);
        holder.desc = view.findViewById(R.id.adviceinfo_tv_desc);
        holder.service = view.findViewById(R.id.adviceinfo_tv_service);
        holder.caseType = view.findViewById(R.id.adviceinfo_tv_casetype);
        holder.reply = view.findViewById(R.id.adviceinfo_tv_reply);
        // The tag is the only link between this row view and its holder; any bind code that later
        // reads it must cast it back to this ViewHolder.
        view.setTag(holder);
        return view;

    }

    /**
     * Each override forwards unchanged to a public method of the same role, so the row behaviour
     * can be changed there without touching the framework signatures.
     */
    @Override
    public void bindView(View v, int position, CInfoNtfMessage content, UIMessage message) {
        bindAdviceInfoView(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CInfoNtfMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CInfoNtfMessage content, UIMessage message) {
        handleItemClick(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, CInfoNtfMessage content, UIMessage message) {
        handleItemLongClick(view,position,content,message);
    }



    public void bindAdviceInfoView(View v, int position, CInfoNtfMessage content, UIMessage data) {

    }

    public Spannable buildSummary(CInfoNtfMessage data) {

        // The summary does not depend on the message, and showSummaryWithName = false keeps the
        // sender's name from being put in front of it.
        SpannableString spannableString = new SpannableString("[咨询描述]");

        return spannableString;
    }

    public void handleItemClick(View view, int position, CInfoNtfMessage content, UIMessage message) {

    }

    public void handleItemLongClick(View view, int position, CInfoNtfMessage content, UIMessage message) {

    }




}
