/*
 * Renders CSubmitArbitrateMessage items with the same submitarbitrate layout and click behaviour
 * as ArbitrateMessageProvider. Each item is a centred entry without the sender portrait, and its
 * text view shows a fixed toast when tapped. newView caches the text view in a ViewHolder tag and
 * records its Context for the listener. Unlike ArbitrateMessageProvider, the conversation summary
 * uses the same label as AdviceInfoMessageProvider.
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
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.user.msg.message.CSubmitArbitrateMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CSubmitArbitrateMessage.class, showPortrait = false,
        centerInHorizontal = true)
public class SubmitArbitrateMessageProvider extends IContainerItemProvider.MessageProvider<CSubmitArbitrateMessage> {
    class ViewHolder {
        //仲裁入口
        TextView arbitrateText;
    }


    /**
     * One field serves the whole provider: each newView overwrites it, and each click listener
     * reads it at click time. A toast therefore uses the latest Context, and the field is null
     * before the first newView.
     */
    private Context context;

    // 初始化View

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_submitarbitrate, null);

        ViewHolder holder = new ViewHolder();

        holder.arbitrateText = view.findViewById(R.id.submitarbitrate_tv_arbitrate);

        view.setTag(holder);
        return view;
    }

    // 按位置，数据，绑定这个消息
    @Override
    public void bindView(View v, int position, CSubmitArbitrateMessage content, UIMessage message) {
        bindSubmitArbitrate(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CSubmitArbitrateMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CSubmitArbitrateMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CSubmitArbitrateMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    //绑定仲裁入口的点击
    public void bindSubmitArbitrate(View view, int position, CSubmitArbitrateMessage message, UIMessage ui){

        ViewHolder holder = (ViewHolder)view.getTag();
        // A new listener is attached on each bind and replaces any earlier one on a reused view.
        holder.arbitrateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(context,"哈哈哈哈哈哈");
            }
        });


    }

    //内容提要
    public Spannable buildSummary(CSubmitArbitrateMessage data) {
        // Returns the same label as AdviceInfoMessageProvider, InfoNtfMessageProvider and
        // ServiceEndMessageProvider, not ArbitrateMessageProvider's label.
        Spannable spannable = new SpannableString("[咨询描述]");
        return spannable;
    }

    //点击消息
    public void handleItemClick(View view, int position, CSubmitArbitrateMessage content, UIMessage message) {
    }

    //长按消息
    public void handleItemLongClick(View view, int position, CSubmitArbitrateMessage content, UIMessage message) {
    }
}
