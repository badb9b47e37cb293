/*
 * Shows one lawyer's priced service item for an order placed directly with that lawyer, then sends
 * the user's requirement to the server before moving on to payment. initContent reads the injected
 * notbidBean, binds the views in initView and fills them in fillData. Click handlers named in the
 * layout then drive the flow. A case type must be picked through a popup whose list is fetched
 * once and handed to messageHandler, which builds the popup and stores the choice in caseTypeId.
 * onClickCommit validates the content, case type and phone, makes sure a user is logged in, and
 * only then calls submitAdvice, which opens the payment screen on success.
 */
package cn.dorredor.lawpa.abarrange.view.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.advice.notbid.NotbidBean;
import cn.dorredor.lawpa.abarrange.model.advice.notbid.Serviceiteminfo;
import cn.dorredor.lawpa.abarrange.model.base.SimpleBean;
import cn.dorredor.lawpa.abarrange.utils.ContentLengthFilter;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.b.b.a.LoginDialog;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.home.LeaveAdviceActivity;
import cn.dorredor.lawpa.ui.webview.WebViewLauncher;
import cn.dorredor.lawpa.view.CaseScalePopup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.common.MyAutoLineFeedLinearLayout;

import lib.image.loader.app.ImageLoader;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 非竞标的个人订单界面
 */
@Route(path = "/lawpa/ServicePersonalActivity")
public class ServicePersonalActivity extends BaseActivity {
    /**
     * Filled from the route extra keyed "data" when ARouter injection runs; initContent and
     * fillData dereference it without a null check, so every navigation here must supply it.
     */
    @Autowired(name = "data")
    NotbidBean notbidBean;

    /**
     * Cached from notbidBean in fillData; submitAdvice reads its id and price from here, so
     * fillData must have run before any commit.
     */
    private Serviceiteminfo serviceItemInfo;

    /**
     * Same object as this, kept so anonymous callbacks and lambdas can pass the activity as a
     * Context.
     */
    private Context context = this;
    //案件类型选择弹窗
    private CaseScalePopup caseTypePopup;
    /**
     * Written by the case-type request callback and read by messageHandler when it builds the
     * popup.
     */
    private List<JSONObject> caseTypes;
    //案件类型id
    private int caseTypeId;
    //服务详情折叠 展开状态
    private boolean expanded;
    //手机号码
    private String contactWay;

