/*
 * Shows CRoundRemindMessage items, a reminder that a round has ended, as centred cards. Binding
 * does not touch the inflated views, so the card shows the layout as inflated. Tapping the card
 * posts an "enterGroup" request for the conversation currently open in ConversationActivity. A
 * reply with chatInfo.status 1 opens PayModeActivity and passes it the message's raw extra text.
 * Any other status opens the lawyer detail page for chatInfo.touserInfo.id. The summary is a fixed
 * label.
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
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;
import cn.dorredor.lawpa.ui.user.msg.message.CRoundRemindMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//定义 MessageProvider 类型,绑定消息类型
@ProviderTag(messageContent = CRoundRemindMessage.class,showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class RoundRemindMessageProvider extends IContainerItemProvider.MessageProvider<CRoundRemindMessage> {  //需要继承 IContainerItemProvider.MessageProvider

    /**
     * Holds the child views found once in newView, stored in the row's tag.
     */
    class ViewHolder {
        LinearLayout layout;
        TextView count;
        TextView serviceExplain;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View       view       = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_round, null);
        ViewHolder holder     = new ViewHolder();
        holder.layout = view.findViewById(R.id.round_ll_layput);
        holder.count = view.findViewById(R.id.round_tv_count);
        holder.serviceExplain = view.findViewById(R.id.round_tv_service_explain);
        view.setTag(holder);
        return view;

    }

    @Override
    public void bindView(View v, int position, CRoundRemindMessage content, UIMessage message) {
        bindRoundRemindView(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CRoundRemindMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CRoundRemindMessage content, UIMessage message) {
        handleItemClick(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, CRoundRemindMessage content, UIMessage message) {
        handleItemLongClick(view,position,content,message);
    }



    public void bindRoundRemindView(View v, int position, CRoundRemindMessage content, UIMessage data) {

    }

    /**
     * The list summary is the same for every reminder, whatever the message holds.
     */
    public Spannable buildSummary(CRoundRemindMessage data) {

        SpannableString spannableString = new SpannableString("[回合结束提醒]");

        return spannableString;
    }

    public void handleItemClick(View view, int position, CRoundRemindMessage content, UIMessage message) {

        // The extra is passed on unparsed. Unlike the paid-service card, this click reads no key
        // from it and leaves its meaning to PayModeActivity.
        final String result = content.getExtra();
        enterGroupAndOpen(view.getContext(), result);

    }

    public void handleItemLongClick(View view, int position, CRoundRemindMessage content, UIMessage message) {

    }


    private void enterGroupAndOpen(final Context context, final String result) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The group id comes from the static ConversationActivity.getTargetId, not from the
        // message, so a tap needs a conversation to be open there.
        params.put("groupId",ConversationActivity.getTargetId());

        // The reply arrives in this listener. onText and onJsonError are empty, so a failed
        // request leaves the user where they are.
        ApiClient.request(context, "enterGroup", params, true, new JsonListener() {
            @Override
            public void onText(String text) {
            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    JSONObject chat_info = json.getJSONObject("chatInfo");
                    final int status = chat_info.getInt("status");
                    // Only status 1 leads to payment. Any other value opens the lawyer's profile.
                    if (status == 1){

                        Intent intent = new Intent(context, PayModeActivity.class );
                        // The extras are keyed "activity_from" and "result", and PayModeActivity
                        // has to read these same keys and values.
                        intent.putExtra("activity_from", 4);
                        intent.putExtra("result", result);
                        context.startActivity(intent);

                    }else{
                        // A missing "touserInfo" goes to the outer catch, so nothing opens.
                        JSONObject touser_info = chat_info.getJSONObject("touserInfo");
                        Intent intent = new Intent(context, LawyerDetailActivity.class );
                        try {
                            // A missing "id" is caught here, and the detail page still opens
                            // without a "uid" extra.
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
