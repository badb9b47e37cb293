/*
 * Draws the service-ended card in a chat conversation and handles its buttons. Each time a row is
 * bound, the order is fetched again, using the conversation's target id as the order number. The
 * reply fills the shared orderInfo and serviceItemId fields, which the click handler then reads to
 * evaluate, tip, or reach the lawyer again. The same fields also decide whether the evaluate
 * button shows and whether it is disabled. UserEvaluateActivity calls back through onJudged after
 * an evaluation, which greys out the button kept in evaluateTv. Two buttons work without order
 * data: one restarts the main screen and one opens a share panel for an invite link.
 */
package cn.dorredor.lawpa.ui.user.msg.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.ui.user.home.UserEvaluateActivity;
import cn.dorredor.lawpa.ui.user.msg.message.CServiceEndMessage;
import cn.dorredor.lawpa.view.SendRedPacketPopup;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务结束提供者
 */
@ProviderTag(messageContent = CServiceEndMessage.class, showSummaryWithName = false, showPortrait = false, centerInHorizontal = true)
public class CServiceEndProvider extends IContainerItemProvider.MessageProvider<CServiceEndMessage> implements View.OnClickListener, UserEvaluateActivity.JudgeListener{
    /**
     * Points at the evaluate button of the most recently inflated row, because each newView call
     * overwrites it; onJudged changes only this view.
     */
    private TextView evaluateTv;

    /**
     * The order object from the last successful orderInfo reply, shared by all rows of this
     * provider; it stays null until the first reply arrives, and the click cases that need it stop
     * early while it is null.
     */
    private JSONObject orderInfo;
    /**
     * Copied from orderInfo's "serviceitemid". Item 9 hides the evaluate button on bind, and sends
     * the evaluate click to the red packet popup.
     */
    private int serviceItemId;

    @Override
    public View newView(Context context, ViewGroup parent) {
        // Registers this provider as the receiver of evaluation results, so a finished evaluation
        // can reach onJudged.
        UserEvaluateActivity.setJudgeListener(this);

        View view = LayoutInflater.from(context).inflate(R.layout.user_lb_it_msg_customize_service_end, null);

        ServiceEndHolder holder = new ServiceEndHolder();
        holder.evaluateView = view.findViewById(R.id.service_tv_evaluate);
        holder.continueView = view.findViewById(R.id.service_tv_continue);
        holder.releaseView = view.findViewById(R.id.service_tv_release);
        holder.rewardView = view.findViewById(R.id.service_tv_reward);
        holder.shareView = view.findViewById(R.id.service_tv_share);

        holder.rewardLayout = view.findViewById(R.id.service_ll_reward);
        holder.shareLayout = view.findViewById(R.id.service_ll_share);

        // Kept so onJudged, which gets no view argument, can update the button later.
        evaluateTv = holder.evaluateView;

        holder.evaluateView.setOnClickListener(this);
        holder.continueView.setOnClickListener(this);
        holder.releaseView.setOnClickListener(this);
        // The tip and share clicks are set on the enclosing layouts, not the text views, so the
        // whole area responds and onClick switches on the layout ids.
        holder.rewardLayout.setOnClickListener(this);
        holder.shareLayout.setOnClickListener(this);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, int i, CServiceEndMessage customizeServiceEndMessage, UIMessage uiMessage) {
        bindServiceEndView(view, i, customizeServiceEndMessage, uiMessage);
    }

    public void bindServiceEndView(View view, int i, CServiceEndMessage message, UIMessage uiMessage) {
        ServiceEndHolder holder = (ServiceEndHolder) view.getTag();

        // The message content is not read; the order is found from the open conversation's target
        // id alone.
        String targetId = ConversationActivity.getTargetId();

        // Runs a network request on every bind, so scrolling rows back into view refetches the
        // order.
        loadOrderInfo(targetId, holder);
    }

