/*
 * Declares the provider for CInfoNtfMessage items, which reuses the adviceinfo card layout.
 * newView inflates that layout and caches the title, description, service, case-type and reply
 * views in a ViewHolder tag. bindInfo sets no content on them, so every item shows the layout as
 * inflated. The conversation summary uses the same fixed label as AdviceInfoMessageProvider.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.provider;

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

/**
 * Only messageContent is given, so the portrait, centring and summary-name options keep the
 * annotation's defaults. This differs from AdviceInfoMessageProvider, which hides the portrait and
 * centres the item.
 */
@ProviderTag(messageContent = CInfoNtfMessage.class)
public class InfoNtfMessageProvider extends IContainerItemProvider.MessageProvider<CInfoNtfMessage> {
    /**
     * Mirrors AdviceInfoMessageProvider's holder, except that the bid-analysis area is not looked
     * up.
     */
    class ViewHolder {
        LinearLayout infoLayout;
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


    }

    // 初始化View

    @Override
    public View newView(Context context, ViewGroup group) {
        // Uses the same layout as the advice-info card, so the id lookups below depend on that
        // layout's ids. A change to that layout affects every provider in this package that
        // inflates it.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);

        ViewHolder holder = new ViewHolder();

        //沿用adviceinfo的布局
        holder.infoLayout = view.findViewById(R.id.adviceinfo_ll_layput);
        holder.titleText = view.findViewById(R.id.adviceinfo_tv_title);
        holder.descText = view.findViewById(R.id.adviceinfo_tv_desc);
        holder.serviceText = view.findViewById(R.id.adviceinfo_tv_service);
        holder.caseTypeText = view.findViewById(R.id.adviceinfo_tv_casetype);
        holder.replyText = view.findViewById(R.id.adviceinfo_tv_reply);

        view.setTag(holder);
        return view;
    }

    // 按位置，数据，绑定这个消息
    @Override
    public void bindView(View v, int position, CInfoNtfMessage content, UIMessage message) {
        bindInfo(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CInfoNtfMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CInfoNtfMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CInfoNtfMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    public void bindInfo(View view, int position, CInfoNtfMessage message, UIMessage ui) {

    }

    //内容提要
    public Spannable buildSummary(CInfoNtfMessage data) {
        Spannable spannable = new SpannableString("[咨询描述]");
        return spannable;
    }

    //点击消息
    public void handleItemClick(View view, int position, CInfoNtfMessage content, UIMessage message) {
    }

    //长按消息
    public void handleItemLongClick(View view, int position, CInfoNtfMessage content, UIMessage message) {
    }
}
