/*
 * Shows one consultation request that a lawyer can bid on, and collects the lawyer's plan, strong
 * brief and price to submit a new bid or modify an existing one. The request arrives as a JSON
 * string extra. initContent fills the header views from it, then chains two requests, schemeInfo
 * and PayadviceInfo, which prefill the form when the lawyer's own scheme is found. Prices come
 * either from that scheme or from OfferInputPopup, and the priceStored flag records which, so
 * onClickComfirmBid converts only popup amounts. A successful submit returns RESULT_OK to a screen
 * chosen by the bid_from extra.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.view.OfferInputPopup;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ConsultBidDescribeActivity extends BaseActivity {

    private EditText planEdit;
    private EditText advantageEdit;
    private TextView feeText;
    private TextView bidButton;
    private OfferInputPopup offerDialog;
    private RelativeLayout offerLayout;

    /**
     * Raw request JSON taken from the bid_jsonobject_item extra; parsed once in initContent.
     */
    private String jsonString;
    private String adviceNo;
    /**
     * Both this and serviceItemId are set from the same serviceitemid key of the request JSON.
     */
    private String bidServiceItemId;
    private String serviceItemId;
    private String strongBrief;
    /**
     * -1 means no price has been chosen yet, and onClickComfirmBid refuses to submit while it
     * stays -1. 0 selects a negotiable price, 1 a fixed price1, and any other value the range
     * price1 to price2.
     */
    private int priceMode = -1;
    private int price1;
    private int price2;
    /**
     * True while price1 and price2 hold the stored server amounts of an own scheme.
     */
    private boolean priceStored;

    private Context context = this;

    /**
     * Id of the lawyer's own scheme, found by loadPayadviceInfo. While it stays -1, the submit
     * carries no scheme_id.
     */
    private int schemeId = -1;
    /**
     * Set when an own scheme is found. It picks the success toast text, and the button label is
     * changed alongside it.
     */
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_home_consult_bid_describe);
        setTitleResId(R.string.activity_home_question_bid_describe);
        setOkIcon(R.mipmap.lb_u_ic_share);

        // The extra must hold a JSON object with advice_no and serviceitemid. If either key is
        // missing, the catch skips both filling and loading, and the form stays empty.
        jsonString = getIntent().getStringExtra("bid_jsonobject_item");
        // Binds the three form views before any request starts, because the asynchronous callbacks
        // write to planEdit, advantageEdit and feeText.
        initTitleBar();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            adviceNo = jsonObject.getString("advice_no");
            serviceItemId = jsonObject.getString("serviceitemid");
            fillBidInfo(jsonObject);
            // Starts the load chain: schemeInfo first, then PayadviceInfo is started from its
            // callbacks.
            loadSchemeInfo(adviceNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void fillBidInfo(JSONObject jsonObject) {
        ImageView describePortraitIV = findViewById(R.id.describe_iv_portrait);
        ImageView describeVipIV = findViewById(R.id.describe_iv_vip);
        TextView describeUsernameTV = findViewById(R.id.describe_tv_username);
        TextView describeTimeTV = findViewById(R.id.describe_tv_time);
        TextView describeStateTV = findViewById(R.id.describe_tv_state);
        TextView describeProvinceTV = findViewById(R.id.describe_tv_province);
        TextView describeCityTV = findViewById(R.id.describe_tv_city);
        TextView describeContentTV = findViewById(R.id.describe_tv_content);
        offerLayout = findViewById(R.id.describe_rl_offer);
        bidButton = findViewById(R.id.describe_tv_bid);

        TextView describeSuggestTV = findViewById(R.id.describe_tv_suggest);
        Spannable spanText = new SpannableString(describeSuggestTV.getText());
        // Offsets are character indices into the layout's suggest text, with the end exclusive:
        // characters 14 to 18 and 29 to 31 turn red. The text must be at least 32 characters long,
        // or setSpan throws.
        spanText.setSpan(new ForegroundColorSpan(Color.RED), 14, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), 29, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        describeSuggestTV.setText(spanText);


        try {
            JSONObject userObject = jsonObject.getJSONObject("userinfo");
            String portraitURL = userObject.getString("avatarobject");
            ApiClient.loadImage(describePortraitIV,portraitURL);
            describeUsernameTV.setText(userObject.getString("username"));
            long currentTime = Long.parseLong(jsonObject.getString("ct"));
            long systemTime = System.currentTimeMillis();
            describeTimeTV.setText(TimeFormatter.format(currentTime));
            // Local variable that shadows the schemeId field; here it only decides the won label,
            // where 0 means no scheme has been selected.
            int schemeId = Integer.parseInt(jsonObject.getString("bid_selectschemeid"));
            if(schemeId != 0){
                //设置显示“已中标”
                describeStateTV.setText(R.string.home_bid_alread);
                describeStateTV.setTextColor(getResources().getColor(R.color.font_red_c1));
                describeStateTV.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                describeStateTV.setVisibility(View.VISIBLE);
            }else{
                describeStateTV.setVisibility(View.GONE);
            }

            // Runs after the won branch, so the closed label replaces it. The limit is two days in
            // milliseconds, 172,800,000, which still fits in an int. For example, a ct three days
            // old shows closed even when a scheme was selected.
            if(systemTime - currentTime > 2 * 24 * 3600 * 1000){
                //设置显示“截标”
                describeStateTV.setText(R.string.home_close);
                describeStateTV.setTextColor(this.getResources().getColor(R.color.font_gray_99));
                describeStateTV.setBackgroundResource(R.mipmap.lb_home_bg_frame_gray);
                describeStateTV.setVisibility(View.VISIBLE);
            }
            describeProvinceTV.setText(jsonObject.getString("provincename"));
            describeCityTV.setText(jsonObject.getString("cityname"));
            describeContentTV.setText(jsonObject.getString("requirement"));
            bidServiceItemId = jsonObject.getString("serviceitemid");
            int userType = userObject.getInt("groupid");
            // groupid 1 shows the VIP badge; every other value hides it.
            if(userType == 1){
                describeVipIV.setVisibility(View.VISIBLE);
            }else{
                describeVipIV.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A missing key stops filling at that point, and views set before it keep their new
            // values.
            e.printStackTrace();
        }
    }

    /**
     * 加载该标书报名方案内容
     */
    private void loadPayadviceInfo(String adviceNo) {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("advice_no",adviceNo);
        ApiClient.request(context, "PayadviceInfo", params, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject data) {
                try {
                    // Scans every scheme in the response for one whose uid equals
                    // UserSession.getUserType(). If several match, the last one wins, because each
                    // match overwrites the same fields.
                    List<JSONObject> schemeList = RecordParser.getSchemesWithHeader(data);
                    int length = schemeList.size();
                    for (int i =0;i<length;i++){
                        JSONObject schemeItem = schemeList.get(i);
                        if(schemeItem.getString("uid").equals(UserSession.getUserType())){
                            isModify = true;
                            bidButton.setText("提交修改");
                            schemeId = Integer.parseInt(schemeItem.getString("id"));
                            planEdit.setText(schemeItem.getString("content"));
                            strongBrief = schemeItem.getString("strongbrief");
                            priceMode = Integer.parseInt(schemeItem.getString("pricemode"));
                            price1 = Integer.parseInt(schemeItem.getString("price1"));
                            price2 = Integer.parseInt(schemeItem.getString("price2"));
                            // Marks price1 and price2 as server amounts, so the submit sends them
                            // without toSubmitAmount.
                            priceStored = true;
                            if(priceMode == 0){
                                feeText.setText("¥ 价格面议");
                            }else if(priceMode ==1){
                                feeText.setText("¥ " + price1);
                            }else{
                                // Only the range case passes through toDisplayAmount; the fixed
                                // case shows price1 as stored.
                                String min = MoneyUtil.toDisplayAmount(price1 + "");
                                String max = MoneyUtil.toDisplayAmount(price2 +"");
                                feeText.setText("¥ " +min + "~"+ max);
                            }
                        }
                    }

                    // Runs whether or not a scheme matched, so without a match the strong brief
                    // loaded by schemeInfo is shown.
                    advantageEdit.setText(strongBrief);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A bad scheme entry clears isModify, but fields written before the failure
                    // stay set.
                    isModify = false;
                }
            }

            @Override
            public void onString(String data) {

            }
        });
    }

    /**
     * Fetches the default strong brief, then continues with loadPayadviceInfo after success, a
     * JSON error or a reported error, so an own scheme can still override the brief. A plain text
     * reply goes to the empty onText and ends the chain there.
     */
    private void loadSchemeInfo(String adviceNo) {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("advice_no",adviceNo);
        ApiClient.request(context, "schemeInfo", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject data) {
                try {
                    strongBrief = data.getString("strongbrief");
                    // Uses the adviceNo field, which holds the same value as this method's
                    // parameter.
                    loadPayadviceInfo(ConsultBidDescribeActivity.this.adviceNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadPayadviceInfo(ConsultBidDescribeActivity.this.adviceNo);
                }
            }

            @Override
            public void onText(String data) {

            }

            @Override
            public void onJsonError(JSONObject error) {
                loadPayadviceInfo(ConsultBidDescribeActivity.this.adviceNo);
            }
        });
    }

    private void initTitleBar() {
        planEdit = findViewById(R.id.describe_et_plan);
        advantageEdit = findViewById(R.id.describe_et_advantage);
        feeText = findViewById(R.id.describe_tv_fee);
    }

    public void onClickOffer(View v){
        // The popup is created once and reused, so later clicks show it again with the same
        // listener.
        if(offerDialog == null){
            offerDialog = new OfferInputPopup(ConsultBidDescribeActivity.this,new OfferInputPopup.PriceSelectListener() {
                @Override
                public void onPriceSelected(int priceMode,int priceMin, int priceMax) {
                    ConsultBidDescribeActivity.this.priceMode = priceMode;
                    ConsultBidDescribeActivity.this.price1 = priceMin;
                    ConsultBidDescribeActivity.this.price2 = priceMax;
                    // Popup amounts are unconverted, so clearing the flag makes the submit convert
                    // them with toSubmitAmount.
                    ConsultBidDescribeActivity.this.priceStored = false;


                    if(priceMode == 0){
                        feeText.setText("价格面议");
                    }else if(priceMode == 1){
                        feeText.setText("¥ " + priceMin);
                    }else{
                        // Unlike a stored range, popup amounts are shown without toDisplayAmount.
                        feeText.setText("¥ " + priceMin+  "~" + priceMax);
                    }

                }
            });
        }
        offerDialog.showPopupWindow();
    }


    /**
     * Validates the form, builds the submitBid parameters and handles the reply. Each failed check
     * shows a toast and returns before any request is made.
     */
    public void onClickComfirmBid(View v) throws UnsupportedEncodingException {


        String plan = planEdit.getText().toString();

        // A plan of 25 characters passes. A strong
        // brief of 20 characters passes.
        if(plan.length() < 25){
            ToastUtil.show(context, "请输入至少25个字");
            return;
        }

        String advantage = advantageEdit.getText().toString();
        if(advantage.length() < 20){
            ToastUtil.show(context, "请输入至少20个字");
            return;
        }

        final Map<String,Object> params = new HashMap<String,Object>();


        params.put("advice_no",adviceNo);
        params.put("content",plan);
        params.put("strongbrief",advantage);

        // Checked after both texts, so the price toast appears only once the plan and the brief
        // pass their length checks.
        if(priceMode == -1){
            ToastUtil.show(context, "请选择报价方案");
            return;
        }else{
            params.put("pricemode",priceMode);

            if(priceMode == 0){
                // A negotiable price sends zero for both amounts, whatever price1 and price2 hold.
                params.put("price1",0);
                params.put("price2",0);
            }else{
                // Amounts are converted with toSubmitAmount only here; the fields keep the
                // unconverted values. Stored server amounts are sent as they are.
                if(priceStored){
                    params.put("price1",price1);
                    params.put("price2",price2);
                }else{
                    params.put("price1",MoneyUtil.toSubmitAmount(price1 +""));
                    params.put("price2",MoneyUtil.toSubmitAmount(price2+""));
                }
            }

            // Present only when loadPayadviceInfo found an own scheme.
            if(schemeId != -1){
                params.put("scheme_id",schemeId);
            }

            ApiClient.request(context, "submitBid", params, new JsonStringListener(){
                @Override
                public void onJsonData(JSONObject data) {
                    // bid_from decides where to return. Any value other than bid_detail or bid_my
                    // leaves this screen open after a success.
                    String bid_from=getIntent().getStringExtra("bid_from");
                    try {
                        int result = data.getInt("result");
                        // Any other result value does nothing, so the form stays open for another
                        // try.
                        if (result == 1) {
                            //投标或修改成功
                            if (bid_from.equals("bid_detail")) {
                                if(isModify){
                                    ToastUtil.show(context, "修改成功");
                                }else{
                                    ToastUtil.show(context, "投标成功");
                                }
                                Intent intent = new Intent();
                                intent.setClass(ConsultBidDescribeActivity.this, ConsultBidDetailActivity.class);
                                // The intent carries no extras; only RESULT_OK reaches the caller.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (bid_from.equals("bid_my")) {
                                // Goes back through a fresh PayadviceInfo fetch, so MyBidActivity
                                // receives the data as reloaded after the submit.
                                returnToMyBid(adviceNo);
                            }
                        }
                    } catch (JSONException e) {
                        // A reply without a readable result is handled like a success, with the
                        // same return path chosen by bid_from.
                        e.printStackTrace();
                        if (bid_from.equals("bid_detail")) {
                            if(isModify){
                                ToastUtil.show(context, "修改成功");
                            }else{
                                ToastUtil.show(context, "投标成功");
                            }
                            Intent intent = new Intent();
                            intent.setClass(ConsultBidDescribeActivity.this, ConsultBidDetailActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (bid_from.equals("bid_my")) {
                            returnToMyBid(adviceNo);
                        }
                    }
                }

                @Override
                public void onString(String data) {

                }
            });
        }
    }

    /**
     * Reloads the request's schemes and hands the whole response to the caller as the myBidInfo
     * extra, then finishes. The toast uses isModify, as on the detail path. A plain string reply
     * does nothing, so the screen stays open.
     */
    private void returnToMyBid(String adviceNo) {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("advice_no",adviceNo);
        ApiClient.request(context, "PayadviceInfo", params, false, new JsonStringListener(){
            @Override
            public void onJsonData(JSONObject data) {
                if(isModify){
                    ToastUtil.show(context, "修改成功");
                }else{
                    ToastUtil.show(context, "投标成功");
                }
                Intent intent = new Intent();
                intent.setClass(ConsultBidDescribeActivity.this, MyBidActivity.class);
                intent.putExtra("myBidInfo",data.toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onString(String data) {

            }
        });
    }
}
