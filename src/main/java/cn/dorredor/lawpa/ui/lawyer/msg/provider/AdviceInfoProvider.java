/*
 * Renders consultation-info chat messages as a card. newView inflates the item layout and stores
 * the looked-up TextViews in a holder set as the view's tag. bindView reads that tag back and
 * fills the text fields from the JSON string held in the message's extra. The conversation-list
 * summary is a fixed label, and click and long-press do nothing.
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
import cn.dorredor.lawpa.ui.user.msg.message.CAdviceInfoMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：咨询信息
 */
@ProviderTag(messageContent = CAdviceInfoMessage.class)
public class AdviceInfoProvider extends IContainerItemProvider.MessageProvider<CAdviceInfoMessage> {//指定messageContent类型, 得到更精确的类型

    /**
     * Caches the child views so bindView does not search the layout on each rebind; it only works
     * because newView sets it as the tag.
     */
    class AdviceInfoHolder {
        LinearLayout layout;
        TextView titleView;
        TextView descView;
        TextView serviceView;
        TextView caseTypeView;
        TextView replyView;
    }

    /**
     * 显示的layout中的View设置内容, 监听事件，覆写者需要关注。
     * @param view view 为 newView 方法初始化的 layout
     * @param position 显示的位置
     * @param content 消息的具体内容。
     * @param message 消息的包装类。里面带有消息显示所需的所有信息。
     */
    @Override
    public void bindView(View view, int position, CAdviceInfoMessage content, UIMessage message) {
        AdviceInfoHolder holder = (AdviceInfoHolder) view.getTag();
        // The extra must be a JSON object string with title, desc, serviceitemname, casetypename
        // and reply keys.
        String extraJson = content.getExtra();

        // Bad JSON or a missing key stops the fills at that point: fields already set keep the new
        // text, and the rest may still show an earlier message's text if the view is reused.
        try {
            JSONObject json = new JSONObject(extraJson);

            holder.titleView.setText(json.getString("title"));
            holder.descView.setText(json.getString("desc"));
            holder.serviceView.setText(json.getString("serviceitemname"));
            holder.caseTypeView.setText(json.getString("casetypename"));
            holder.replyView.setText(json.getString("reply"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 返回消息的摘要，用于会话列表等处显示
    @Override
    public Spannable getContentSummary(CAdviceInfoMessage data) {
        // Same label for every message, whatever its extra holds.
        return new SpannableString("[咨询描述]");
    }

    /**
     * 消息点击事件
     */
    @Override
    public void onItemClick(View view, int position, CAdviceInfoMessage content, UIMessage message) {

    }

    // 消息长按事件
    @Override
    public void onItemLongClick(View view, int position, CAdviceInfoMessage content, UIMessage message) {

    }

    /**
     * 初始化view.
     * @return View 可以 inflate 一个 layout xml 文件。
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with no parent, so the group argument plays no part in the layout.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);
        AdviceInfoHolder holder = new AdviceInfoHolder();

        holder.layout = view.findViewById(R.id.adviceinfo_ll_layput);
        holder.titleView = view.findViewById(R.id.adviceinfo_tv_title);
        holder.descView = view.findViewById(R.id.adviceinfo_tv_desc);
        holder.serviceView = view.findViewById(R.id.adviceinfo_tv_service);
        holder.caseTypeView = view.findViewById(R.id.adviceinfo_tv_casetype);
        holder.replyView = view.findViewById(R.id.adviceinfo_tv_reply);

        // bindView casts this tag back, so every view it receives must have been made by this
        // method.
        view.setTag(holder);
        return view;
    }
}
