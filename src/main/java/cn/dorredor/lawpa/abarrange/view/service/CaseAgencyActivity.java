/*
 * Screen for submitting a case commission: the user enters case details, amount, case type,
 * location and phone, and the amount entered decides which of the bean's service items is priced
 * and submitted. initContent sets the layout, binds views in initView, then fills them in
 * initData, which needs serviceBean to have been injected from the "data" extra. Case types are
 * fetched on the first tap, and their arrival reaches the handler as message 1, which builds the
 * popup once. Submission checks fields in a fixed order, waits for login when there is no user,
 * and posts to one of two endpoints chosen by the service item's id, opening PayModeActivity on
 * success.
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
import cn.dorredor.lawpa.q.e0.AddressPicker;
import cn.dorredor.lawpa.q.f0.KeyboardLayoutCallback;
import cn.dorredor.lawpa.q.f0.KeyboardLayoutListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.webview.WebViewLauncher;
import cn.dorredor.lawpa.view.CaseScalePopup;
import cn.dorredor.lawpa.view.w.TipsDialog;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import com.zhouyou.http.EasyHttp;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案件委托
 */

@Route(path = "/lawpa/CaseAgencyActivity")
public class CaseAgencyActivity extends BaseActivity {
    /**
     * Set from the "data" extra by the ARouter injector; initContent, initData and submitCase all
     * dereference it, so it must be set before initContent runs.
     */
    @Autowired(name = "data")
    HomeServiceBean serviceBean;

    private Context context = CaseAgencyActivity.this;
    private RecyclerView recyclerView;
    private ImageView lineView;
    //内容输入框
    private EditText contentEdit;
    //案件金额输入框
    private EditText moneyEdit;
    //案件类型文本控件
    private TextView caseTypeView;
    private CaseScalePopup caseTypeDialog;
    /**
     * Zero means no case type has been chosen, and onClickCommit refuses to submit while it stays
     * 0; it is set from the bean in initData and from the popup selection.
     */
    private int caseTypeId;
    //建议文本控件
    private TextView adviceView;
    //案件金额提示文本控件
    private TextView moneyTipsView;
    //案件地点文本控件
    private TextView locationView;
    /**
     * Region ids stay empty strings until an address pick includes a county; submitCase sends them
     * unchanged in the addCase request.
     */
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    //手机号码
    private RelativeLayout phoneLayout;
    private EditText phoneEdit;
    //保证金额
    private RelativeLayout bondLayout;
    private TextView caseBondView;
    //相关条款声明
    private LinearLayout clauseLayout;
    //价格
    private TextView priceView;
    //选择的服务
    private Serviceitem serviceItem;
    /**
     * Captured in onClickCommit and read later by submitCase, which may run only after login
     * completes.
     */
    private String contactWay;

    /**
     * Assigned by the caseTypes response just before message 1 is sent; the popup reads it once,
     * when it is built.
     */
    private List<JSONObject> caseTypes;