    //定义控件
    private EditText contentEdit;
    private TextView caseTypeText;
    private TextView adviceText;
    private RelativeLayout phoneLayout;
    private EditText phoneEdit;
    private TextView priceText;
    private ImageView portraitView;
    private TextView lawyerNameText;
    private TextView lawyerTagText;
    private TextView workplaceText;
    private MyAutoLineFeedLinearLayout caseTypeLayout;
    private ImageView serviceLogoView;
    private TextView serviceNameText;
    private TextView serviceCountText;
    private TextView tvServiceDesc;
    private LinearLayout recentInfoLayout;
    private TextView tvRecentTitle;
    private TextView tvRecentContent;
    private ImageView openButton;
    private TextView price2Text;
    private TextView tvExplain;
    private RecyclerView caseTypeRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        // The layout must be set before initView, because every findViewById there looks inside
        // it; the title is the service item's name.
        setContentView(R.layout.lb_ac_service_service_personal);
        setTitleText(notbidBean.getServiceiteminfo().getName());
        initView();
        fillData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down can close the keyboard, and the event is always passed on to super so
        // the tap still reaches the touched view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtil.shouldHideKeyboard(getCurrentFocus(), ev)) {
                KeyboardUtil.hideKeyboard(ServicePersonalActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        contentEdit = findViewById(R.id.service_et_content);
        caseTypeText = findViewById(R.id.service_tv_casetype);
        adviceText = findViewById(R.id.service_tv_advice);
        phoneLayout = findViewById(R.id.advice_rl_phone);
        phoneEdit = findViewById(R.id.advice_et_phone);
        priceText = findViewById(R.id.service_tv_price);
        price2Text = findViewById(R.id.service_tv_price2);
        portraitView = findViewById(R.id.service_iv_portrait);
        lawyerNameText = findViewById(R.id.service_tv_lawyer_name);
        lawyerTagText = findViewById(R.id.service_tv_lawyer_tag);
        workplaceText = findViewById(R.id.service_tv_lawyer_workplace);
        caseTypeLayout = findViewById(R.id.service_all_lawyer_casetype);
        serviceLogoView = findViewById(R.id.service_iv_service_logo);
        serviceNameText = findViewById(R.id.service_tv_service_name);
        serviceCountText = findViewById(R.id.service_tv_service_count);
        tvServiceDesc = findViewById(R.id.service_tv_service_desc);
        recentInfoLayout = findViewById(R.id.service_ll_recent_info);
        tvRecentTitle = findViewById(R.id.service_tv_recent_title);
        tvRecentContent = findViewById(R.id.service_tv_recent_content);
        openButton = findViewById(R.id.service_iv_open);
        tvExplain = findViewById(R.id.service_tv_explain);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入前的监听
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入时的监听
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only warns: it shows a toast when the text is exactly 200 characters
                // long, and shows nothing at any other length.
                if (s.toString().length() == 200) {
                    ToastUtil.show(context, "输入字数不得超过200字");
                }
            }
        });
        // The filter is built with the same 200 that the watcher uses and that bounds the
        // 15-to-200 range checked in onClickCommit.
        contentEdit.setFilters(new InputFilter[]{new ContentLengthFilter(200, context)});
    }

    /**
     * 填充页面
     */
    private void fillData() {
        // Prefills the phone field with the logged-in user's mobile. With nobody logged in, the
        // field keeps its layout content, and onClickCommit rejects it if it is empty.
        if (UserManager.getInstance().getUser() != null) {
            phoneEdit.setText(UserManager.getInstance().getUser().getMobile());
        }
        serviceItemInfo = notbidBean.getServiceiteminfo();
        // Both price views show the same formatted service price.
        priceText.setText(MoneyUtil.formatPrice(serviceItemInfo.getPrice()));
        price2Text.setText(MoneyUtil.formatPrice(serviceItemInfo.getPrice()));

        ImageLoader.getInstance().e(portraitView, notbidBean.getLawyer().getAvatarobject());
        lawyerNameText.setText(notbidBean.getLawyer().getRealname() + "律师");
        String lawyerTitle = notbidBean.getLawyer().getTitle();
        // The tag is only made visible for a non-empty title; otherwise it keeps its layout
        // visibility.
        if (!lawyerTitle.isEmpty()) {
            lawyerTagText.setText(lawyerTitle);
            lawyerTagText.setVisibility(View.VISIBLE);
        }
        workplaceText.setText(notbidBean.getLawyer().getWorkplace());
        // The case-type map comes from an unchecked cast. Any exception while walking it is caught
        // and printed, so some or all tags may be missing while the rest of fillData still runs.
        try {
            Map<String, String> map = (Map<String, String>) notbidBean.getLawyer().getAtcasetypes();
            Set<String> keySet = map.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // One tag view is inflated per map entry, in the map's iteration order, and it
                // shows the entry's value, not its key.
                View item = getLayoutInflater().inflate(R.layout.lb_it_tag_casetype, null);
                TextView typeText = item.findViewById(R.id.tag);
                typeText.setText(map.get(key));
                caseTypeLayout.addView(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoader.getInstance().e(serviceLogoView, notbidBean.getServiceiteminfo().getIcon());
        serviceNameText.setText(notbidBean.getServiceiteminfo().getName());
        serviceCountText.setText("已服务" + notbidBean.getServiceiteminfo().getServiceCount() + "人");
        tvServiceDesc.setText(notbidBean.getServiceiteminfo().getDesc());
        String recentRequirement = notbidBean.getRequirement();
        // The recent-question block is shown only when the bean carries a previous requirement;
        // with null it keeps its layout visibility.
        if (recentRequirement != null) {
            recentInfoLayout.setVisibility(View.VISIBLE);
            tvRecentTitle.setText("您最近向" + notbidBean.getLawyer().getRealname() + "律师咨询过的问题：");
            tvRecentContent.setText(recentRequirement);
        }
        // tvExplain is the text that onClickOpen folds to 3 lines or unfolds.
        tvExplain.setText(notbidBean.getDesc());
    }

    /**
     * 提交服务 备注需求
     */
    private void submitAdvice(final String content) {
        // A relative path. The posted fields pair the chosen case type, the text and the phone
        // with the item id, its price as amount, and the lawyer's uid as touid.
        String url = "?m=app&c=Payadvice&a=requestNotBidAdvice";

        PostRequest postRequest = EasyHttp.post(url)
                .params(new RequestBuilder()
                        .put("casetypeid", caseTypeId)
                        .put("content", content)
                        .put("serviceitemid", serviceItemInfo.getId())
                        .put("contactway", contactWay)
                        .put("amount", serviceItemInfo.getPrice())
                        .put("touid", notbidBean.getLawyer().getUid())
                        .build());
        // Only success is handled here: the server result becomes the "result" extra for
        // PayModeActivity, and this screen stays on the stack beneath it.
        postRequest.execute(new ResultCallback<SimpleBean>() {
            @Override
            public void onSuccess(SimpleBean simpleBean) {
                Intent intent = new Intent(ServicePersonalActivity.this.context, PayModeActivity.class);
                intent.putExtra("result", simpleBean.toPayString());
                ServicePersonalActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 点击返回
     *
     * @param view
     */
    public void onClickBack(View view) {
        // When this screen was opened from the lawyer's detail page, it just goes back; otherwise
        // that lawyer's detail page is opened by uid on top, without finishing this screen.
        if (notbidBean.isFromLawyerDetail()) {
            onBackPressed();
        } else {
            RouterUtils.navigate("/lawpa/LawyerDetailActivity", "uid", notbidBean.getLawyer().getUid());
        }
    }

    /**
     * 选择案件类型
     *
     * @param view
     */
    public void onClickCaseType(View view) {
        // The list is fetched only while no popup exists, and once the popup is built later clicks
        // reuse it without a request. Errors are ignored, so the popup stays null and the next
        // click fetches again.
        if (caseTypePopup == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("ver", "v2");
            ApiClient.request(context, "caseTypes", params, false, new JsonStringListener() {
                @Override
                public void onJsonData(JSONObject response) {
                    caseTypes = RegionParser.getLists(response, false);
                    // Message 1 hands the parsed list to messageHandler, which builds and shows
                    // the popup on the thread it is bound to.
                    messageHandler.sendEmptyMessage(1);
                }

                @Override
                public void onString(String errorString) {

                }
            });
        } else {
            caseTypePopup.showPopupWindow();
        }
    }

    /**
     * 点击提交按钮
     *
     * @param view
     */
    public void onClickCommit(View view) {
        final String content = contentEdit.getText().toString();
        int contentLength = content.length();
        // The checks run in order and stop at the first failure: a length from 15 to 200 (14
        // characters is rejected, 15 passes), then a case type other than 0, then a non-empty
        // phone.
        if (contentLength < 15 || contentLength > 200) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_content_tips));
            return;
        }
        if (caseTypeId == 0) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_casetype_tips));
            return;
        }
        // Stored in the field because submitAdvice reads contactWay instead of taking it as an
        // argument.
        contactWay = phoneEdit.getText().toString();
        if (contactWay.isEmpty()) {
            ToastUtil.show(context, getString(R.string.user_home_payadvice_phone_tips));
            return;
        }

        // 检测是否已登录
        if (UserManager.getInstance().getUser() == null) {
            // Without a user, the submit waits for the dialog's login-success callback; content
            // was captured above, so edits made to the field meanwhile are not sent.
            LoginDialog loginDialog = new LoginDialog(this);
            loginDialog.showPopupWindow();
            loginDialog.setOnLoginSuccess(() -> submitAdvice(content));
        } else {
            submitAdvice(content);
        }
    }

    /**
     * 展开折叠
     *
     * @param view
     */
    public void onClickOpen(View view) {
        // expanded starts false, so the first click allows up to 1000 lines and shows the close
        // icon, and the next click folds back to 3 lines.
        if (expanded) {
            expanded = false;
            tvExplain.setMaxLines(3);
            openButton.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_open);
        } else {
            expanded = true;
            tvExplain.setMaxLines(1000);
            openButton.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_close);
        }
    }

    /**
     * 继续咨询
     *
     * @param view
     */
    public void onClickContinueAdvice(View view) {
        // All three finishActivity calls run even when adviceNo is null, in which case no chat is
        // opened afterwards.
        ActivityStack.getInstance().finishActivity(ConversationActivity.class);
        ActivityStack.getInstance().finishActivity(LawyerInfoActivity.class);
        ActivityStack.getInstance().finishActivity(LeaveAdviceActivity.class);

        if (notbidBean.getAdviceNo() != null) {
            // The advice number serves as the RongIM group id, with an empty title.
            RongIM.getInstance().startGroupChat(context, notbidBean.getAdviceNo(), "");
        }
    }

    /**
     * 点击相关条款
     *
     * @param view
     */
    public void onClickRelevantClause(View view) {
        // Opens the user rules page in the app's web view under its Chinese title.
        WebViewLauncher.launch(context, "用户规则", "https://www.legal-service.example/user_rule.html");
    }

    /**
     * 创建handler对象
     */
    Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates the activity, so
        // popup work runs there whatever thread the request callback used. The null check means a
        // repeated message 1, for example from two quick clicks, builds only one popup.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && caseTypePopup == null) {
                // A pick sets the name first and the id second. A missing "name" key changes
                // neither; a missing "id" key prints the exception and leaves the new name shown
                // beside the old caseTypeId.
                caseTypePopup = new CaseScalePopup(ServicePersonalActivity.this, caseTypes, (jsonObject) -> {
                    try {
                        String name = jsonObject.getString("name");
                        caseTypeText.setText(name);
                        caseTypeId = jsonObject.getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                caseTypePopup.showPopupWindow();
            }
        }
    };
}
