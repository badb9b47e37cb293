/*
 * Renders the card for an LNewPayMessage, a paid service item, with its name, description and
 * formatted price. fillView chooses between two arrangements of the same views based on the
 * service name. The three listed names get a single sentence with no title, and any other name
 * gets a title sentence plus the name and description. A tap parses order_no from the same extra
 * and opens OrderInfoNewPayActivity through the context saved by newView, so newView must have run
 * on this provider before a click.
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
import cn.dorredor.lawpa.ui.lawyer.msg.OrderInfoNewPayActivity;
import cn.dorredor.lawpa.ui.user.msg.message.LNewPayMessage;
import cn.dorredor.lawpa.util.MoneyUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Title: 自定义ProviderTag新增付费项目
 */
@ProviderTag(messageContent = LNewPayMessage.class,// 对应消息
        showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class NewPayMessageProvider2 extends IContainerItemProvider.MessageProvider<LNewPayMessage> {

    // 自定义Message消息的ViewHolder
    class ViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView serviceNameView;
        TextView contentView;
        TextView priceView;
    }

    /**
     * Overwritten by every newView call and used by openDetail to start the detail activity.
     */
    private Context context;

    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_newpay, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.newpay_ll_layput);
        holder.titleView = view.findViewById(R.id.newpay_tv_title);
        holder.serviceNameView = view.findViewById(R.id.newpay_tv_service_name);
        holder.contentView = view.findViewById(R.id.newpay_tv_content);
        holder.priceView = view.findViewById(R.id.newpay_tv_price);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LNewPayMessage content, UIMessage message) {

        fillView(v, position, content, message);
    }

    public void fillView(View v, int position, final LNewPayMessage content, UIMessage message) {

        // 取出newView中设置的ViewHolder
        ViewHolder holder = (ViewHolder) v.getTag();

        // 此source为自定义消息的extra字段值
        String source = content.getExtra();

        try {
            JSONObject jobj = new JSONObject(source);
            String a = jobj.getString("name");
            // Exact string match against three names. For these names desc is never read, so their
            // extra may omit it. For any other name X, the title reads 您发起了一项“X”服务，点击查看详情 and the
            // name view shows just X.
            if (a.equals("图文畅聊")||a.equals("电话咨询")||a.equals("私人律师30天")) {
                // 隐藏自定义ProviderTag的标题栏
                holder.titleView.setVisibility(View.GONE);
                holder.serviceNameView.setText("您发起了一项“" + a + "”服务，点击查看详情");
                // Cleared so that a recycled row does not show the previous item's description.
                holder.contentView.setText("");
            } else {
                // Set visible again because a recycled row may have had its title hidden by the
                // branch above.
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText("您发起了一项“" + a + "”服务，点击查看详情");
                holder.serviceNameView.setText(a);

                String c = jobj.getString("desc");
                holder.contentView.setText(c);
            }

            // Read after either branch. If name, or desc in the second branch, is missing, the
            // exception skips this and the price is not updated.
            String p = jobj.getString("amount");
            holder.priceView.setText(MoneyUtil.format(p));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Conversation-list text. It is fixed and ignores data.
     */
    public Spannable getContentSummary(LNewPayMessage data) {

        return buildSummary(data);
    }

    public Spannable buildSummary(LNewPayMessage data) {

        // 自定义ProviderTag在会话列表的展现形式
        String summary = "[付费服务]";
        return new SpannableString(summary);
    }

    @Override
    public void onItemClick(View view, int position, LNewPayMessage content, UIMessage message) {
        openDetail(view, position, content, message);
    }

    /**
     * Needs only order_no. If the JSON is invalid or the key is missing, the exception is printed
     * and nothing opens.
     */
    public void openDetail(View view, int position, LNewPayMessage content, UIMessage message) {

        String source = content.getExtra();

        try {
            JSONObject jobj = new JSONObject(source);
            String orderNo = jobj.getString("order_no");

            // Uses the context field saved in newView, not the tapped view's context.
            Intent intent = new Intent(context, OrderInfoNewPayActivity.class);
            intent.putExtra("order_no", orderNo);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleLongClick(View view, int position, LNewPayMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LNewPayMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }
}
