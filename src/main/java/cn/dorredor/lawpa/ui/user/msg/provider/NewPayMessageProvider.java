/*
 * Shows CNewPayMessage items, an offer of a paid service from a lawyer, as a centred card with
 * title, service name, description and price taken from the message's extra JSON. Tapping the card
 * posts an "enterGroup" request for the conversation currently open in ConversationActivity. The
 * reply's chatInfo.status then chooses the next screen: status 1 opens the order detail for the
 * extra's "order_no", and any other status opens the lawyer detail page. Binding and clicking both
 * read the same extra string. The summary is a fixed label.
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
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoNewPayActivity;
import cn.dorredor.lawpa.ui.user.msg.message.CNewPayMessage;
import cn.dorredor.lawpa.util.MoneyUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//定义 MessageProvider 类型,绑定消息类型
@ProviderTag(messageContent = CNewPayMessage.class,showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class NewPayMessageProvider extends IContainerItemProvider.MessageProvider<CNewPayMessage> {  //需要继承 IContainerItemProvider.MessageProvider

    /**
     * Holds the child views found once in newView. title is hidden or shown per message, so it has
     * to be set on every bind.
     */
    class ViewHolder {
        LinearLayout layout;
        TextView title;
        TextView serviceName;
        TextView content;
        TextView price;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View       view       = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_newpay, null);
        ViewHolder holder     = new ViewHolder();
        holder.layout = view.findViewById(R.id.newpay_ll_layput);
        holder.title = view.findViewById(R.id.newpay_tv_title);
        holder.serviceName = view.findViewById(R.id.newpay_tv_service_name);
        holder.content = view.findViewById(R.id.newpay_tv_content);
        holder.price = view.findViewById(R.id.newpay_tv_price);
        view.setTag(holder);
        return view;

    }

    @Override
    public void bindView(View v, int position, CNewPayMessage content, UIMessage message) {
        bindNewPayView(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CNewPayMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CNewPayMessage content, UIMessage message) {
        handleItemClick(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, CNewPayMessage content, UIMessage message) {
        handleItemLongClick(view,position,content,message);
    }



    /**
     * Needs "name" and "amount" strings in extra, and also "desc" for services outside the three
     * fixed names. A missing required key stops the try block, and the row keeps whatever it last
     * showed.
     */
    public void bindNewPayView(View v, int position, CNewPayMessage content, UIMessage data) {
        ViewHolder holder     = (ViewHolder) v.getTag();

        String extra = content.getExtra();

        try {
            JSONObject jsonObject = new JSONObject(extra);
            String serviceName = jsonObject.getString("name");
            // The three named services get a compact card. For example, name "电话咨询" hides the
            // title, puts the sentence into serviceName and clears content. Any other name, such
            // as "合同审查", shows the sentence as the title, the bare name below it, and "desc" as
            // content.
            if (serviceName.equals("图文畅聊") || serviceName.equals("电话咨询") || serviceName.equals("私人律师30天")){
                // Visibility is set in both branches because a reused row may come from the other
                // branch with the opposite state.
                holder.title.setVisibility(View.GONE);
                holder.serviceName.setText("律师发起了一项“"+ serviceName + "”服务，点击查看详情");
                // Cleared so a reused row does not keep the description of an earlier, non-compact
                // service.
                holder.content.setText("");
            }else{
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText("律师发起了一项“"+ serviceName + "”服务，点击查看详情");
                holder.serviceName.setText(serviceName);
                String desc = jsonObject.getString("desc");
                holder.content.setText(desc);
            }
            // Outside the branch, so both card styles show the price. "amount" is read as a string
            // and formatted by MoneyUtil.formatAmount.
            holder.price.setText(MoneyUtil.formatAmount(jsonObject.getString("amount")));


    } catch (JSONException e) {
            // On a parse failure the exception is only printed. No field is reset, so a reused row
            // can still show the previous offer.
            e.printStackTrace();
        }

    }

    public Spannable buildSummary(CNewPayMessage data) {

        SpannableString spannableString = new SpannableString("[付费服务]");

        return spannableString;
    }

    /**
     * The raw extra text goes to the request callback, which parses "order_no" only if the server
     * reports status 1.
     */
    public void handleItemClick(View view, int position, CNewPayMessage content, UIMessage message) {

        final String extra = content.getExtra();
        enterGroupAndOpen(view.getContext(), extra);
    }

    public void handleItemLongClick(View view, int position, CNewPayMessage content, UIMessage message) {

    }


    private void enterGroupAndOpen(final Context context, final String extra) {
        // The group id comes from the static ConversationActivity.getTargetId, not from the
        // message, so it names the conversation currently open and must be set before a tap.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId",ConversationActivity.getTargetId());

        // The reply arrives in this listener. onText and onJsonError are empty, so a failed or
        // non-JSON reply opens nothing.
        ApiClient.request(context, "enterGroup", params, true, new JsonListener() {
            @Override
            public void onText(String text) {
            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    JSONObject chat_info = json.getJSONObject("chatInfo");
                    final int status = chat_info.getInt("status");
                    // Only status 1 leads to the order page. Any other value, including 0 or a
                    // negative number, opens the lawyer's detail page instead.
                    if (status == 1){
                        try {
                            // A second parse of the same extra. A missing "order_no" lands in this
                            // catch, and no screen opens.
                            JSONObject extraJson = new JSONObject(extra);

                            final String orderNo = extraJson.getString("order_no");
                            Intent intent = new Intent(context, UOrderInfoNewPayActivity.class );
                            intent.putExtra("order_no",orderNo);
                            context.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{
                        // A missing "touserInfo" goes to the outer catch, so nothing opens. A
                        // missing "id" inside it is caught here, and the detail page still opens
                        // without a "uid" extra.
                        JSONObject touser_info = chat_info.getJSONObject("touserInfo");
                        Intent intent = new Intent(context, LawyerDetailActivity.class );
                        try {
                            intent.putExtra("uid",touser_info.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    // Covers a missing "chatInfo" or "status" in the reply. The error is only
                    // printed and the tap has no effect.
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject result) {

            }

        });
    }

}
