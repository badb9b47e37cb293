/*
 * Shows a paid advice request with the proposals lawyers sent for it, and lets the asker choose
 * one lawyer. initContent binds the views, then shareApp draws the header from the "result" extra
 * and requests "PayadviceInfo" by its advice number. If that fails with any exception, it falls
 * back to the "advice_no" extra. The response redraws the header and fills a PayReplyAdapter with
 * one row per proposal. Choosing a row asks for confirmation and sends "adoptScheme". The returned
 * status then either opens a group chat or leads to a payment screen.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.view.PromptPopup;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvicePayDetailActivity extends BaseActivity {
    private TextView usernameText, dateText, replyCountText, contentText;
    private ListView replyList;
    private LinearLayout layout;
    /**
     * Set to the uid given to sendAdoption once its request succeeds; row binding does not read
     * it.
     */
    private String adoptedId;
    private Context context = this;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.user_lb_ac_home_advice_detail_pay);
        setTitleText(getString(R.string.activity_home_advice_detail));

        initTitleBar();
        shareApp();
    }

    private void initTitleBar() {
        layout = findViewById(R.id.advicedetail_ll_layout);
        contentText = findViewById(R.id.advicedetail_tv_content);
        usernameText = findViewById(R.id.advicedetail_tv_username);
        dateText = findViewById(R.id.advicedetail_tv_date);
        replyCountText = findViewById(R.id.advicedetail_tv_reply_num);
        replyList = findViewById(R.id.advicedetail_lv_reply);
    }

    /**
     * The broad catch means any failure here, including a missing or unparsable "result" extra,
     * falls back to the "advice_no" extra. In that case the header stays hidden until the response
     * arrives.
     */
    private void shareApp() {
        String json = getIntent().getStringExtra("result");
        try {
            JSONObject result = new JSONObject(json);
            showAdvice(result);
            fetchAdvice(result.getString("advice_no"));
        } catch (Exception e) {
            e.printStackTrace();
            fetchAdvice(getIntent().getStringExtra("advice_no"));
        }
    }

    /**
     * Reads the reply count from "bid_count" and shows the username as given. The layout is
     * revealed only if every key is present.
     */
    private void showAdvice(JSONObject result) {
        try {
            contentText.setText(result.getString("requirement"));
            usernameText.setText(result.getString("username"));
            // "ct" must be a numeric string of epoch milliseconds; otherwise NumberFormatException
            // escapes this catch.
            dateText.setText(TimeFormatter.format(Long.parseLong(result.getString("ct"))));
            replyCountText.setText(result.getString("bid_count"));
            layout.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchAdvice(String adviceNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("advice_no", adviceNo);
        ApiClient.request(context, "PayadviceInfo", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                // Every response redraws the header, replacing whatever the intent JSON showed.
                showAdvice(result);
                List<JSONObject> replies = RecordParser.getSchemesWithLawyerInfo(result);
                PayReplyAdapter replyAdapter = new PayReplyAdapter(context, replies);
                replyList.setAdapter(replyAdapter);
            }

            @Override
            public void onJsonError(JSONObject result) {

            }

            @Override
            public void onText(String result) {

            }
        });
    }

    /**
     * Turns each proposal, with its embedded lawyer info, into one row, and handles choosing a
     * lawyer from that row.
     */
    class PayReplyAdapter extends BaseAdapter {
        private List<JSONObject> replies;
        private Context context;
        /**
         * Holds the most recent confirmation popup. Each click replaces it, and onConfirm
         * dismisses whichever popup the field holds at that moment.
         */
        private PromptPopup dialog;

        public PayReplyAdapter(Context context, List<JSONObject> replies) {
            this.context = context;
            this.replies = replies;
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            PayReplyHolder holder;
            if (contentView != null) {
                holder = (PayReplyHolder) contentView.getTag();
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_advicepay_detailreply, null);
                holder = new PayReplyHolder(contentView);
                contentView.setTag(holder);
            }
            bindItem(contentView, position, holder);
            return contentView;
        }

        /**
         * Binds one proposal row. The values the click listeners need are captured as finals, so a
         * recycled view acts on the proposal it now shows. A JSONException aborts binding for this
         * row only.
         */
        private void bindItem(View contentView, int position, PayReplyHolder holder) {
            Log.d("ConsultAnswerAdapter", position + "");
            try {
                JSONObject reply = replies.get(position);
                final JSONObject lawyerInfo = reply.getJSONObject("lawyerinfo");
                String portraitUrl = lawyerInfo.getString("avatarobject");
                ApiClient.loadImage(holder.portraitView, portraitUrl);
                final String lawyerName = lawyerInfo.getString("realname") + "律师";
                final String adviceNo = reply.getString("advice_no");
                final String schemeId = reply.getString("id");

                holder.nameView.setText(lawyerName);
                int service_star = lawyerInfo.getInt("service_star");
                // Both branches set the time view's background and text, and the law-firm view's
                // text. This ensures a recycled row never keeps the other case's badge or time.
                // With stars, the time moves into the law-firm view.
                if (service_star == 0) {
                    holder.timeView.setBackgroundResource(0);
                    holder.timeView.setText(TimeFormatter.format(Long.parseLong(reply.getString("ct"))));
                    holder.lawfirmView.setText("");
                } else {
                    holder.timeView.setBackgroundResource(R.mipmap.lb_home_ic_star_word);
                    holder.timeView.setText("");
                    holder.lawfirmView.setText(TimeFormatter.format(Long.parseLong(reply.getString("ct"))));
                }
                holder.schemeView.setText(reply.getString("content"));
                holder.advantageView.setText(reply.getString("strongbrief"));

                holder.chooseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until the user confirms in the popup. The lawyer info is
                        // passed to the popup for display.
                        dialog = new PromptPopup((Activity) context, lawyerInfo, "您确定要选择该律师为您服务吗？", new PromptPopup.PromptConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("advice_no", adviceNo);
                                params.put("scheme_id", schemeId);
                                ApiClient.request(AdvicePayDetailActivity.this.context, "adoptScheme", params, new JsonListener() {
                                    @Override
                                    public void onJson(JSONObject result) {
                                        try {
                                            // Status 1 means the adoption is done: a group chat
                                            // keyed by the advice number and titled with the
                                            // lawyer's name opens, and the host activity finishes.
                                            // Status 2 means a payment order was created:
                                            // "lawyer_name" and "amount" (copied from
                                            // "order_amount") are added, and the whole JSON goes
                                            // to PayModeActivity. Any other status does nothing.
                                            int status = result.getInt("adopt_status");
                                            if (status == 1) {//采纳成功
                                                RongIM.getInstance().startGroupChat(context, adviceNo, lawyerName);
                                                ((Activity) context).finish();
                                            } else if (status == 2) {//创建支付信息成功
                                                result.put("lawyer_name", lawyerName);
                                                result.put("amount", result.getString("order_amount"));
                                                Intent intent = new Intent(AdvicePayDetailActivity.this.context, PayModeActivity.class);
                                                intent.putExtra("result", result.toString());
                                                startActivity(intent);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onJsonError(JSONObject result) {

                                    }

                                    @Override
                                    public void onText(String result) {

                                    }
                                });
                                // The popup closes as soon as the request is sent, without waiting
                                // for its response.
                                dialog.dismiss();
                            }
                        });
                        dialog.showPopupWindow();
                    }
                });

                // Opens the profile of the proposal's lawyer, using the uid from the embedded
                // lawyer info rather than from the proposal itself.
                holder.portraitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LawyerDetailActivity.class);
                        try {
                            intent.putExtra("uid", lawyerInfo.getString("uid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent);
                    }
                });
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Posts the advice number and reply id to "adoptReply". On success it stores the uid in
         * adoptedId and rebinds the visible rows. On an error or text response, nothing changes.
         */
        private void sendAdoption(final String uid, String advice_no, String reply_id) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("advice_no", advice_no);
            params.put("reply_id", reply_id);
            ApiClient.request(AdvicePayDetailActivity.this.context, "adoptReply", params, false, new JsonListener() {
                @Override
                public void onJson(JSONObject result) {
                    adoptedId = uid;
                    notifyDataSetChanged();
                }

                @Override
                public void onJsonError(JSONObject result) {

                }

                @Override
                public void onText(String result) {

                }
            });
        }

        /**
         * Caches the row's child views so recycled rows skip repeated findViewById lookups.
         */
        class PayReplyHolder {
            ImageView portraitView;
            TextView nameView, timeView, stateView, lawfirmView, schemeView, advantageView;
            RelativeLayout chooseLayout;

            public PayReplyHolder(View contentView) {
                portraitView = contentView.findViewById(R.id.detailreply_iv_portrait);
                nameView = contentView.findViewById(R.id.detailreply_tv_name);
                timeView = contentView.findViewById(R.id.detailreply_tv_time);
                stateView = contentView.findViewById(R.id.detailreply_tv_state);
                lawfirmView = contentView.findViewById(R.id.detailreply_tv_lawfirm);
                schemeView = contentView.findViewById(R.id.detailreply_tv_scheme);
                advantageView = contentView.findViewById(R.id.detailreply_tv_advantage);
                chooseLayout = contentView.findViewById(R.id.detailreply_rl_choose);
                contentView.setTag(this);
            }
        }
    }
}
