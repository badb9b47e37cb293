/*
 * Draws the card that asks the user to submit a third-party arbitration result, and opens the
 * submission screen when it is tapped. The message content is never read: every card looks the
 * same and launches the same screen with no extras. Taps on the message bubble and long presses do
 * nothing; only the button inside the card reacts.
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
import cn.dorredor.lawpa.ui.user.msg.ArbitrateSubmitActivity;
import cn.dorredor.lawpa.ui.user.msg.message.CSubmitArbitrateMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 提交第三方仲裁提供者
 */
@ProviderTag(messageContent = CSubmitArbitrateMessage.class, showSummaryWithName = false, showPortrait = false, centerInHorizontal = true)
public class CSubmitArbitrateProvider extends IContainerItemProvider.MessageProvider<CSubmitArbitrateMessage> {
    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_submitarbitrate, null);
        ArbitrateHolder holder = new ArbitrateHolder();
        // The only view cached; the rest of the layout is static.
        holder.arbitrateView = view.findViewById(R.id.submitarbitrate_tv_arbitrate);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, CSubmitArbitrateMessage customizeArbitrateMessage, UIMessage uiMessage) {
        bindArbitrate(view, i, customizeArbitrateMessage, uiMessage);
    }

    public void bindArbitrate(View view, int i, CSubmitArbitrateMessage message, UIMessage uiMessage) {
        ArbitrateHolder holder = (ArbitrateHolder) view.getTag();
        // A new listener is set on every bind, which replaces the one from the row's earlier use,
        // so a recycled row never keeps a stale handler.
        holder.arbitrateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed, so the submission screen gets no link to this message or
                // order.
                Intent intent = new Intent(view.getContext(), ArbitrateSubmitActivity.class);
                view.getContext().startActivity(intent);
            }
        });
    }

    class ArbitrateHolder {
        TextView arbitrateView;
    }

    @Override
    public Spannable getContentSummary(CSubmitArbitrateMessage customizeArbitrateMessage) {
        return buildSummary(customizeArbitrateMessage);
    }

    @Override
    public void onItemClick(View view, int i, CSubmitArbitrateMessage customizeArbitrateMessage, UIMessage uiMessage) {
        onMessageClick(view, i, customizeArbitrateMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, CSubmitArbitrateMessage customizeArbitrateMessage, UIMessage uiMessage) {
        onMessageLongClick(view, i, customizeArbitrateMessage, uiMessage);
    }

    public Spannable buildSummary(CSubmitArbitrateMessage message) {
        // Fixed preview text asking for the arbitration result within 30 days; it does not depend
        // on the message.
        return new SpannableString("请在30天内提交第三方仲裁结果");
    }

    /**
     * Left empty, so tapping the bubble outside the button does nothing.
     */
    public void onMessageClick(View view, int i, CSubmitArbitrateMessage customizeArbitrateMessage, UIMessage uiMessage) {
    }

    public void onMessageLongClick(View view, int i, CSubmitArbitrateMessage customizeArbitrateMessage, UIMessage uiMessage) {
    }
}
