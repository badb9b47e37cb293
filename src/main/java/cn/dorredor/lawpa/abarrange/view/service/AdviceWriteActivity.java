/*
 * Collects a new advice request for the service passed in serviceBean. The user writes 15 to 200
 * characters, picks a case type from a popup loaded on first use, and chooses one of the service
 * items shown in a horizontal list. onClickAdvice validates these inputs and asks for login when
 * no user is signed in. submitAdvice then posts either a free advice, which leads to
 * AdviceWaitActivity, or a paid bid advice, which leads to PayModeActivity. The chosen item is
 * tracked through selectedIndex and resolved to selectedItem while the list binds.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.base.SimpleBean;
import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;
import cn.dorredor.lawpa.abarrange.model.advice.free.Serviceitem;
import cn.dorredor.lawpa.abarrange.utils.ContentLengthFilter;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.b.b.a.LoginDialog;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.view.CaseScalePopup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import com.zhouyou.http.EasyHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/lawpa/AdviceWriteActivity")
public class AdviceWriteActivity extends BaseActivity {

    private TextView caseTypeView;
    private EditText contentEdit;
    private EditText phoneEdit;
    private RelativeLayout phoneLayout;
    private TextView adviceButton;
    private RecyclerView choiceList;

    private CaseScalePopup caseTypePicker;

    /**
     * Case type objects parsed from the caseTypes response and handed to the picker; each is read
     * for its name and id.
     */
    private List<JSONObject> caseTypes;
    /**
     * Zero means no case type is chosen; onClickAdvice refuses to submit until it is non-zero.
     */
    private int caseTypeId;
    /**
     * Index of the highlighted service item; it stays at 0 when no item is flagged as selected.
     */
    private int selectedIndex;
    /**
     * Set only while the list binds the row at selectedIndex, so submitAdvice relies on that row
     * having been bound.
     */
    private Serviceitem selectedItem;
    private String contactWay;

    /**
     * 服务关联对象
     */
    @Autowired(name = "data")
    HomeServiceBean serviceBean;

    private Context context = this;

    /**
     * Builds the picker once the case types arrive and shows it; the null check means later
     * messages build nothing. A chosen entry sets the label and then caseTypeId, and a
     * JSONException leaves the earlier id in place.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1 && caseTypePicker == null) {
                caseTypePicker = new CaseScalePopup(AdviceWriteActivity.this, caseTypes, caseType -> {
                    try {
                        String str = caseType.getString("name");
                        caseTypeView.setText(str);
                        caseTypeId = caseType.getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                caseTypePicker.showPopupWindow();
            }
        }
    };

    private void submitAdvice(String content) {
        // Item id 29 takes the free path: it posts only case type and content and routes the
        // returned bean to AdviceWaitActivity. Every other item posts a bid with its id and
        // contactWay and opens PayModeActivity with the pay string.
        if (selectedItem.getServiceitemid() == 29) {
            EasyHttp.post("?m=app&c=FreeAdvice&a=addAdvice")
                    .params(new RequestBuilder()
                        .put("casetypeid", caseTypeId)
                        .put("content", content)
                        .buildPostParams())
                    .execute(new ResultCallback<SimpleBean>() {
                        @Override
                        public void onSuccess(SimpleBean bean) {
                            RouterUtils.navigate("/lawpa/AdviceWaitActivity", bean);
                        }
                    });
        } else {
            EasyHttp.post("?m=app&c=Payadvice&a=submitBidAdvice")
                    .params(new RequestBuilder()
                            .put("casetypeid", caseTypeId)
                            .put("content", content)
                            .put("serviceitemid", selectedItem.getServiceitemid())
                            .put("contactway", contactWay)
                            .buildPostParams())
                    .execute(new ResultCallback<SimpleBean>() {
                        @Override
                        public void onSuccess(SimpleBean bean) {
                            Intent intent = new Intent(AdviceWriteActivity.this, PayModeActivity.class);
                            intent.putExtra("result", bean.toPayString());
                            startActivity(intent);
                        }
                    });
        }
    }

    private void loadInitialData() {
        // Prefills the phone field with the signed-in user's mobile, if there is a user.
        if (UserManager.getInstance().getUser() != null) {
            phoneEdit.setText(UserManager.getInstance().getUser().getMobile());
        }

        // Code "twcl" hides the phone row, and onClickAdvice then skips the phone check for it.
        if (serviceBean.getCode().equals("twcl")) {
            phoneLayout.setVisibility(View.GONE);
        }

        // A preset case type from serviceBean is shown directly. A value of 0 leaves the label as
        // laid out, and the user must pick one.
        caseTypeId = serviceBean.getCaseTypeId();
        if (caseTypeId != 0) {
            caseTypeView.setText(serviceBean.getCaseTypeName());
        }

        // Picks the first item whose selected flag is "1"; with flags "0","1","1" the index
        // becomes 1.
        for (int i = 0; i < serviceBean.getServiceitems().size(); i++) {
            if ("1".equals(serviceBean.getServiceitems().get(i).getSelected())) {
                selectedIndex = i;
                break;
            }
        }

        choiceList.setAdapter(new CommonAdapter<Serviceitem>(
                this,
                R.layout.lb_it_service_advice_choose,
                serviceBean.getServiceitems()) {

            @Override
            protected void convert(ViewHolder holder, Serviceitem bean, int i) {
                LinearLayout chooseLayout = holder.getView(R.id.service_ll_choose);
                TextView nameText = holder.getView(R.id.service_tv_name);
                TextView priceText = holder.getView(R.id.service_tv_price);
                TextView descText = holder.getView(R.id.service_tv_desc);
                TextView tagText = holder.getView(R.id.service_tv_tag);

                nameText.setText(bean.getName());
                priceText.setText("¥" + MoneyUtil.format(bean.getPrice()));
                descText.setText(bean.getDesc());
                // Rows are recycled, so both tag states are set; an empty tag hides the tag view.
                if (bean.getTag().isEmpty()) {
                    tagText.setVisibility(View.GONE);
                } else {
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(bean.getTag());
                }
                // The bound row at selectedIndex becomes selectedItem and puts its formatted price
                // into the button label.
                if (selectedIndex == i) {
                    selectedItem = bean;
                    adviceButton.setText("发起咨询（" + MoneyUtil.format(bean.getPrice()) + "元）");
                    chooseLayout.setBackgroundResource(R.drawable.background_with_shadow_service_select);
                    nameText.setTextColor(ContextCompat.getColor(mContext, R.color.font_orange_ff8200));
                    priceText.setTextColor(ContextCompat.getColor(mContext, R.color.font_orange_ff8200));
                } else {
                    chooseLayout.setBackgroundResource(R.drawable.background_with_shadow_service_unselect);
                    nameText.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray_33));
                    priceText.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray_33));
                }

                // A tap only moves selectedIndex and rebinds every row, which updates the
                // highlight, selectedItem and the button label together.
                holder.getConvertView().setOnClickListener((v) -> {
                    selectedIndex = i;
                    notifyDataSetChanged();
                });
            }
        });
    }

    private void initView() {
        contentEdit = findViewById(R.id.service_et_content);
        caseTypeView = findViewById(R.id.service_tv_casetype);
        adviceButton = findViewById(R.id.service_tv_advice);
        phoneLayout = findViewById(R.id.advice_rl_phone);
        phoneEdit = findViewById(R.id.advice_et_phone);

        choiceList = findViewById(R.id.service_rv_choose);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        choiceList.setLayoutManager(mLayoutManager);

        // 监听内容输入
        InputFilter[] filters = {new ContentLengthFilter(200, context)};
        // Toasts when the text reaches exactly 200 characters, the same limit given to the
        // ContentLengthFilter applied below.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 200) {
                    ToastUtil.show(context, "输入字数不得超过200字");
                }
            }
        });
        // setFilters replaces any filters the layout gave the field.
        contentEdit.setFilters(filters);
    }

    @Override
    protected void initContent() {
        // serviceBean must already be injected here, since the title and loadInitialData read it.
        // initView has to run first because loadInitialData writes into its views.
        setContentView(R.layout.lb_ac_service_advice_write);
        setTitleText(serviceBean.getName());

        initView();

        loadInitialData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down the keyboard is hidden when KeyboardUtil decides the touch calls for
        // it; the event is still dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.shouldHideKeyboard(v, ev)) {
                KeyboardUtil.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Checks run in order and stop at the first failure: the length must be 15 to 200 inclusive
     * (14 characters is rejected), a case type must be chosen, and a phone is required unless the
     * code is "twcl". Without a signed-in user, the LoginDialog is shown and submitAdvice runs
     * only from its login-success callback.
     */
    public void onClickAdvice(View v) {
        String content = contentEdit.getText().toString();
        int length = content.length();
        if (length < 15 || length > 200) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_content_tips));
            return;
        }
        if (caseTypeId == 0) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_casetype_tips));
            return;
        }
        contactWay = phoneEdit.getText().toString();
        if (contactWay.isEmpty() && !serviceBean.getCode().equals("twcl")) {
            ToastUtil.show(context, getString(R.string.user_home_payadvice_phone_tips));
            return;
        }

        if (UserManager.getInstance().getUser() == null) {
            LoginDialog dialog = new LoginDialog(this);
            dialog.showPopupWindow();
            dialog.setOnLoginSuccessListener( () -> {
                submitAdvice(content);
            });

        } else {
            submitAdvice(content);
        }
    }

    /**
     * The first tap requests the case types with ver v2 and passes them through handler to build
     * the picker; once the picker exists, taps just show it again. Taps made before it is built
     * each start a request, but the handler builds a single picker.
     */
    public void onClickCaseType(View v) {
        if (caseTypePicker == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("ver", "v2");
            ApiClient.request(context, "caseTypes", params, false, new JsonStringListener() {
                @Override
                public void onString(String message) {
                }

                @Override
                public void onJsonData(JSONObject response) {
                    caseTypes = RegionParser.getLists(response, false);
                    handler.sendEmptyMessage(1);
                }
            });

        } else {
            caseTypePicker.showPopupWindow();
        }
    }

}