    //案件类型加载完成后显示选择弹窗
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check builds the popup only once, and later taps reopen it through
            // onClickCaseType; any other message code is ignored.
            if (msg.what == 1 && caseTypeDialog == null) {
                // If the option has no "name", nothing changes; if only "id" is missing, the label
                // updates but caseTypeId keeps its old value.
                caseTypeDialog = new CaseScalePopup(CaseAgencyActivity.this, caseTypes, option -> {
                    try {
                        String caseTypeName = option.getString("name");
                        caseTypeView.setText(caseTypeName);
                        caseTypeId = option.getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                caseTypeDialog.showPopupWindow();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        // Prefills the phone field with the signed-in user's mobile; for guests it stays blank.
        if (UserManager.getInstance().getUser() != null) {
            phoneEdit.setText(UserManager.getInstance().getUser().getMobile());
        }
        // A non-zero case type from the bean counts as preselected, so the user may submit without
        // opening the popup.
        caseTypeId = serviceBean.getCaseTypeId();
        if (caseTypeId != 0) {
            caseTypeView.setText(serviceBean.getCaseTypeName());
        }
        // Starts on the second service item, the one used for amounts of 20000 or more, so the
        // list needs at least two items; the bond text is written only here and is not updated as
        // the item changes.
        serviceItem = serviceBean.getServiceitems().get(1);
        priceView.setText(MoneyUtil.format(serviceItem.getPrice()));
        caseBondView.setText(MoneyUtil.format(serviceItem.getPrice()));
        showDelayedDialog();

        // The amount is re-read whenever the KeyboardLayoutListener callback fires, not on each
        // keystroke.
        moneyEdit.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(moneyEdit, new KeyboardLayoutCallback() {
                    @Override
                    public void onKeyboardStateChanged(boolean isKeyboardActive, int w, int h, int oldW) {
                        try {
                            // Empty text or non-digits throw here. Values beyond int range are clamped.
                            BigInteger amount = new BigInteger(moneyEdit.getText().toString());
                            // Example: 99999999999 clamps to 2147483647 and takes the
                            // 20000-or-more branch; -5 stays as is and takes the lower branch.
                            addListenerMoney(amount.max(BigInteger.valueOf(Integer.MIN_VALUE))
                                    .min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                            moneyTipsView.setVisibility(View.GONE);
                            // Empty or unparsable input falls back to item 0, but unlike the
                            // low-amount branch of addListenerMoney it hides the tip and shows the
                            // clause and bond rows.
                            serviceItem = serviceBean.getServiceitems().get(0);
                            priceView.setText(MoneyUtil.format(serviceItem.getPrice()));
                            clauseLayout.setVisibility(View.VISIBLE);
                            bondLayout.setVisibility(View.VISIBLE);
                        }
                    }
                })
        );
    }

    //金额低于20000时使用第一个服务项并隐藏保证金与条款
    private void addListenerMoney(int inputMoney) {
        // Boundary: 19999 selects item 0 and shows the amount tip, while 20000 selects item 1 and
        // shows the bond and clause rows.
        if (inputMoney < 20000) {
            moneyTipsView.setVisibility(View.VISIBLE);
            serviceItem = serviceBean.getServiceitems().get(0);
            priceView.setText(MoneyUtil.format(serviceItem.getPrice()));
            clauseLayout.setVisibility(View.GONE);
            bondLayout.setVisibility(View.GONE);
        } else {
            moneyTipsView.setVisibility(View.GONE);
            serviceItem = serviceBean.getServiceitems().get(1);
            priceView.setText(MoneyUtil.format(serviceItem.getPrice()));
            clauseLayout.setVisibility(View.VISIBLE);
            bondLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showDelayedDialog() {
        // Runs through the activity's handler, so the TipsDialog appears about 100 ms after
        // initData.
        handler.postDelayed(() -> new TipsDialog(this).showPopupWindow(), 100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard hide runs only on ACTION_DOWN when KeyboardUtil.shouldHideKeyboard approves. The event is
        // always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtil.shouldHideKeyboard(getCurrentFocus(), ev)) {
                KeyboardUtil.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initView() {
        lineView = findViewById(R.id.service_iv_line);
        contentEdit = findViewById(R.id.service_et_content);
        moneyEdit = findViewById(R.id.source_et_case_money);
        caseTypeView = findViewById(R.id.service_tv_casetype);
        adviceView = findViewById(R.id.service_tv_advice);
        moneyTipsView = findViewById(R.id.source_tv_case_money_tips);
        locationView = findViewById(R.id.service_tv_location);
        phoneLayout = findViewById(R.id.advice_rl_phone);
        phoneEdit = findViewById(R.id.advice_et_phone);
        bondLayout = findViewById(R.id.service_rl_bond);
        clauseLayout = findViewById(R.id.service_ll_relevant_clause);
        caseBondView = findViewById(R.id.service_tv_case_bond);
        priceView = findViewById(R.id.service_tv_price);
        // 设置内容输入监听器
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length is exactly 200, so each edit that lands on 200 shows
                // the toast again.
                if (s.toString().length() == 200) {
                    ToastUtil.show(context, "输入字数不得超过200字");
                }
            }
        });
        // ContentLengthFilter gets the same 200 limit that onClickCommit checks.
        contentEdit.setFilters(new InputFilter[]{new ContentLengthFilter(200, context)});
    }

    @Override
    protected void initContent() {
        // Order matters: findViewById needs the layout first, and initData writes to views and
        // attaches listeners that initView must already have bound.
        setContentView(R.layout.lb_ac_service_case_agency);
        setTitleText(serviceBean.getName());
        initView();
        initData();
    }

    public void onClickCaseType(View view) {
        // Each tap made before the popup exists sends its own request (with "ver" set to v2), but
        // the handler builds only one popup; later taps reopen the existing one.
        if (caseTypeDialog == null) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("ver", "v2");
            ApiClient.request(context, "caseTypes", maps, false, new JsonStringListener() {
                @Override
                public void onString(String msg) {
                }

                @Override
                public void onJsonData(JSONObject result) {
                    // The parsed options are JSON objects whose "name" and "id" keys are read by
                    // the popup's selection callback.
                    caseTypes = RegionParser.getLists(result, false);
                    handler.sendEmptyMessage(1);
                }
            });
        } else {
            caseTypeDialog.showPopupWindow();
        }
    }

    public void onClickCommit(View view) {
        String content = contentEdit.getText().toString();
        int contentLength = content.length();
        // Example: 14 characters is rejected, while 15 to 200 pass.
        if (contentLength < 15 || contentLength > 200) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_content_tips));
            return;
        }
        if (caseTypeId == 0) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_casetype_tips));
            return;
        }

        // The label is set only by an address pick that includes a county, so an empty label means
        // no such pick has been made.
        if (locationView.getText().toString().equals("")) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_casetype_tips));
            return;
        }
        //判断案件金额选项
        if (moneyEdit.getText().toString().equals("")) {
            ToastUtil.show(context, getString(R.string.source_report_money_hint));
            return;
        }
        //判断联系方式
        contactWay = phoneEdit.getText().toString();
        if (contactWay.isEmpty()) {
            ToastUtil.show(context, getString(R.string.user_home_payadvice_phone_tips));
            return;
        }
        // When UserManager.getInstance().getUser() is null, submission waits for the LoginDialog callback. The
        // content captured now is sent even if the field changes meanwhile.
        if (UserManager.getInstance().getUser() == null) {
            LoginDialog loginDialog = new LoginDialog(CaseAgencyActivity.this);
            loginDialog.showPopupWindow();
            loginDialog.setOnLoginSuccessListener(() -> {
                submitCase(content);
            });
        } else {
            submitCase(content);
        }
    }

    private void submitCase(String content) {
        // Service item id 3 posts to submitBidAdvice with the case type, content, item id and
        // contact only; any other id posts the full case to addCase, including the amount in cents
        // and the region ids.
        if (serviceItem.getServiceitemid() == 3) {
            Map<String, Object> params = new RequestBuilder()
                    .put("casetypeid", caseTypeId)
                    .put("content", content)
                    .put("serviceitemid", serviceItem.getServiceitemid())
                    .put("contactway", contactWay)
                    .build();
            EasyHttp
                    .post("?m=app&c=Payadvice&a=submitBidAdvice")
                    .params(params)
                    .execute(new ResultCallback<SimpleBean>() {
                        @Override
                        public void onSuccess(SimpleBean simpleBean) {
                            // Both branches pass the server's pay string to PayModeActivity under
                            // the "result" extra.
                            Intent intent = new Intent(context, PayModeActivity.class);
                            intent.putExtra("result", simpleBean.toPayString());
                            startActivity(intent);
                        }
                    });
        } else {
            Map<String, Object> params = new RequestBuilder()
                    .put("casetypeid", caseTypeId)
                    .put("details", content)
                    .put("involve_amount", MoneyUtil.toCents(moneyEdit.getText().toString()))
                    .put("mobile", contactWay)
                    .put("provinceid", provinceId)
                    .put("cityid", cityId)
                    .put("countyid", countyId)
                    .build();
            EasyHttp.post("?m=App&c=Cases&a=addCase")
                    .params(params)
                    .execute(new ResultCallback<SimpleBean>() {
                        @Override
                        public void onSuccess(SimpleBean simpleBean) {
                            Intent intent = new Intent(context, PayModeActivity.class);
                            intent.putExtra("result", simpleBean.toPayString());
                            startActivity(intent);
                        }
                    });
        }
    }

    public void onClickLocation(View view) {
        AddressPicker picker = new AddressPicker(this);
        picker.setHideProvince(false);
        picker.setHideCounty(false);
        picker.setCallback(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Names are stored on every pick, but only a pick with a county sets the label and
                // the region ids; without a county, the province and city names are only shown in
                // a toast.
                provinceName = province.getAreaName();
                cityName = city.getAreaName();
                countyName = county == null ? "" : county.getAreaName();
                if (county == null) {
                    ToastUtil.show(context, province.getAreaName() + city.getAreaName());
                } else {
                    locationView.setText(countyName);
                    // provinceId is taken from the city and cityId from the county, so all three
                    // ids come from one chain.
                    provinceId = city.getProvinceId();
                    cityId = county.getCityId();
                    countyId = county.getAreaId();
                }
            }

            @Override
            public void onAddressInitFailed() {
                ToastUtil.show(context, "数据初始化失败");
            }
        });
        picker.execute("北京", "北京城区", "东城区");
    }

    public void onClickLocationExplain(View view) {
        WebViewLauncher.open(context, "案件委托地点说明", "https://www.caseportal.example/case_location.html");
    }

    public void onClickRelevantClause(View view) {
        WebViewLauncher.open(context, "用户规则", "https://www.caseportal.example/user_rule.html");
    }
}
