/*
 * Shows one free legal-advice request with its replies, and lets the asker adopt a reply, send a
 * red packet to a replier, or open a lawyer's profile. initContent binds the views, then shareApp
 * picks a path from the "advice_no_from" extra. With 1, the header and replies both come from the
 * "FreeAdviceInfo" request. Otherwise the header is drawn first from the JSON in the "result"
 * extra, and the request only supplies replies. The response fills a FreeReplyAdapter whose rows
 * read the activity's adoptedUid, and a successful "adoptReply" call updates that value and
 * redraws the list.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import cn.dorredor.lawpa.callback.ActionCallback;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.view.SendRedPacketPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFreeDetailActivity extends BaseActivity {
    private TextView usernameText, dateText, replyCountText, durationText, contentText;
    private ListView replyList;
    private LinearLayout layout;
    /**
     * Uid of the author whose reply was adopted, read from "bid_selectuid"; "0" means nothing is
     * adopted yet. bindItem compares it against each reply's "uid", so every reply by that user
     * counts as adopted.
     */
    private String adoptedUid;
    /**
     * Value of the "advice_no_from" extra, 0 when absent. Only 1 makes fetchAdvice draw the header
     * and makes onBackPressed run backListener.
     */
    private int source;
    private Context context = this;
    /**
     * Static, so a caller can register it before this activity starts; each set call replaces the
     * previous listener for all later instances.
     */
    private static ActionCallback backListener;

    public static void setBackListener(ActionCallback listener) {
        backListener = listener;
    }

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
        setContentView(R.layout.user_lb_ac_home_advice_detail_free);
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
        durationText = findViewById(R.id.advicedetail_tv_duration);

        TextView reminder = findViewById(R.id.tv_reminder);
        Spannable sp = new SpannableString(reminder.getText());
        // Colours the first four characters of the reminder text red. The layout's text must have
        // at least four characters, or setSpan throws IndexOutOfBoundsException.
        sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reminder.setText(sp);
    }

    private void shareApp() {
        source = getIntent().getIntExtra("advice_no_from", 0);
        if (source == 1) {
            fetchAdvice(getIntent().getStringExtra("advice_no"));
        } else {
            String json = getIntent().getStringExtra("result");
            try {
                JSONObject result = new JSONObject(json);
                showAdvice(result);
                // The intent JSON is drawn before the request, so the header appears without
                // waiting for the network. Any JSONException, such as a missing "advice_no", skips
                // fetchAdvice, and then no replies load.
                fetchAdvice(result.getString("advice_no"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showAdvice(JSONObject result) {
        try {
            long now = System.currentTimeMillis();
            // Remaining time in ms until "et". Integer division truncates: 5,400,000 ms left gives
            // 5,400,000/1000/60/60 = 1 hour, and anything under an hour shows 0. Zero or negative
            // means the time has passed.
            long duration = result.getLong("et") - now;
            if (duration > 0) {
                long hours = duration / 1000 / 60 / 60;
                durationText.setText("您的咨询会在" + hours + "小时后关闭");
            } else {
                durationText.setText("您的咨询已关闭");
            }
            contentText.setText(result.getString("requirement"));
            usernameText.setText(NameFormatter.format(result.getString("username")));
            // "ct" arrives as a string of epoch milliseconds. A non-numeric value throws
            // NumberFormatException, which the JSONException catch does not handle.
            dateText.setText(TimeFormatter.format(Long.parseLong(result.getString("ct"))));
            replyCountText.setText(result.getString("reply_count"));
            // Reached only if every key above was present. A missing key jumps to the catch and
            // leaves the header hidden.
            layout.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchAdvice(String adviceNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("advice_no", adviceNo);
        ApiClient.request(context, "FreeAdviceInfo", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                // In the other path shareApp has already drawn the header from the intent, so it
                // is drawn here only for source 1.
                if (source == 1)
                    showAdvice(result);
                List<JSONObject> replies = RecordParser.getSchemesWithUserInfo(result);
                try {
                    // If the key is missing, adoptedUid keeps its previous value and the list is
                    // still built.
                    adoptedUid = result.getString("bid_selectuid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter is made on each response, so its rows always reflect the latest
                // reply list.
                FreeReplyAdapter replyAdapter = new FreeReplyAdapter(context, replies);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the normal back handling, and only when the screen was opened with just an
        // advice number.
        if (source == 1) {
            if (backListener != null) {
                backListener.onAction();
            }
        }
    }

    /**
     * Turns each reply JSON into one row, reusing recycled row views through the holder stored in
     * their tag.
     */
    class FreeReplyAdapter extends BaseAdapter {
        private List<JSONObject> replies;
        private Context context;

        public FreeReplyAdapter(Context context, List<JSONObject> replies) {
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
            FreeReplyHolder holder;
            if (contentView != null) {
                holder = (FreeReplyHolder) contentView.getTag();
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_advicefree_detailreply, null);
                holder = new FreeReplyHolder(contentView);
                contentView.setTag(holder);
            }
            bindItem(position, holder);
            return contentView;
        }

        /**
         * Fills one row by "usertype". With "1" it shows the plain name, province, city and time,
         * and hides the operate bar. With "2" it shows the lawyer's real name with a suffix, the
         * operate bar and a star badge or time, and links the portrait to the lawyer's profile.
         * Any other value leaves the name and location views as the recycled row had them. All
         * JSON failures end binding early for that row only.
         */
        private void bindItem(int position, FreeReplyHolder holder) {
            Log.d("ConsultAnswerAdapter", position + "");
            try {
                final JSONObject reply = replies.get(position);
                JSONObject lawyer = reply.getJSONObject("userinfo");
                String portraitUrl = lawyer.getString("avatarobject");
                ApiClient.loadImage(holder.portraitView, portraitUrl);
                String usertype = reply.getString("usertype");
                if (usertype.equals("1")) {
                    holder.usernameView.setText(lawyer.getString("username"));
                    holder.provinceView.setText(lawyer.getString("provincename").trim());
                    holder.provinceView.setVisibility(View.VISIBLE);
                    holder.cityView.setText(lawyer.getString("cityname").trim());
                    holder.cityView.setVisibility(View.VISIBLE);
                    holder.operateLayout.setVisibility(View.GONE);
                    holder.timeView.setText(TimeFormatter.format(Long.parseLong(reply.getString("ct"))));
                    // Clears the star badge, and the next lines clear the portrait link, that a
                    // recycled lawyer row may still carry.
                    holder.timeView.setBackgroundResource(0);
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.portraitView.setOnClickListener(null);
                } else if (usertype.equals("2")) {
                    holder.cityView.setVisibility(View.GONE);
                    holder.operateLayout.setVisibility(View.VISIBLE);
                    int service_star = lawyer.getInt("service_star");
                    holder.usernameView.setText(lawyer.getString("realname").trim() + "律师");
                    // With no stars, the time view is hidden and the time goes into the province
                    // view. Otherwise the time view becomes the star badge with no text, and the
                    // time still goes into the province view.
                    if (service_star == 0) {
                        holder.timeView.setVisibility(View.GONE);
                        holder.provinceView.setText(TimeFormatter.format(Long.parseLong(reply.getString("ct"))));
                    } else {
                        holder.timeView.setBackgroundResource(R.mipmap.lb_home_ic_star_word);
                        holder.timeView.setText("");
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.provinceView.setText(TimeFormatter.format(Long.parseLong(reply.getString("ct"))));
                    }
                    holder.provinceView.setVisibility(View.VISIBLE);
                    holder.portraitView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LawyerDetailActivity.class);
                            try {
                                intent.putExtra("uid", reply.getString("uid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            context.startActivity(intent);
                        }
                    });
                }
                holder.contentView.setText(reply.getString("content"));
                // A row is marked adopted either from the server's "istaked" flag or from a
                // matching adoptedUid, so the mark also shows right after a local adoption before
                // any reload. A non-numeric "istaked" throws NumberFormatException.
                if (Integer.parseInt(reply.getString("istaked")) != 0 || adoptedUid.equals(reply.getString("uid"))) {//标记已采纳的回复
                    holder.stateView.setText(R.string.home_adopt);
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.font_red_c1));
                    holder.stateView.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                    holder.stateView.setVisibility(View.VISIBLE);
                } else {
                    holder.stateView.setVisibility(View.GONE);
                }

                holder.contentView.setText(reply.getString("content"));
                if (adoptedUid.equals("0")) {//尚未采纳,可以采纳
                    holder.adoptLayout.setVisibility(View.VISIBLE);
                } else if (adoptedUid.equals(reply.getString("uid"))) {//采纳的是这条回复
                    holder.adoptLayout.setVisibility(View.VISIBLE);
                    holder.adoptIcon.setBackgroundResource(R.mipmap.lb_user_home_ic_adopt_yes);
                    holder.adoptText.setText("已采纳");
                } else {//已采纳其他回复,不能再采纳
                    holder.adoptLayout.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind and capture this row's reply, so a
                // recycled view acts on the reply it now shows. Clicks only reach this while
                // adoptLayout is visible, which the three cases above decide.
                holder.adoptLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            sendAdoption(reply.getString("uid"), reply.getString("advice_no"), reply.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.mindLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The outer context field is initialised to the activity itself, so the
                        // cast to Activity holds.
                        SendRedPacketPopup redPacketPopup = new SendRedPacketPopup((Activity) AdviceFreeDetailActivity.this.context, reply);
                        redPacketPopup.showPopupWindow();
                    }
                });
                holder.deepAdviceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LawyerDetailActivity.class);
                        try {
                            intent.putExtra("uid", reply.getString("uid"));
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
         * Only the advice number and reply id are posted. The author's uid is kept locally and
         * becomes adoptedUid on success. notifyDataSetChanged then rebinds the visible rows, so
         * the adopted mark and adopt buttons update without a new fetch. On an error or text
         * response, nothing changes.
         */
        private void sendAdoption(final String uid, String advice_no, String reply_id) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("advice_no", advice_no);
            params.put("reply_id", reply_id);
            ApiClient.request(AdviceFreeDetailActivity.this.context, "adoptReply", params, false, new JsonListener() {
                @Override
                public void onJson(JSONObject result) {
                    adoptedUid = uid;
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
         * Caches the row's child views so a recycled row skips repeated findViewById lookups.
         */
        class FreeReplyHolder {
            ImageView portraitView;
            TextView usernameView, timeView, stateView, provinceView, cityView, contentView;
            TextView adoptText, mindText, deepAdviceText;
            RelativeLayout operateLayout;
            LinearLayout adoptLayout, mindLayout, deepAdviceLayout;
            ImageView adoptIcon, mindIcon, deepAdviceIcon;

            public FreeReplyHolder(View itemView) {
                portraitView = itemView.findViewById(R.id.detailreply_iv_portrait);
                usernameView = itemView.findViewById(R.id.detailreply_tv_username);
                timeView = itemView.findViewById(R.id.detailreply_tv_time);
                stateView = itemView.findViewById(R.id.detailreply_tv_state);
                provinceView = itemView.findViewById(R.id.detailreply_tv_province);
                cityView = itemView.findViewById(R.id.detailreply_tv_city);
                contentView = itemView.findViewById(R.id.detailreply_tv_content);
                operateLayout = itemView.findViewById(R.id.detailreply_rl_operate);
                adoptLayout = itemView.findViewById(R.id.detailreply_ll_adopt);
                mindLayout = itemView.findViewById(R.id.detailreply_ll_mind);
                deepAdviceLayout = itemView.findViewById(R.id.detailreply_ll_deepadvice);
                adoptIcon = itemView.findViewById(R.id.detailreply_iv_adopt);
                mindIcon = itemView.findViewById(R.id.detailreply_iv_mind);
                deepAdviceIcon = itemView.findViewById(R.id.detailreply_iv_deepadvice);
                adoptText = itemView.findViewById(R.id.detailreply_tv_adopt);
                mindText = itemView.findViewById(R.id.detailreply_tv_mind);
                deepAdviceText = itemView.findViewById(R.id.detailreply_tv_deepadvice);
                itemView.setTag(this);
            }
        }
    }
}
