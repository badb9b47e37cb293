/*
 * Shows CArbitrateMessage items as centred rows without a portrait, holding one text view. Tapping
 * that text opens ArbitrateApplyActivity. newView inflates the row and stores a ViewHolder in the
 * view's tag, and bindView reads that holder back through bindArbitrateView to attach the click
 * listener. The conversation-list summary is the message's own content text, not a fixed label.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.msg.ArbitrateApplyActivity;
import cn.dorredor.lawpa.ui.user.msg.message.CArbitrateMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

//定义 MessageProvider 类型,绑定消息类型
@ProviderTag(messageContent = CArbitrateMessage.class,showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class ArbitrateMessageProvider extends IContainerItemProvider.MessageProvider<CArbitrateMessage> {  //需要继承 IContainerItemProvider.MessageProvider

    /**
     * Only the tappable text view is kept, because the bind step touches nothing else in the row.
     */
    class ViewHolder {
        TextView arbitrateText;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View       view       = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_arbitrate, null);
        ViewHolder holder     = new ViewHolder();
        holder.arbitrateText = view.findViewById(R.id.arbitrate_tv_arbitrate);
        view.setTag(holder);
        return view;

    }

    @Override
    public void bindView(View v, int position, CArbitrateMessage content, UIMessage message) {
        bindArbitrateView(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CArbitrateMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CArbitrateMessage content, UIMessage message) {
        handleItemClick(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, CArbitrateMessage content, UIMessage message) {
        handleItemLongClick(view,position,content,message);
    }



    public void bindArbitrateView(View v, int position, CArbitrateMessage content, UIMessage data) {
        // The cast works only because this row came from newView, which tagged it with this
        // class's ViewHolder.
        ViewHolder holder     = (ViewHolder) v.getTag();

        // A new listener is set on every bind and replaces the one from any earlier message shown
        // in this reused row. It needs nothing from the message, so every arbitration row opens
        // the same screen.
        holder.arbitrateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are added, so the opened activity learns nothing about which message
                // was tapped.
                Intent intent = new Intent(v.getContext(), ArbitrateApplyActivity.class );
                v.getContext().startActivity(intent);
            }
        });

    }

    public Spannable buildSummary(CArbitrateMessage data) {

        // The text comes from the message's getContent, so the list summary changes from message
        // to message.
        SpannableString spannableString = new SpannableString(data.getContent());

        return spannableString;
    }

    public void handleItemClick(View view, int position, CArbitrateMessage content, UIMessage message) {

    }

    public void handleItemLongClick(View view, int position, CArbitrateMessage content, UIMessage message) {

    }




}
