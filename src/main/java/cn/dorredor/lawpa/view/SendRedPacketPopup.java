/*
 * Lets the user pick one of four preset amounts for a person described by a JSON object, then
 * submit it. bindData fills in the avatar, name and targetUid, labels the four radio buttons from
 * amounts, and wires the cancel row and the submit button. onCheckedChanged keeps a single button
 * checked across the two radio groups and records the pick in amount. Submit sends a
 * "lawyerMindflower" request with touid and amount, and a JSON response opens PayModeActivity and
 * dismisses the popup.
 */
package cn.dorredor.lawpa.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRedPacketPopup extends BasePopupWindow implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public interface OnRedPacketSentListener {
        void onSent(JSONObject object);
    }

    private View popupView;

    private ImageView avatarView;

    private TextView nameView;

    private LinearLayout cancelLayout;
    private RadioGroup redGroupOne;
    private RadioGroup redGroupTwo;
    private RadioButton rbRed2;
    private RadioButton rbRed5;
    private RadioButton rbRed10;
    private RadioButton rbRed50;
    private Button submitButton;

    /**
     * Preset amounts in button order: rbRed2, rbRed5, rbRed10 and rbRed50 map to indexes 0 to 3,
     * both in their labels and in onCheckedChanged.
     */
    private int[] amounts = new int[]{666, 888, 1818, 6666};

    /**
     * Stays 0 until a button is checked, which is the case submit rejects with a toast; unchecking
     * a button never resets it.
     */
    private int amount;

    /**
     * Recipient id read in bindData and sent as touid.
     */
    private String targetUid;

    /**
     * The activity passed in, kept for resources, toasts and starting PayModeActivity.
     */
    private Context context;

    /**
     * Reads the top-level person fields, and falls back to a nested "userinfo" object if they are
     * missing.
     */
    public SendRedPacketPopup(Activity context, JSONObject object) {
        super(context);

        this.context = context;

        bindData(object, false);
    }

    /**
     * When isLawyerDatas is true, the person fields come from a nested "lawyerinfo" object
     * instead.
     */
    public SendRedPacketPopup(Activity context, JSONObject object,
                              boolean isLawyerDatas) {
        super(context);

        this.context = context;

        bindData(object, isLawyerDatas);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.sendred_rl_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(
                R.layout.lb_po_sendred, null);

        return popupView;
    }

    @Override
    public View initAnimaView() {

        return popupView.findViewById(R.id.sendred_ll_po_anima);
    }

    /**
     * Does nothing unless popupView is already set. Each branch reads uid, avatarobject and
     * realname, and appends a fixed suffix to the name. A JSONException leaves the remaining
     * fields of that branch unset, but the button wiring below still runs.
     */
    private void bindData(JSONObject object, boolean isLawyerDatas) {
        if (popupView != null) {
            avatarView = (ImageView) popupView
                    .findViewById(R.id.sendred_iv_portrait);
            nameView = popupView.findViewById(R.id.sendred_tv_name);

            if (isLawyerDatas) {
                try {
                    JSONObject object2 = object.getJSONObject("lawyerinfo");
                    targetUid = object2.getString("uid");
                    String imgURL = object2.getString("avatarobject");
                    ApiClient.loadImage(avatarView, imgURL);
                    nameView.setText(object2.getString("realname") + "律师");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    targetUid = object.getString("uid");
                    String imgURL = object.getString("avatarobject");
                    ApiClient.loadImage(avatarView, imgURL);
                    nameView.setText(object.getString("realname") + "律师");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Fallback for objects without those top-level fields; it overwrites anything
                    // the failed attempt had already set, such as targetUid.
                    try {
                        JSONObject object2 = object.getJSONObject("userinfo");
                        targetUid = object2.getString("uid");
                        String imgURL = object2.getString("avatarobject");
                        ApiClient.loadImage(avatarView, imgURL);
                        nameView.setText(object2.getString("realname")
                                + "律师");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            cancelLayout = (LinearLayout) popupView
                    .findViewById(R.id.sendred_ll_cancle);
            redGroupOne = (RadioGroup) popupView
                    .findViewById(R.id.sendred_rg_1);
            redGroupTwo = (RadioGroup) popupView
                    .findViewById(R.id.sendred_rg_2);
            rbRed2 = (RadioButton) popupView
                    .findViewById(R.id.sendred_rb_red_2);
            rbRed5 = (RadioButton) popupView
                    .findViewById(R.id.sendred_rb_red_5);
            rbRed10 = (RadioButton) popupView
                    .findViewById(R.id.sendred_rb_red_10);
            rbRed50 = (RadioButton) popupView
                    .findViewById(R.id.sendred_rb_red_50);
            submitButton = (Button) popupView
                    .findViewById(R.id.sendred_btn_submit);

            // All four buttons share one checked-change handler, so the amount is chosen in
            // onCheckedChanged rather than through the groups.
            rbRed2.setOnCheckedChangeListener(this);
            rbRed5.setOnCheckedChangeListener(this);
            rbRed10.setOnCheckedChangeListener(this);
            rbRed50.setOnCheckedChangeListener(this);

            // Labels come from the same amounts entries that the handler stores; for example,
            // rbRed10 shows amounts[2], 1818, formatted by MoneyUtil with the currency unit
            // appended.
            rbRed2.setText(MoneyUtil.formatAmount("" + amounts[0]) + "元");
            rbRed5.setText(MoneyUtil.formatAmount("" + amounts[1]) + "元");
            rbRed10.setText(MoneyUtil.formatAmount("" + amounts[2]) + "元");
            rbRed50.setText(MoneyUtil.formatAmount("" + amounts[3]) + "元");

            cancelLayout.setOnClickListener(this);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // amount is still 0 when no button has been checked, so the request is skipped
                    // and a tip is shown instead.
                    if (amount == 0) {
                        ToastUtil.show(
                                context,
                                context.getString(R.string.user_home_findlawyer_send_redpacket_tips));
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("touid", targetUid);
                        // amount is sent as the int from amounts, for example 888 after the second
                        // button is checked.
                        params.put("amount", amount);


                        ApiClient.request(context, "lawyerMindflower", params,
                                new JsonListener() {

                                    @Override
                                    public void onText(String res) {

                                    }

                                    @Override
                                    public void onJson(JSONObject object) {
                                        // The response JSON is passed to PayModeActivity as a
                                        // string extra, with an activity_from code of 5; the popup
                                        // closes only after this response arrives.
                                        Intent payIntent = new Intent(context, PayModeActivity.class);
                                        payIntent.putExtra("result", object.toString());
                                        payIntent.putExtra("activity_from", 5);
                                        context.startActivity(payIntent);
                                        SendRedPacketPopup.this.dismiss();
                                    }

                                    @Override
                                    public void onJsonError(JSONObject object) {
                                    }
                                });
                    }
                }

            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, including those caused by clearCheck below, so only the
        // newly checked button changes amount and colors.
        if (isChecked) {
            // rbRed2 and rbRed5 clear redGroupTwo, and rbRed10 and rbRed50 clear redGroupOne, so
            // only one button stays checked across both groups. For example, checking rbRed10
            // after rbRed5 sets amount to 1818 and unchecks rbRed5.
            switch (buttonView.getId()) {
                case R.id.sendred_rb_red_2:
                    amount = amounts[0];
                    redGroupTwo.clearCheck();
                    // The checked button turns orange and the other three turn gray; each case
                    // repeats this for its own button.
                    rbRed2.setTextColor(context.getResources().getColor(
                            R.color.font_orange));
                    rbRed5.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    rbRed10.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    rbRed50.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    break;
                case R.id.sendred_rb_red_5:
                    amount = amounts[1];
                    redGroupTwo.clearCheck();
                    rbRed2.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    rbRed5.setTextColor(context.getResources().getColor(
                            R.color.font_orange));
                    rbRed10.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    rbRed50.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    break;
                case R.id.sendred_rb_red_10:
                    amount = amounts[2];
                    redGroupOne.clearCheck();
                    rbRed2.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    rbRed5.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    rbRed10.setTextColor(context.getResources().getColor(
                            R.color.font_orange));
                    rbRed50.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    break;
                case R.id.sendred_rb_red_50:
                    amount = amounts[3];
                    redGroupOne.clearCheck();
                    rbRed2.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    rbRed5.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    rbRed10.setTextColor(context.getResources().getColor(
                            R.color.font_gray_80));
                    rbRed50.setTextColor(context.getResources().getColor(
                            R.color.font_orange));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // bindData registers only the cancel row with this handler; the radio ids repeat the group
        // clearing that onCheckedChanged already does.
        switch (v.getId()) {
            case R.id.sendred_ll_cancle:
                dismiss();
                break;
            case R.id.sendred_rb_red_5:
                redGroupTwo.clearCheck();
                break;
            case R.id.sendred_rb_red_10:
                redGroupOne.clearCheck();
                break;
            case R.id.sendred_rb_red_50:
                redGroupOne.clearCheck();
                break;
            default:
                break;
        }
    }
}
