/*
 * Builds a card from the lawyer JSON (portrait, name and price line). On confirm it posts
 * requestNotBidAdvice with that JSON's uid, case type, content and price plus adviceNo. The
 * server's reply, with the amount and lawyer name added, goes to PayModeActivity as the "result"
 * extra. contentView is filled by onCreatePopupView while super(activity) runs, so the constructor
 * can use it right after the super call. The click listeners read lawyer and adviceNo, which the
 * constructor sets before any click can happen.
 */
package cn.dorredor.lawpa.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether to consult a lawyer who answered a free question by text chat (service 2). Confirm
 * requests the consultation for the question's content and case type (put into the lawyer JSON
 * by the caller) and opens payment.
 */
public class ContactLawyerDialog extends BasePopupWindow {

    /** Text consultation. */
    private static final int SERVICE_TEXT_CHAT = 2;

    // Set from onCreatePopupView(), which runs inside the super constructor: no initializer here.
    private View contentView;
    private JSONObject lawyer;
    private String adviceNo;

    public ContactLawyerDialog(Activity activity, JSONObject lawyer, String adviceNo) {
        super(activity);
        this.lawyer = lawyer;
        this.adviceNo = adviceNo;
        ApiClient.loadImage((ImageView) contentView.findViewById(R.id.contact_iv_portrait), lawyer.optString("avatarobject"));
        ((TextView) contentView.findViewById(R.id.contact_tv_name)).setText(lawyer.optString("realname") + "律师");
        // optString gives "" for a missing price, which picks the text without a fee; the same
        // empty value later skips adding amount to the reply.
        String price = lawyer.optString("price");
        ((TextView) contentView.findViewById(R.id.contact_tv_content)).setText(price.isEmpty()
                ? "向律师发起图文咨询，律师将在群聊中为您解答"
                : "向律师发起图文咨询，费用¥" + MoneyUtil.format(price));
        contentView.findViewById(R.id.contact_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.contact_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAdvice();
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        // Returned to the popup library as the view whose tap dismisses the popup.
        return contentView.findViewById(R.id.contact_rl_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.lb_po_contact_lawyer, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        // The view the scale show animation is applied to.
        return contentView.findViewById(R.id.contact_ll_anima);
    }

    public void showDialog() {
        showPopupWindow();
    }

    private void requestAdvice() {
        final Activity activity = getContext();
        final String amount = lawyer.optString("price");
        Map<String, Object> params = new HashMap<>();
        params.put("touid", lawyer.optString("uid"));
        params.put("serviceitemid", SERVICE_TEXT_CHAT);
        params.put("casetypeid", lawyer.optString("casetypeid"));
        params.put("content", lawyer.optString("content"));
        params.put("amount", amount);
        params.put("advice_no", adviceNo);
        // Keys this request does not fill are still sent, with empty values.
        params.put("contactway", "");
        params.put("documentpages", "");
        params.put("meetplace", "");
        params.put("expectedtime", "");
        ApiClient.request(activity, "requestNotBidAdvice", params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                try {
                    // With no price the reply keeps whatever amount the server put in it, if any.
                    if (!amount.isEmpty()) {
                        json.put("amount", amount);
                    }
                    json.put("lawyer_name", lawyer.optString("realname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The popup closes before the pay screen starts; a JSONException above is only
                // logged, so payment opens with whatever was put.
                dismiss();
                Intent intent = new Intent(activity, PayModeActivity.class);
                intent.putExtra("result", json.toString());
                activity.startActivity(intent);
            }

            @Override
            public void onText(String text) {
                // A text reply is shown as a toast and the popup stays open, so confirm can be
                // tapped again; a JSON error reply does nothing.
                ToastUtil.show(activity, text);
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }
}
