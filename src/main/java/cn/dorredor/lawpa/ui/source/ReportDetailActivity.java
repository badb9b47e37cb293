/*
 * Shows one case source: the intent's "result" JSON supplies case_no and advice_no, and each
 * onResume hides the content and requests "caseInfo", whose response showCaseInfo writes into the
 * views and into the fields uid, phone, price, applyStatus, isChecker and groupId. The gold button
 * then reads those fields: a checker opens the group chat, a user with no application yet sends
 * applyCheck and reloads, an approved applicant calls lookCase, which opens a chat or moves to
 * payment, and any other state goes back. Other taps dial the phone, list the report history,
 * collect the customer for VIP users, report the case and show two info dialogs.
 */
package cn.dorredor.lawpa.ui.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.AnalyticsUtils;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.view.ConfirmDialog;
import cn.dorredor.lawpa.view.DampScrollView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailActivity extends BaseActivity {
    /**
     * Held as a field so the anonymous listeners below can reach the activity as a Context without
     * qualifying this.
     */
    private Context context = this;

    private DampScrollView svLayout;
    private LinearLayout llStatus;
    private TextView tvStatus, tvReason;   //进度及原因
    private ImageView ivPortrait, ivVip;     //头像
    private ImageView ivLawyerPortrait;
    private TextView tvUsername, tvLawyerName, tvLocation, tvCaseTypeTitle, tvContent, tvChat;
    private TextView tvCaseSession, tvCaseSettle, tvCaseMoney;
    private TextView tvCreateTime, tvCaseType, tvShare, tvBond, tvReminder;
    private RelativeLayout rlBond;

    private Button btnWhite, btnGold;
    private TextView tvOpen, tvPhoneNum, tvPrice;
    private ImageView ivOpen;

    private LinearLayout llContent, llReport, llOpen;
    private RelativeLayout rlContact, rlPrice;
    private TextView tvCollect;


    private String caseNo;
    private String adviceNo;
    private String phone;
    private String uid;

    /**
     * Stays -2 until a caseInfo response carries an apply object; showCaseInfo then copies
     * apply.status, whose handled values are -1, 0 and 1.
     */
    private int applyStatus = -2;
    /**
     * Set to true only when the current user's uid is one of the keys of info.checker; groupId is
     * filled at the same moment.
     */
    private boolean isChecker;
    private int status;
    private String groupId;

    private boolean isVip;
    private boolean isCollected;
    private int price;

    @Override
    protected void initContent() {
        // Read once per initContent, with false as the default, so a VIP change made elsewhere
        // shows only after the activity is created again.
        isVip = (boolean) PrefsUtil.get(context, "isvip", false);
        setContentView(R.layout.lb_ac_source_report_detail);
        setTitleText(R.string.activity_source_detail);
        initView();

        //获取意见书编号
        String result = getIntent().getStringExtra("result");
        try {
            JSONObject object = new JSONObject(result);
            caseNo = object.getString("case_no");
            adviceNo = object.getString("advice_no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press returns RESULT_OK with an empty intent, including the one the gold
        // button triggers for rejected or pending applications.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * True while tvContent may show up to 1000 lines; false means the 8-line collapsed view.
     */
    private boolean expanded;

    public void onClickCall(View v) {
        AnalyticsUtils.onEvent(context, "打电话_案源详情");
        // phone is filled by showCaseInfo from info.mobile, so the number dialed comes from the
        // latest caseInfo response.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    public void onClickChat(View v) {
        Intent intent = new Intent(context, ReportHistoryListActivity.class);
        intent.putExtra("advice_no", adviceNo);
        startActivity(intent);
    }

    /**
     * A checker goes to the group chat whatever applyStatus is; only a user who is not a checker
     * reaches the apply and look steps.
     */
    public void onClickGoldButton(View v) {
        if (isChecker) {
            RongIM.getInstance().startGroupChat(context, groupId, "");
        } else {
            // -2 means no apply object has been seen, so an application is sent; -1 and 0 fall
            // through to the back press, matching the "返回" label set in showCaseInfo.
            if (applyStatus == -2) {
                requestApplyCheck(context, caseNo);
            } else if (applyStatus == 1) {
                checkCaseAmount(context, caseNo, price);
            } else {
                onBackPressed();
            }
        }
    }

    public void onClickOpen(View v) {
        // This call attaches the toggle listener to llOpen and applies it once for this tap.
        // Expanding and collapsing then happen on later clicks of llOpen.
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    expanded = false;
                    tvContent.setMaxLines(8);
                    ivOpen.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_unselected);
                    tvOpen.setText("展开");
                    tvOpen.setTextColor(context.getResources().getColor(R.color.font_gray_99));
                } else {
                    expanded = true;
                    tvContent.setMaxLines(1000);
                    ivOpen.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_selected);
                    tvOpen.setText("收起");
                    tvOpen.setTextColor(context.getResources().getColor(R.color.font_orange));
                }
            }
        });
        llOpen.performClick();
    }

    /**
     * source_no is sent as case_no; on a JSON reply the case_count text is shown as a toast and
     * the case is reloaded so that applyStatus and the button labels reflect the new application.
     */
    private void requestApplyCheck(Context context, String source_no) {
        Map<String, Object> map = new HashMap<>();
        map.put("case_no", source_no);

        ApiClient.request(context, "applyCheck", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject response) {
                try {
                    // A missing case_count only skips the toast; the reload below still runs.
                    String case_count = response.getString("case_count");
                    ToastUtil.show(context, case_count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadCaseInfo(context, adviceNo, caseNo);
            }

            @Override
            public void onText(String msg) {

            }

            @Override
            public void onJsonError(JSONObject errorResponse) {

            }
        });
    }

    private void collectCase() {
        // uid is the string form of info.uid saved by showCaseInfo, so collecting is only
        // meaningful after a caseInfo response has arrived.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("from_id", 3);

        ApiClient.request(this, "collectCustomer", map, true, new JsonListener() {
            @Override
            public void onJson(JSONObject jsonObject) {
                // On success the collect label is hidden rather than switched to the collected
                // text.
                tvCollect.setVisibility(View.GONE);
                ToastUtil.show(context, "收藏成功");
            }

            @Override
            public void onText(String s) {

            }

            @Override
            public void onJsonError(JSONObject jsonObject) {

            }
        });
    }

    /**
     * Reads the caseInfo object; any missing required key in caseInfo, info, user or publisher
     * throws a JSONException to the outer catch, stopping the remaining updates, and llContent
     * then stays hidden.
     */
    private void showCaseInfo(JSONObject response) {
        JSONObject data;
        try {
            data = response.getJSONObject("caseInfo");
            final JSONObject info = data.getJSONObject("info");
            // This local int shadows the field; the field keeps its string form for collectCase,
            // while the int decides below whether the name is masked and whether the gold button
            // shows.
            final int uid = info.getInt("uid");
            this.uid = "" + uid;

            isCollected = data.getBoolean("is_collect");
            // The collect label appears only for VIP users; when is_collect is true it shows the
            // collected text and has its listener removed, so it cannot be tapped again.
            if (isVip) {
                tvCollect.setVisibility(View.VISIBLE);

                if (isCollected) {
                    tvCollect.setText(getString(R.string.lb_collect_yes));
                    tvCollect.setOnClickListener(null);
                } else {
                    tvCollect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collectCase();
                        }
                    });
                }
            }

            //申请人信息
            JSONObject user = data.getJSONObject("user");
            String avatarObject = user.getString("avatarobject");
            ApiClient.loadImage(ivPortrait, avatarObject);
            tvUsername.setText(user.getString("username"));

            String location = info.getString("provincename") + " " + info.getString("cityname") + " " + info.getString("countyname");
            tvLocation.setText(location);
            tvCaseTypeTitle.setText(info.getString("reason"));
            String details = info.getString("details");
            String appeal = info.getString("appeal");
            String analyze = info.getString("analyze");
            String evidence = info.getString("evidence");
            String cases = "";

            // Each non-empty section adds a bold heading; for example details "A" and analyze "B"
            // give "<b><tt>案情说明：</tt></b><br>A<br><br><b><tt>律师分析：</tt></b><br>B", and when
            // details is empty the text begins with "<br><br>".
            if (!details.isEmpty()) {
                cases += "<b><tt>案情说明：</tt></b><br>" + details;
            }
            if (!appeal.isEmpty()) {
                cases += "<br><br><b><tt>用户诉求：</tt></b><br>" + appeal;
            }
            if (!analyze.isEmpty()) {
                cases += "<br><br><b><tt>律师分析：</tt></b><br>" + analyze;
            }
            if (!evidence.isEmpty()) {
                cases += "<br><br><b><tt>证据说明：</tt></b><br>" + evidence;
            }
            tvContent.setText(Html.fromHtml(cases));
            tvCaseSession.setText(info.getString("progressname"));
            tvCaseSettle.setText(info.getString("settlename"));
            tvCaseMoney.setText("¥" + MoneyUtil.formatAmount(info.getString("involve_amount")));
            // ct arrives as a string and is parsed to a long before formatting.
            tvCreateTime.setText(TimeFormatter.format(Long.parseLong(info.getString("ct"))));
            tvCaseType.setText(info.getString("casetypename"));
            tvShare.setText("案源有效期至" + TimeFormatter.formatDate(info.getString("et")));

            //律师信息
            JSONObject publisher = data.getJSONObject("publisher");
            String lawyerAvatarObject = publisher.getString("avatarobject");

            ApiClient.loadImage(ivLawyerPortrait, lawyerAvatarObject);
            // With info.uid equal to 0 the publisher's real name is shown in full; any other uid
            // shows it through NameFormatter.maskName.
            if (uid == 0) {
                tvLawyerName.setText(publisher.getString("realname"));
            } else {
                tvLawyerName.setText(NameFormatter.maskName(publisher.getString("realname")));
            }
            // Type 2 only ever reveals tvChat; nothing in this method hides it again.
            if (info.getInt("type") == 2) {
                tvChat.setVisibility(View.VISIBLE);
            }

            tvBond.setText("案源真实性保证金¥" + MoneyUtil.formatAmount(publisher.getString("margin")));
            phone = info.getString("mobile");
            tvPhoneNum.setText(phone);
            status = info.getInt("status");
            // Kept as the amount that checkCaseAmount sends when the approved applicant taps the
            // gold button.
            price = info.getInt("price");
            tvPrice.setText("¥" + MoneyUtil.formatPrice(price));

            // The apply object is optional: if it is absent the exception is only logged,
            // applyStatus keeps its previous value and no status banner is set.
            try {
                final JSONObject apply = data.getJSONObject("apply");
                applyStatus = apply.getInt("status");
                // Rejected and pending states both relabel the gold button "返回", because
                // onClickGoldButton handles both by going back.
                if (applyStatus == -1) {    //未通过
                    tvStatus.setText("当前状态：审核不通过");
                    tvReason.setVisibility(View.VISIBLE);
                    tvReason.setText(apply.getString("result"));
                    llStatus.setBackgroundResource(R.color.background_oranger_watermark);
                    llStatus.setVisibility(View.VISIBLE);
                    btnGold.setText("返回");
                } else if (applyStatus == 0) {   //审核中
                    tvStatus.setText("当前状态：审核中");
                    llStatus.setBackgroundResource(R.color.background_yellow_fa);
                    llStatus.setVisibility(View.VISIBLE);
                    btnGold.setText("返回");
                } else if (applyStatus == 1) { //审核通过
                    llOpen.setVisibility(View.VISIBLE);
                    llReport.setVisibility(View.VISIBLE);
                    rlContact.setVisibility(View.VISIBLE);
                    tvPrice.setVisibility(View.GONE);
                    btnGold.setText("在线聊天");
                    tvReminder.setVisibility(View.GONE);
                    rlPrice.setVisibility(View.GONE);
                    tvContent.setMaxLines(8);
                    // When info.uid is 0 the gold button is hidden as well.
                    if (uid == 0) {
                        btnGold.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // check_count is required; if it is missing the outer catch runs and the checker step
            // and llContent are skipped.
            int check_count = info.getInt("check_count");
            tvReminder.setText("已有" + check_count + "位律师联系用户");


            // checker is optional; if it is missing it stays null and the loop below is skipped.
            JSONObject checker = null;
            try {
                checker = info.getJSONObject("checker");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (checker != null) {
                    // Keys are user ids as strings and values are group ids; for example
                    // {"15":"g1"} with a current uid of "15" sets isChecker to true and groupId to
                    // "g1".
                    Iterator it = checker.keys();
                    List<Integer> ids = new ArrayList<>();
                    while (it.hasNext()) {
                        ids.add(Integer.parseInt((String) it.next()));
                    }
                    for (int i = 0; i < ids.size(); i++) {
                        int id = ids.get(i);
                        if (id == Integer.parseInt(UserManager.getInstance().getUser().getUid())) {
                            isChecker = true;
                            groupId = checker.getString("" + id);
                        }
                    }
                }

                // This is the only place that shows the content, so the screen stays hidden until
                // the checker step has run without a JSONException.
                llContent.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 查看案源
     * */
    private void checkCaseAmount(Context context, String case_no, int amount) {
        // amount carries the price from the last caseInfo response.
        Map<String, Object> map = new HashMap<>();
        map.put("case_no", case_no);
        map.put("amount", amount);

        ApiClient.request(context, "lookCase", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject response) {
                try {
                    int amount = response.getInt("amount");
                    String advice_Id = response.getString("advice_no");
                    // An amount of 0 with a real advice_no opens the chat directly, using
                    // advice_no as the group id; for example amount 0 with advice_no "0", or any
                    // non-zero amount, passes the whole response as "result" to PayModeActivity.
                    if (amount == 0 && !advice_Id.equals("0")) {
                        RongIM.getInstance().startGroupChat(context, advice_Id, "");//直接打开聊天窗口
                    } else {
                        Intent intent = new Intent(ReportDetailActivity.this, PayModeActivity.class);
                        intent.putExtra("result", response.toString());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String msg) {

            }

            @Override
            public void onJsonError(JSONObject errorResponse) {

            }
        });
    }


    /**
     * Both info dialogs are built on first use and then shown again as they are.
     */
    private ConfirmDialog popupCaseInfo, popupBond;

    public void onClickPopAQT(View v) {
        showCaseGuaranteePopup();
    }

    public void onClickPopBZJ(View v) {
        showBondPopup();
    }

    private void showCaseGuaranteePopup() {
        // Title, content and buttons are set only when the dialog is created; later taps reshow
        // the same instance.
        if (popupCaseInfo == null) {
            popupCaseInfo = new ConfirmDialog(this);
            popupCaseInfo.setTitle("案情通");
            popupCaseInfo.setContent(Html.fromHtml("<b><tt>有保障</tt></b><br>“案源真实保证金”以保障案源真实，杜绝虚假案源" +
                    "<br><br><b><tt>时效性</tt></b><br>案源过期立即下线，保障案源实时可靠" +
                    "<br><br><b><tt>稀缺性</tt></b><br>单个案源，仅供两位律师查看" +
                    "<br><br><b><tt>有偿性</tt></b><br>平台律师可有偿发布“案源通”服务，欢迎您加入案源发布者的行列"));
            popupCaseInfo.getCancelButton().setVisibility(View.GONE);
            popupCaseInfo.setConfirmText("知道了");
            popupCaseInfo.showPopupWindow();
        } else {
            popupCaseInfo.showPopupWindow();
        }
    }

    private void showBondPopup() {
        if (popupBond == null) {
            popupBond = new ConfirmDialog(this);
            popupBond.setTitle("案源真实性保证金");
            popupBond.setContent("1.为保证案源真实有效，每位律师在首次发布案源时需要支付100元作为“案源真实性保证金”\n" +
                    "2.接单律师发现案源有真实性问题，可以点击页面中的“举报”按钮，在平台审核确认后，直接赔付您的损失");
            popupBond.getCancelButton().setVisibility(View.GONE);
            popupBond.setConfirmText("知道了");
            popupBond.showPopupWindow();
        } else {
            popupBond.showPopupWindow();
        }
    }

    private ConfirmDialog reportPopup;

    public void onClickReport(View v) {
        // The dialog instance is reused, but its text and confirm listener are set again on every
        // tap.
        if (reportPopup == null) {
            reportPopup = new ConfirmDialog((Activity) context);
        }
        reportPopup.setContent("您确认举报该案源吗");
        reportPopup.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                reportCase(context, caseNo);
            }
        });
        reportPopup.showPopupWindow();
    }

    /*
    * 举报案源
    * */
    private void reportCase(Context context, String case_no) {
        // The confirm listener calls this; the dialog is dismissed on success and on a JSON error,
        // while a plain text reply leaves it open.
        Map<String, Object> map = new HashMap<>();
        map.put("case_no", case_no);

        ApiClient.request(context, "reportCase", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject response) {
                ToastUtil.show(context, "举报成功，请等待法易通官方处理");
                reportPopup.dismiss();
            }

            @Override
            public void onText(String msg) {

            }

            @Override
            public void onJsonError(JSONObject errorResponse) {
                reportPopup.dismiss();
            }
        });
    }


    private void initView() {
        // Must run after setContentView in initContent, since these lookups search the inflated
        // layout.
        svLayout = findViewById(R.id.source_sv_layout);
        llStatus = findViewById(R.id.source_ll_status);
        tvStatus = findViewById(R.id.source_tv_status);
        tvReason = findViewById(R.id.source_tv_reason);
        ivPortrait = findViewById(R.id.source_iv_portrait);
        ivVip = findViewById(R.id.source_iv_vip);
        ivLawyerPortrait = findViewById(R.id.source_iv_portrait_lawyer);
        tvUsername = findViewById(R.id.source_tv_username);
        tvLawyerName = findViewById(R.id.source_tv_lawyer_name);
        tvLocation = findViewById(R.id.source_tv_location);
        tvCaseTypeTitle = findViewById(R.id.source_tv_case_type_title);
        tvContent = findViewById(R.id.source_tv_content);
        tvChat = findViewById(R.id.source_tv_chat);
        tvCaseSession = findViewById(R.id.source_tv_case_session);
        tvCaseSettle = findViewById(R.id.source_tv_case_settle);
        tvCaseMoney = findViewById(R.id.source_tv_case_money);
        tvCreateTime = findViewById(R.id.source_tv_creat_time);
        tvCaseType = findViewById(R.id.source_tv_case_type);
        tvShare = findViewById(R.id.source_tv_share);
        tvBond = findViewById(R.id.source_tv_bond);
        tvReminder = findViewById(R.id.source_tv_reminder);
        rlBond = findViewById(R.id.source_rl_bond);
        btnWhite = findViewById(R.id.source_btn_white);
        btnGold = findViewById(R.id.source_btn_gold);
        tvOpen = findViewById(R.id.source_tv_open);
        ivOpen = findViewById(R.id.source_iv_open);
        tvPhoneNum = findViewById(R.id.source_tv_phone_num);
        tvPrice = findViewById(R.id.source_tv_price);
        llContent = findViewById(R.id.source_ll_layout);
        llReport = findViewById(R.id.source_ll_report);
        llOpen = findViewById(R.id.source_ll_open);
        rlContact = findViewById(R.id.source_rl_contact);
        rlPrice = findViewById(R.id.source_rl_price);
        tvCollect = findViewById(R.id.source_tv_collect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the content on each resume, for example after returning from payment or chat, so
        // that old data stays out of view until showCaseInfo shows the new response.
        llContent.setVisibility(View.GONE);
        loadCaseInfo(context, adviceNo, caseNo);
    }

    /**
     * Called from onResume and after a successful applyCheck; text and error replies are ignored,
     * so the content stays hidden when the request does not return JSON.
     */
    private void loadCaseInfo(Context context, String advice_id, String case_no) {
        Map<String, Object> map = new HashMap<>();
        map.put("advice_no", advice_id);
        map.put("case_no", case_no);

        ApiClient.request(context, "caseInfo", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject response) {
                showCaseInfo(response);
            }

            @Override
            public void onText(String msg) {

            }

            @Override
            public void onJsonError(JSONObject errorResponse) {

            }
        });
    }

}
