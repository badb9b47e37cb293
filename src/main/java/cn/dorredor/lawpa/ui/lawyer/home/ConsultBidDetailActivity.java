/*
 * Shows one paid consultation to a lawyer and lets them start or change a bid on it. initContent
 * reads the consultation JSON passed in the launching intent and fills the header views from it
 * through showBidDetail. It then asks the server for fuller details, whose reply fills the grid of
 * bidding lawyers and may relabel the bid button. Tapping the bid area runs two checks: the
 * lawyer's verification status, then their profile-completion status. Each is read from cached
 * preferences first and fetched from the server otherwise. Passing both opens the describe screen,
 * and a successful return from it closes this screen with RESULT_OK.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.view.NormalTipsPopup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询详情
 */
public class ConsultBidDetailActivity extends BaseActivity {
    /**
     * Request code for the describe screen; onActivityResult only reacts to results carrying this
     * code.
     */
    private static final int REQUEST_CODE_DESCRIBE = 1;
    private String adviceInfoJson; // 获取单条数据返回json
    private String adviceNo; // 问题编号
    private TextView lawyerNumberView; // 显示多少律师参与竞标
    private GridView lawyerGridView; // 显示竞标律师列表
    private LinearLayout bidLayout; // 竞标按钮布局
    private String bidJson; // 竞标列表单条item json
    private String authStatus; // 认证情况
    private TextView bidView; // 竞标按钮
    /**
     * Points to this activity and is used as the context for requests, preferences, toasts and the
     * adapter.
     */
    private Context context;

    {
        // Runs before the constructor body, so authStatus is non-null before initTitleBar first
        // replaces it.
        context = ConsultBidDetailActivity.this;
        authStatus = "";
    }