    /**
     * 加载订单信息
     */
    private void loadOrderInfo(String adviceNo, final ServiceEndHolder holder) {
        Map<String, Object> params = new HashMap<>();

        params.put("advice_no", adviceNo);

        // The context comes from the holder's evaluate view. The reply callback changes views in
        // the holder it captured, which may by then show another message if the row was recycled.
        ApiClient.request(holder.evaluateView.getContext(), "orderInfo", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject object) {
                try {
                    // Stored before the id is read, so if "serviceitemid" is missing, orderInfo is
                    // already replaced while serviceItemId keeps its previous value.
                    orderInfo = object.getJSONObject("orderInfo");

                    serviceItemId = orderInfo.getInt("serviceitemid");

                    // 服务项 9 不显示评价按钮
                    if (serviceItemId == 9) {
                        holder.evaluateView.setVisibility(View.GONE);
                    } else {
                        holder.evaluateView.setVisibility(View.VISIBLE);

                        // Only the string "1" counts as judged. Any other value leaves the button
                        // as it was, which on a recycled row may still be the disabled look from
                        // an earlier bind.
                        if (orderInfo.getString("judged").equals("1")) {
                            holder.evaluateView.setClickable(false);
                            holder.evaluateView.setText("已评价");
                            holder.evaluateView.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
                        }
                    }
                } catch (JSONException e) {
                    // On a malformed reply the remaining view updates are skipped and the button
                    // keeps its earlier state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String text) {

            }

            @Override
            public void onJsonError(JSONObject object) {

            }
        });
    }

    @Override
    public Spannable getContentSummary(CServiceEndMessage customizeServiceEndMessage) {
        return buildSummary(customizeServiceEndMessage);
    }

    @Override
    public void onItemClick(View view, int i, CServiceEndMessage customizeServiceEndMessage, UIMessage uiMessage) {
        onMessageClick(view, i, customizeServiceEndMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, CServiceEndMessage customizeServiceEndMessage, UIMessage uiMessage) {
        onMessageLongClick(view, i, customizeServiceEndMessage, uiMessage);
    }

    @Override
    public void onJudged() {
        // Applies the same disabled look that loadOrderInfo gives an order already judged, so both
        // paths end in the same state.
        evaluateTv.setClickable(false);
        evaluateTv.setText("已评价");
        evaluateTv.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
    }

    @Override
    public void onClick(View v) {
        // The row's views are inflated from newView's Context, the conversation Activity.
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.service_tv_evaluate://评价
                if (orderInfo == null) {
                    break;
                }
                if (serviceItemId == 9) {
                    // The cast needs the row context to be an Activity. Item 9 gets the red packet
                    // popup in place of the evaluation screen, the same popup the tip button
                    // opens.
                    SendRedPacketPopup popup = new SendRedPacketPopup((Activity) context, orderInfo, true);
                    popup.showPopupWindow();
                } else {
                    Intent intent = new Intent(context, UserEvaluateActivity.class);
                    // The whole order is passed as a JSON string under "result" for the evaluation
                    // screen to parse.
                    intent.putExtra("result", orderInfo.toString());
                    context.startActivity(intent);

                }
                break;
            case R.id.service_tv_continue://再次咨询
                if (orderInfo == null) {
                    break;
                }
                // Defaults to an empty string, so a reply without "lawyerinfo" or "uid" still
                // opens the lawyer page, with an empty uid.
                String uid = "";

                try {
                    uid = orderInfo.getJSONObject("lawyerinfo").getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(context, LawyerDetailActivity.class);
                intent.putExtra("uid", uid);
                context.startActivity(intent);
                break;
            case R.id.service_tv_release://释放
                Intent intent1 = new Intent(context, MainUserActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the whole task, so the main user screen
                // becomes its only activity and back will not return to this conversation.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent1);
                break;
            case R.id.service_ll_reward://打赏
                if (orderInfo == null) {
                    break;
                }
                SendRedPacketPopup rewardPopup = new SendRedPacketPopup((Activity) context, orderInfo, true);
                rewardPopup.showPopupWindow();
                break;
            case R.id.service_ll_share://分享
                // Share needs no order data, so unlike the other order-based cases it runs even
                // before orderInfo loads.
                shareInvite(context);
                break;
        }
    }

    /**
     * Caches the row's views on the row's tag, so a bind does not have to look them up again.
     */
    class ServiceEndHolder {
        TextView evaluateView;
        TextView continueView;
        TextView releaseView;
        TextView rewardView;
        TextView shareView;

        LinearLayout rewardLayout;
        LinearLayout shareLayout;
    }

    public Spannable buildSummary(CServiceEndMessage message) {
        // Fixed text used as the list preview for this message, whatever the message holds.
        return new SpannableString("[服务结束]");
    }

    public void onMessageClick(View view, int i, CServiceEndMessage customizeServiceEndMessage, UIMessage uiMessage) {
    }

    public void onMessageLongClick(View view, int i, CServiceEndMessage customizeServiceEndMessage, UIMessage uiMessage) {
    }

    /**
     * Every callback is empty, so share start, success, error and cancel have no visible effect.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    private void shareInvite(Context context) {
        // The logo bitmap becomes the link's thumbnail through UMImage.
        Bitmap b = BaseActivity.decodeShareLogo(context.getResources());

        UMImage image = new UMImage(context, b);

        // The invite link ends with the current user type, so each user type gets its own invite
        // page.
        UMWeb web = new UMWeb("http://m.test.app.example/#/invite/index/" + UserSession.getUserType());

        web.setThumb(image);  //缩略图
        web.setDescription(context.getString(R.string.my_share_description_content));//描述
        web.setTitle(context.getString(R.string.my_share_description_title));//标题

        // Casting to Activity needs the row context to be the hosting Activity. The panel offers
        // only these four targets, and the empty listener above receives the results.
        new ShareAction((Activity) context).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }
}
