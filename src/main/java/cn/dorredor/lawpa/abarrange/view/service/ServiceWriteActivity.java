/*
 * Fill-in screen for a paid consultation on a home-page service. It shows the price of the bean's
 * first service item, takes the requirement text, case type and phone, and posts them before
 * opening the payment screen. initContent reads the injected serviceBean, then initView binds the
 * views and fillData fills them. The case type can arrive preset from the bean; otherwise the user
 * picks it from a popup that is fetched once and built by messageHandler. onClickCommit validates
 * the input and makes sure a user is logged in, then calls submitAdvice, whose success starts
 * PayModeActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.base.SimpleBean;
import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;
import cn.dorredor.lawpa.abarrange.model.advice.free.Serviceitem;
import cn.dorredor.lawpa.abarrange.utils.ContentLengthFilter;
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
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.webview.WebViewLauncher;
import cn.dorredor.lawpa.view.CaseScalePopup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费咨询填写界面
 */
@Route(path = "/lawpa/ServiceWriteActivity")
public class ServiceWriteActivity extends BaseActivity {
    /**
     * Supplied from the route extra keyed "data"; initContent dereferences it at once, so the
     * route must carry it.
     */
    @Autowired(name = "data")
    HomeServiceBean serviceBean;

    /**
     * The first entry of the bean's service items, set in fillData and read by submitAdvice for
     * its id and price.
     */
    private Serviceitem serviceItem;

    private Context context = this;
    //案件类型选择弹窗
    private CaseScalePopup caseTypePopup;
    private List<JSONObject> caseTypes;
    //案件类型id
    private int caseTypeId;
    //手机号码
    private String contactWay;

    //定义控件
    private EditText contentEdit;
    private TextView caseTypeText;
    private TextView adviceText;
    private RelativeLayout phoneLayout;
    private EditText phoneEdit;
    private TextView priceText;
    private RecyclerView caseTypeRecycler;
    private TextView price2Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        // setContentView has to come before initView, which looks up every view in this layout.
        setContentView(R.layout.lb_ac_service_service_write);
        setTitleText(serviceBean.getName());
        initView();
        fillData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, the keyboard is hidden when KeyboardUtil says so; the event still goes
        // on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtil.shouldHideKeyboard(getCurrentFocus(), ev)) {
                KeyboardUtil.hideKeyboard(ServiceWriteActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initView() {
        contentEdit = findViewById(R.id.service_et_content);
        caseTypeText = findViewById(R.id.service_tv_casetype);
        adviceText = findViewById(R.id.service_tv_advice);
        phoneLayout = findViewById(R.id.advice_rl_phone);
        phoneEdit = findViewById(R.id.advice_et_phone);
        priceText = findViewById(R.id.service_tv_price);
        price2Text = findViewById(R.id.service_tv_price2);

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
                // Warns only at exactly 200 characters; the 15-to-200 range itself is checked in
                // onClickCommit.
                if (s.toString().length() == 200) {
                    ToastUtil.show(context, "输入字数不得超过200字");
                }
            }
        });
        contentEdit.setFilters(new InputFilter[]{new ContentLengthFilter(200, context)});
    }

    private void fillData() {
        if (UserManager.getInstance().getUser() != null) {
            phoneEdit.setText(UserManager.getInstance().getUser().getMobile());
        }
        // A non-zero preset case type counts as already chosen, so commit passes the case-type
        // check without the popup. A preset of 0 leaves the layout text in place and forces a
        // pick.
        caseTypeId = serviceBean.getCaseTypeId();
        if (caseTypeId != 0) {
            caseTypeText.setText(serviceBean.getCaseTypeName());
        }
        // Requires at least one service item; get(0) throws on an empty list.
        serviceItem = serviceBean.getServiceitems().get(0);
        priceText.setText(MoneyUtil.format(serviceItem.getPrice()));
        price2Text.setText(MoneyUtil.format(serviceItem.getPrice()));
    }

    /**
     * 提交服务 备注需求
     */
    private void submitAdvice(final String content) {
        // No recipient uid is sent here; the item's serviceitemid and price go as the item and the
        // amount.
        String url = "?m=app&c=Payadvice&a=submitBidAdvice";

        PostRequest postRequest = EasyHttp.post(url)
                .params(new RequestBuilder()
                        .put("casetypeid", caseTypeId)
                        .put("content", content)
                        .put("serviceitemid", serviceItem.getServiceitemid())
                        .put("contactway", contactWay)
                        .put("amount", serviceItem.getPrice())
                        .build());
        // Success passes the server result to PayModeActivity as "result"; failures get no
        // handling in this callback.
        postRequest.execute(new ResultCallback<SimpleBean>() {
            @Override
            public void onSuccess(SimpleBean simpleBean) {
                Intent intent = new Intent(ServiceWriteActivity.this.context, PayModeActivity.class);
                intent.putExtra("result", simpleBean.toPayString());
                ServiceWriteActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 选择案件类型
     *
     * @param view
     */
    public void onClickCaseType(View view) {
        // Fetches only while no popup exists. An error leaves the popup null, so a later click
        // retries; after success, clicks just reuse the popup.
        if (caseTypePopup == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("ver", "v2");
            ApiClient.request(context, "caseTypes", params, false, new JsonStringListener() {
                @Override
                public void onJsonData(JSONObject response) {
                    caseTypes = RegionParser.getLists(response, false);
                    // Message 1 moves popup creation onto the handler's thread.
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
        // Stops at the first failure: 15 to 200 characters, then a case type that is not 0 (preset
        // or picked), then a non-empty phone.
        if (contentLength < 15 || contentLength > 200) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_content_tips));
            return;
        }
        if (caseTypeId == 0) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_casetype_tips));
            return;
        }
        // Kept in the field because submitAdvice reads contactWay rather than taking it as an
        // argument.
        contactWay = phoneEdit.getText().toString();
        if (contactWay.isEmpty()) {
            ToastUtil.show(context, getString(R.string.user_home_payadvice_phone_tips));
            return;
        }

        // 检测是否已登录
        if (UserManager.getInstance().getUser() == null) {
            // Logged-out users submit only after the dialog reports login success, with the
            // content captured at click time.
            LoginDialog loginDialog = new LoginDialog(this);
            loginDialog.showPopupWindow();
            loginDialog.setOnLoginSuccess(() -> submitAdvice(content));
        } else {
            submitAdvice(content);
        }
    }

    /**
     * 点击相关条款
     *
     * @param view
     */
    public void onClickRelevantClause(View view) {
        // Opens the user rules page in the app's web view.
        WebViewLauncher.launch(context, "用户规则", "https://www.legal-service.example/user_rule.html");
    }

    /**
     * 创建handler对象
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check keeps a repeated message 1 from building a second popup. A pick sets
            // the name before the id, so a missing "id" key leaves the new name beside the old
            // caseTypeId.
            if (msg.what == 1 && caseTypePopup == null) {
                caseTypePopup = new CaseScalePopup(ServiceWriteActivity.this, caseTypes, new CaseScalePopup.OnChildSelectedListener() {
                    @Override
                    public void onSelected(JSONObject jsonObject) {
                        try {
                            String name = jsonObject.getString("name");
                            caseTypeText.setText(name);
                            caseTypeId = jsonObject.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                caseTypePopup.showPopupWindow();
            }
        }
    };
}