    /**
     * The soft input mode is set before calling super.onCreate, so it is already in place when the
     * base setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_home_consult_bid_detail);
        bidLayout = findViewById(R.id.detail_ll_bid);
        // The listener is attached before showBidDetail runs, so that showBidDetail can remove it
        // again when the consultation is older than two days.
        bidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTitleBar();
            }
        });
        setTitleResId(R.string.activity_home_question_bid_detail);
        setOkIcon(R.mipmap.lb_u_ic_share);
        // The same JSON string is later forwarded unchanged to the describe screen as its own
        // bid_jsonobject_item extra.
        bidJson = getIntent().getStringExtra("bid_jsonobject_item");
        // If the extra cannot be parsed or lacks advice_no, the JSONException is only logged and
        // no server request is made, so the screen keeps whatever was filled before the failure.
        try {
            JSONObject item = new JSONObject(bidJson);
            // Display runs before the fetch because it assigns lawyerGridView, lawyerNumberView
            // and bidView, which the fetch callback writes to.
            showBidDetail(item);
            adviceNo = item.getString("advice_no");
            fetchAdviceInfo(adviceNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取咨询数据详情
     */
    private void fetchAdviceInfo(String adviceNo) {
        // Posts advice_no to PayadviceInfo. On a JSON reply it keeps the raw text, replaces the
        // grid adapter and overwrites the participant count shown earlier from the intent data. It
        // also checks whether the current user already bid.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("advice_no", adviceNo);
        ApiClient.request(context, "PayadviceInfo", params, false,
                new JsonStringListener() {
                    @Override
                    public void onJsonData(JSONObject genericResult) {
                        try {

                            adviceInfoJson = genericResult.toString();
                            // RecordParser decides which lawyers are shown; the adapter only
                            // renders the list it is given.
                            List<JSONObject> lawyers = RecordParser.getTopLawyers(genericResult);
                            LawyerListAdapter adapter = new LawyerListAdapter(context, lawyers);
                            lawyerGridView.setAdapter(adapter);
                            lawyerNumberView.setText("共有" + genericResult.getString("bid_count") + "位律师参与竞标");
                            // A missing key along schemes.lawyerList throws and is only logged,
                            // after the grid and count have already been updated.
                            JSONObject lawyerList = genericResult.getJSONObject("schemes").getJSONObject("lawyerList");
                            Iterator iterator = lawyerList.keys();
                            // 当前律师已投标时，按钮改为修改投标
                            while (iterator.hasNext()) {
                                // Keys of lawyerList are compared with UserSession.getUserType().
                                // The first match relabels the button and stops the scan; with no
                                // match the layout's own label stays.
                                String uid = (String) iterator.next();
                                if (uid.equals(UserSession.getUserType())) {
                                    bidView.setText("修改投标");
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Non-JSON replies are ignored.
                    @Override
                    public void onString(String stringResult) {
                    }
                });

    }

    /**
     * 显示信息
     */
    private void showBidDetail(JSONObject item) {
        ImageView portrait = findViewById(R.id.detail_iv_portrait);
        ImageView level = findViewById(R.id.detail_iv_vip);
        TextView nameView = findViewById(R.id.detail_tv_username);
        TextView timeView = findViewById(R.id.detail_tv_time);
        TextView stateView = findViewById(R.id.detail_tv_state);
        TextView provinceView = findViewById(R.id.detail_tv_province);
        TextView cityView = findViewById(R.id.detail_tv_city);
        TextView requirementView = findViewById(R.id.detail_tv_content);
        TextView casetypeView = findViewById(R.id.detail_tv_casetype);
        TextView serviceView = findViewById(R.id.detail_tv_service);
        TextView priceView = findViewById(R.id.detail_tv_price);
        lawyerNumberView = findViewById(R.id.detail_tv_laywer_number);
        bidView = findViewById(R.id.detail_tv_bid);
        TextView suggestView = findViewById(R.id.detail_tv_suggest);

        // The red spans cover characters 14 to 18 and 29 to 31 of the layout's text (end indices
        // are exclusive). That text must therefore be at least 32 characters long or setSpan
        // throws.
        Spannable spanner = new SpannableString(suggestView.getText());
        //字体颜色变化
        spanner.setSpan(new ForegroundColorSpan(Color.RED), 14, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanner.setSpan(new ForegroundColorSpan(Color.RED), 29, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        suggestView.setText(spanner);

        try {

            // 咨询发布者信息
            JSONObject userinfo = item.getJSONObject("userinfo");
            ApiClient.loadImage(portrait, userinfo.getString("avatarobject"));
            nameView.setText(userinfo.getString("username"));

            // 该咨询发布时间、咨询状态
            long createTime = Long.parseLong(item.getString("ct"));
            long now = System.currentTimeMillis();
            String time = TimeFormatter.format(createTime);
            timeView.setText(time);
            String bid_selectschemeid = item.getString("bid_selectschemeid");

            // 是否已竞标，超过两天则显示已关闭
            if (Integer.parseInt(bid_selectschemeid) != 0) {
                stateView.setText(R.string.home_bid_alread);
                stateView.setTextColor(getResources().getColor(R.color.font_red_c1));
                stateView.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                stateView.setVisibility(View.VISIBLE);
            } else {
                stateView.setVisibility(View.GONE);
            }
            // Runs after the bid check so that the closed state wins. Two days is 172,800,000 ms,
            // which fits in an int. For example, a consultation created 49 hours ago shows the
            // gray closed badge, and the bid area loses its click listener and gets the invalid
            // background.
            if (now - createTime > 1000 * 60 * 60 * 24 * 2) {
                stateView.setText(R.string.home_close);
                stateView.setTextColor(getResources().getColor(R.color.font_gray_99));
                stateView.setBackgroundResource(R.mipmap.lb_home_bg_frame_gray);
                stateView.setVisibility(View.VISIBLE);
                bidLayout.setOnClickListener(null);
                bidLayout.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
            }

            provinceView.setText(item.getString("provincename"));
            cityView.setText(item.getString("cityname"));
            requirementView.setText(item.getString("requirement"));
            casetypeView.setText(item.getString("casetypename"));
            serviceView.setText(item.getString("serviceitemname"));
            // forder_amount is formatted by MoneyUtil and prefixed with a yen sign and a space.
            priceView.setText("¥ " + MoneyUtil.formatAmount(item.getString("forder_amount")));
            lawyerNumberView.setText("共有" + item.getString("bid_count") + "位律师参与竞标");
            // A groupid equal to 1 shows the level icon; any other value hides it.
            if (userinfo.getInt("groupid") == 1) {
                level.setVisibility(View.VISIBLE);
            } else {
                level.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned after the try block, so the grid is set for the fetch callback even if parsing
        // above failed.
        lawyerGridView = findViewById(R.id.detail_gv_laywer);

    }


    /**
     * 右上角分享事件
     *
     * @param view
     */
    public void onClickShare(View view) {
    }

    /**
     * 竞标事件
     */
    private void initTitleBar() {
        // Only a cached value of "1" skips the server. Any other cached value, including the ""
        // default, triggers a fresh LawyerAuthStatus request for the current user.
        authStatus = (String) PrefsUtil.get(context, "authenticate_status" + UserSession.getUserType(), "");
        if (!authStatus.equals("") && authStatus.equals("1")) {
            shareApp();
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", UserSession.getUserType());
            ApiClient.request(this, "LawyerAuthStatus", params, false, new JsonStringListener() {
                @Override
                public void onJsonData(JSONObject genericResult) {
                    try {
                        // The server value is cached under the per-user key before acting on it,
                        // so a later tap after status "1" proceeds without a request.
                        authStatus = genericResult.getString("authstatus");
                        PrefsUtil.put(context, "authenticate_status" + UserSession.getUserType(), authStatus);
                        // -1 and -2 show a popup whose confirm opens PersonalInfoActivity; 0 shows
                        // a toast; 1 continues to shareApp. Any other value does nothing visible.
                        if (authStatus.equals("-1") || authStatus.equals("-2")) {
                            //  认证审核未通过
                            NormalTipsPopup popup = new NormalTipsPopup(ConsultBidDetailActivity.this, "您的律师认证未能通过，请重新提交认证信息", new NormalTipsPopup.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(ConsultBidDetailActivity.this, PersonalInfoActivity.class);
                                    startActivity(intent);
                                }
                            });
                            popup.showPopupWindow();
                        } else if (authStatus.equals("0")) {
                            //  认证审核中
                            ToastUtil.show(context, "您的律师身份正在审核中...");
                        } else if (authStatus.equals("1")) {
                            //  认证通过，进入竞标
                            shareApp();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onString(String stringResult) {

                }
            });
        }
    }

    /**
     * 弹出律师描述页
     */
    private void shareApp() {
        // Second check, following the same pattern as verification: a cached "1" goes straight to
        // the describe screen, and anything else queries checkLawyerInfo with no parameters.
        String status = (String) PrefsUtil.get(context, "check_lawyer_info_status" + UserSession.getUserType(), "");
        if (!status.equals("") && status.equals("1")) {
            //  完善信息通过，弹出律师描述页
            Intent intent = new Intent(ConsultBidDetailActivity.this, ConsultBidDescribeActivity.class);
            // bid_from marks that the describe screen was opened from here. It is started for a
            // result so onActivityResult can close this screen once it succeeds.
            intent.putExtra("bid_jsonobject_item", bidJson);
            intent.putExtra("bid_from", "bid_detail");
            startActivityForResult(intent, REQUEST_CODE_DESCRIBE);
        } else {
            //  向服务器查询完善信息状态，未通过则跳转完善信息
            ApiClient.request(this, "checkLawyerInfo", null, false, new JsonStringListener() {
                @Override
                public void onJsonData(JSONObject genericResult) {
                    try {
                        String infoStatus = genericResult.getString("infostatus");
                        PrefsUtil.put(context, "check_lawyer_info_status" + UserSession.getUserType(), infoStatus);
                        // Any infostatus other than "1" shows a popup built without a custom
                        // message, whose confirm leads to PersonalInfoActivity; the value is still
                        // cached either way.
                        if (infoStatus.equals("1")) {
                            //  完善信息通过，弹出律师描述页
                            Intent intent = new Intent(ConsultBidDetailActivity.this, ConsultBidDescribeActivity.class);
                            intent.putExtra("bid_jsonobject_item", bidJson);
                            intent.putExtra("bid_from", "bid_detail");
                            startActivityForResult(intent, REQUEST_CODE_DESCRIBE);
                        } else {
                            NormalTipsPopup popup = new NormalTipsPopup(ConsultBidDetailActivity.this, new NormalTipsPopup.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(ConsultBidDetailActivity.this, PersonalInfoActivity.class);
                                    startActivity(intent);
                                }
                            });
                            popup.showPopupWindow();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onString(String stringResult) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the describe screen is passed up to whoever opened this one, with an
        // empty intent, and then this screen finishes. Cancels or other request codes leave it
        // open.
        if (requestCode == REQUEST_CODE_DESCRIBE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back behaviour.
        super.onBackPressed();
    }

    /**
     * Renders the lawyers list in the grid; each item is one JSONObject, and its item id is simply
     * its position.
     */
    class LawyerListAdapter extends BaseAdapter {

        Context context;
        List<JSONObject> lawyers;

        public LawyerListAdapter(Context context, List<JSONObject> lawyers) {
            this.context = context;
            this.lawyers = lawyers;
        }

        @Override
        public int getCount() {
            // lawyers must be non-null; the list from the fetch is used as given, without copying.
            return lawyers.size();
        }

        @Override
        public Object getItem(int index) {
            return lawyers.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

            LawyerViewHolder holder = null;
            // Recycled views reuse the holder stored in their tag. New views are inflated once and
            // tagged, so findViewById runs only when a cell is created.
            if (convertView != null) {
                holder = (LawyerViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_bid_detail_laywer, null);
                holder = new LawyerViewHolder();
                holder.portrait = convertView.findViewById(R.id.laywer_iv_portrait);
                holder.nameView = convertView.findViewById(R.id.laywer_tv_name);
                convertView.setTag(holder);
            }

            bindLawyerItem(index, holder);
            return convertView;
        }

        private void bindLawyerItem(int index, LawyerViewHolder holder) {
            // Logs each bound position under a fixed tag.
            Log.d("ConsultAnswerAdapter", "" + index);
            try {
                JSONObject json = lawyers.get(index);
                String avatar = json.getString("avatarobject");
                ApiClient.loadImage(holder.portrait, avatar);
                String realName = json.getString("realname");
                // The name is trimmed and followed by a second line with the lawyer label, e.g. "
                // Li " becomes "Li\n律师". If a key is missing, fields set before it keep their new
                // values and later ones keep what the recycled view last showed.
                holder.nameView.setText(realName.trim() + "\n律师");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Holds the two views of one grid cell so binding avoids repeated lookups.
         */
        class LawyerViewHolder {
            ImageView portrait;
            TextView nameView;

        }

    }
}
