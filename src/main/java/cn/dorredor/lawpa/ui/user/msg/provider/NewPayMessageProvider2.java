/*
 * Shows a card for a new paid item, with the service name, description and amount parsed from the
 * message's JSON extra, and opens an order screen when tapped. newView inflates the layout and
 * tags a holder, and bindView fills the holder through fillView. onItemClick parses the extra
 * again to get the order number it passes to the activity. Because display and navigation parse
 * separately, a missing "order_no" stops only navigation, and a missing display key affects only
 * the card.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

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
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoNewPayActivity;
import cn.dorredor.lawpa.ui.user.msg.message.LNewPayMessage;
import cn.dorredor.lawpa.util.MoneyUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = LNewPayMessage.class,
        showPortrait = false,
        centerInHorizontal = true)
public class NewPayMessageProvider2 extends IContainerItemProvider.MessageProvider<LNewPayMessage> {
    class NewPayViewHolder {
        LinearLayout layout;
        TextView title;
        TextView serviceName;
        TextView content;
        TextView price;
    }

    @Override
    public void bindView(View view, int i, LNewPayMessage newPayMessage, UIMessage uiMessage) {
        fillView(view, i, newPayMessage, uiMessage);
    }

    @Override
    public Spannable getContentSummary(LNewPayMessage newPayMessage) {
        return  buildSummary(newPayMessage);
    }

    @Override
    public void onItemClick(View view, int i, LNewPayMessage newPayMessage, UIMessage uiMessage) {
        openOrderDetail(view, i, newPayMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, LNewPayMessage newPayMessage, UIMessage uiMessage) {
        handleLongClick(view, i, newPayMessage, uiMessage);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_newpay, null);
        NewPayViewHolder holder = new NewPayViewHolder();
        holder.layout = view.findViewById(R.id.newpay_ll_layput);
        holder.title = view.findViewById(R.id.newpay_tv_title);
        holder.serviceName = view.findViewById(R.id.newpay_tv_service_name);
        holder.content = view.findViewById(R.id.newpay_tv_content);
        holder.price = view.findViewById(R.id.newpay_tv_price);
        view.setTag(holder);
        return view;
    }

    public void fillView(View v, int position, LNewPayMessage content, UIMessage message) {
        NewPayViewHolder holder = (NewPayViewHolder) v.getTag();

        // The title is fixed; only the fields below change per message.
        holder.title.setText("您发起了新的付费项目");

        String data = content.getExtra();
        content.getUserInfo();
        JSONObject extra = null;
        try {
            // Keys are read in the order name, desc, amount. The first missing key throws, and the
            // views after it are not set in this bind.
            extra = new JSONObject(data);
            holder.serviceName.setText(extra.getString("name"));
            holder.content.setText(extra.getString("desc"));
            holder.price.setText(MoneyUtil.format(extra.getString("amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Spannable buildSummary(LNewPayMessage content) {
        return new SpannableString("[付费服务]");
    }

    /**
     * Reads "order_no" on each tap. If the key is missing or the JSON is bad, the exception is
     * printed and no activity starts.
     */
    public void openOrderDetail(View v, int position, LNewPayMessage content, UIMessage message) {
        String data = content.getExtra();
        try {
            JSONObject extra = new JSONObject(data);
            String orderNo = extra.getString("order_no");

            Intent mIntent = new Intent(v.getContext(), UOrderInfoNewPayActivity.class);
            // Only the order number is passed on, not the whole extra string as the settlement
            // card does.
            mIntent.putExtra("order_no", orderNo);
            v.getContext().startActivity(mIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A long-press does nothing.
     */
    public void handleLongClick(View v, int position, LNewPayMessage content, UIMessage message) {
    }
}
