/*
 * Registers the row for LInfoNtfMessage, a text-only notice whose conversation-list entry is the
 * fixed label from buildSummary. Unlike the other cards here, its ProviderTag sets only
 * showSummaryWithName to false, so the kit's default portrait and alignment apply. newView
 * inflates the layout, stores the context in a field and tags the view with a holder for the
 * single message text view. The tap and long-press handlers are empty.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.msg.message.LInfoNtfMessage;
import cn.dorredor.lawpa.util.ToastUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 *
 * Title: 自定义ProviderTag信息仅有文字展现
 */
@ProviderTag(messageContent = LInfoNtfMessage.class,// 对应消息
        showSummaryWithName = false)
public class InfoNtfMessageProvider2 extends IContainerItemProvider.MessageProvider<LInfoNtfMessage> {

    // 自定义Message消息的ViewHolder
    class ViewHolder {
        TextView messageView;
    }

    /**
     * Written on each newView call and read by fillView, so it holds the context of the latest
     * inflation.
     */
    private Context context;
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.lb_it_msg_customize_infontf, null);
        this.context = context;
        // 设置自定义Message的ViewHolder
        ViewHolder holder = new ViewHolder();
        // The holder keeps only this one text view, found once at inflation and reached later
        // through the tag.
        holder.messageView = view.findViewById(R.id.infontf_tv_msg);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LInfoNtfMessage content, UIMessage message) {

        fillView(v, position, content, message);
    }

    public void fillView(View v, int position, final LInfoNtfMessage data,final UIMessage message) {

        data.getExtra();
        ToastUtil.show(context,"ssssss");
    }

    /**
     * Conversation-list text. It is fixed and does not depend on the message.
     */
    public Spannable getContentSummary(LInfoNtfMessage data) {

        return buildSummary(data);
    }

    public Spannable buildSummary(LInfoNtfMessage data) {

        // 自定义ProviderTag在会话列表的展现形式
        String summary = "[咨询描述]";
        return new SpannableString(summary);
    }

    @Override
    public void onItemClick(View view, int position, LInfoNtfMessage content, UIMessage message) {
        openDetail(view, position, content, message);
    }

    /**
     * Taps on this row have no effect.
     */
    public void openDetail(View view, int position, LInfoNtfMessage content, UIMessage message) {

    }

    public void handleLongClick(View view, int position, LInfoNtfMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LInfoNtfMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }
}
