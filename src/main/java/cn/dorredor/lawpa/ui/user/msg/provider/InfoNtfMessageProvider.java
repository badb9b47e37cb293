/*
 * Registers a provider for LInfoNtfMessage rows and leaves the tag's avatar and alignment settings
 * at their defaults. newView inflates a layout with a single text view and stores the context it
 * receives in a field. fillView, reached through bindView, uses that stored context. The summary
 * is a fixed label, and taps and long-presses do nothing.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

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
 * No showPortrait or centering flags are set here, so the tag's defaults apply, unlike the other
 * providers in this package.
 */
@ProviderTag(messageContent = LInfoNtfMessage.class)
public class InfoNtfMessageProvider extends IContainerItemProvider.MessageProvider<LInfoNtfMessage> {
    /**
     * Set only in newView, so it stays null until the first view is inflated; fillView relies on
     * newView having run first.
     */
    private Context context;

    class InfoNtfViewHolder {
        TextView message;
    }

    @Override
    public void bindView(View view, int i, LInfoNtfMessage infoNtfMessage, UIMessage uiMessage) {
        fillView(view, i, infoNtfMessage, uiMessage);
    }

    @Override
    public Spannable getContentSummary(LInfoNtfMessage infoNtfMessage) {
        return buildSummary(infoNtfMessage);
    }

    @Override
    public void onItemClick(View view, int i, LInfoNtfMessage infoNtfMessage, UIMessage uiMessage) {
        handleClick(view, i, infoNtfMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, LInfoNtfMessage infoNtfMessage, UIMessage uiMessage) {
        handleLongClick(view, i, infoNtfMessage, uiMessage);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_infontf, null);
        // Each inflation overwrites the stored context with the most recent one.
        this.context = context;
        InfoNtfViewHolder holder = new InfoNtfViewHolder();
        holder.message = view.findViewById(R.id.infontf_tv_msg);
        view.setTag(holder);
        return view;
    }

    public void fillView(View v, int position, LInfoNtfMessage content, UIMessage message) {
        String data = content.getExtra();
        ToastUtil.show(context, "ssssss");
    }

    /**
     * Every message gets the same label; the content is not read.
     */
    public Spannable buildSummary(LInfoNtfMessage content) {
        return new SpannableString("[咨询描述]");
    }

    /**
     * Taps and long-presses do nothing.
     */
    public void handleClick(View v, int position, LInfoNtfMessage content, UIMessage message) {
    }

    public void handleLongClick(View v, int position, LInfoNtfMessage content, UIMessage message) {
    }
}
