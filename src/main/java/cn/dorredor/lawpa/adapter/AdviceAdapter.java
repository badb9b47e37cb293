/*
 * Shows hall consultation items, each a JSONObject, in a list, with the row views cached in a
 * holder stored in each row's tag. getView inflates a new row or reuses one, then bindHolder fills
 * it from the item: the asker's avatar, formatted name, time, region, text and case type, plus
 * either the chosen lawyer's block or a grab button. Pressing an active grab button calls
 * grabAdvice, which sends a bidQuickAsk request and on success opens a RongIM group chat keyed by
 * the advice number. replaceAll and appendAll change the list in place and redraw, while
 * setAdvices only swaps the reference.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultAnswerDetailActivity;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大厅的咨询
 */
public class AdviceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backs getCount and getItem; replaceAll and appendAll mutate this same object, so they also
     * change the list that was passed to the constructor.
     */
    private List<JSONObject> advices;
    /**
     * Time in milliseconds of the last accepted click in AdviceClickListener. There is one value
     * for the whole adapter, so a click on any row within 200 ms of the last accepted one is
     * ignored.
     */
    private long lastClickTime;

    public AdviceAdapter(Context context, List<JSONObject> advices) {
        this.context = context;
        this.advices = advices;
    }

    /**
     * 清空并替换数据
     */
    public AdviceAdapter replaceAll(List<JSONObject> list) {
        // Clears first and then copies, so passing this adapter's own list here leaves it empty.
        advices.clear();
        advices.addAll(list);
        notifyDataSetChanged();
        return this;
    }

    /**
     * 在原有的基础上追加数据
     */
    public AdviceAdapter appendAll(List<JSONObject> list) {
        advices.addAll(list);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the view keeps showing the
     * old rows until the caller triggers a refresh.
     */
    public AdviceAdapter setAdvices(List<JSONObject> advices) {
        this.advices = advices;
        return this;
    }


    @Override
    public int getCount() {
        return advices.size();
    }

    @Override
    public Object getItem(int position) {
        return advices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdviceHolder holder;
        if (convertView != null) {
            holder = (AdviceHolder) convertView.getTag();
        } else {
            // Inflating with a null parent means the row's root layout params are not taken from
            // the list view.
            convertView = LayoutInflater.
                    from(context).
                    inflate(R.layout.lb_it_home_advice, null);
            holder = new AdviceHolder();
            holder.portrait = convertView.findViewById(R.id.advice_iv_portrait);

            holder.lawyerPortrait = convertView.findViewById(R.id.advice_iv_lawyer_portrait);

            holder.username = convertView.findViewById(R.id.advice_tv_username);
            holder.time = convertView.findViewById(R.id.advice_tv_time);
            holder.province = convertView.findViewById(R.id.advice_tv_province);
            holder.city = convertView.findViewById(R.id.advice_tv_city);
            holder.content = convertView.findViewById(R.id.advice_tv_content);
            holder.caseType = convertView.findViewById(R.id.advice_tv_casetype);

            holder.vipIcon = convertView.findViewById(R.id.advice_iv_vip);

            holder.lawyerLayout = convertView.findViewById(R.id.advice_rl_advice_lawyer);
            holder.lawyerName = convertView.findViewById(R.id.advice_tv_lawyer_name);

            holder.grabButton = convertView.findViewById(R.id.advice_tv_grab);

            convertView.setTag(holder);
        }
        bindHolder(position, holder);
        return convertView;
    }

    /**
     * Any JSONException stops the rest of the binding, so every view after the failing key keeps
     * whatever the recycled row last showed.
     */
    private void bindHolder(int position, AdviceHolder holder) {
        Log.d("ConsultAnswerAdapter", "" + position);
        try {
            final JSONObject advice = advices.get(position);

            JSONObject userinfo = advice.getJSONObject("userinfo");
            String portrait_url = userinfo.getString("avatarobject");
            ApiClient.loadImage(holder.portrait, portrait_url);

            String username = userinfo.getString("username");
            holder.username.setText(NameFormatter.formatUsername(username));
            String time = advice.getString("ct");
            // ct must hold a decimal number in string form for Long.parseLong before TimeFormatter
            // formats it.
            holder.time.setText(TimeFormatter.formatTime(Long.parseLong(time)));

            final int bid_status = advice.getInt("bid_status");

            String province = advice.getString("provincename");
            holder.province.setText(province);
            String city = advice.getString("cityname");
            holder.city.setText(city);
            String content = advice.getString("requirement");
            holder.content.setText(content);
            String case_type = advice.getString("casetypename");
            holder.caseType.setText(case_type);


            // A positive bid_selectuid means a lawyer has been picked: the lawyer's avatar and
            // formatted real name replace the grab button. Otherwise bid_status chooses between a
            // closed button and an active one.
            if (advice.getInt("bid_selectuid") > 0) {

                holder.lawyerLayout.setVisibility(View.VISIBLE);
                holder.grabButton.setVisibility(View.GONE);

                JSONObject lawyerinfo = advice.getJSONObject("lawyerinfo");

                String lawyer_pay_url = lawyerinfo.getString("avatarobject");
                ApiClient.loadImage(holder.lawyerPortrait, lawyer_pay_url);

                String lawyer_name_pay = lawyerinfo.getString("realname");
                holder.lawyerName.setText(NameFormatter.format(lawyer_name_pay));

            } else {

                //咨询状态为10，关闭的
                if (bid_status == 10) {
                    holder.lawyerLayout.setVisibility(View.GONE);
                    holder.grabButton.setVisibility(View.VISIBLE);
                    holder.grabButton.setText("已关闭");
                    holder.grabButton.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
                    // The listener is cleared because this row may be recycled from an active one,
                    // whose listener would still grab that older advice.
                    holder.grabButton.setOnClickListener(null);
                } else {
                    holder.lawyerLayout.setVisibility(View.GONE);
                    holder.grabButton.setVisibility(View.VISIBLE);
                    holder.grabButton.setText("抢单");
                    holder.grabButton.setBackgroundResource(R.drawable.lb_ll_fillet_orange);
                    // The anonymous listener captures the final advice of this binding, so a click
                    // grabs the item the row shows now; rebinding the row replaces the listener.
                    holder.grabButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                grabAdvice(advice.getString("advice_no"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }

            // groupid 1 shows the VIP icon and any other value hides it, which also resets
            // recycled rows.
            int groupid = userinfo.getInt("groupid");
            if (groupid == 1) {
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void grabAdvice(final String advice_no) {
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", advice_no);
        // Posts advice_no to bidQuickAsk. Only onJson acts; error and plain-text replies are
        // ignored, so a failed grab gives no feedback.
        ApiClient.request(context, "bidQuickAsk",
                params,
                false,
                new JsonListener() {
                    @Override
                    public void onJson(JSONObject json) {
                        // The group chat id is the advice number itself, and the title is an empty
                        // string.
                        RongIM.getInstance().startGroupChat(context, advice_no, "");
                    }

                    @Override
                    public void onJsonError(JSONObject json) {

                    }

                    @Override
                    public void onText(String text) {

                    }
                });
    }

    /**
     * Opens ConsultAnswerDetailActivity for the advice at position and passes its advice_no as an
     * extra; position must be set with setPosition before a click.
     */
    class AdviceClickListener implements View.OnClickListener {
        int position; // 点击的位置

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                // With lastClickTime 1000, a click at 1150 (a gap of 150) is dropped and one at
                // 1250 (a gap of 250) opens the detail. The time is updated only when a click is
                // accepted.
                if (System.currentTimeMillis() - lastClickTime > 200) {
                    Intent intent = new Intent(context, ConsultAnswerDetailActivity.class);
                    intent.putExtra("advice_no", advices.get(position).getString("advice_no"));
                    context.startActivity(intent);
                    lastClickTime = System.currentTimeMillis();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    static class AdviceHolder {
        ImageView portrait; // 用户头像
        ImageView lawyerPortrait;//律师头像
        ImageView vipIcon;  //VIP图标
        TextView username;  // 用户名
        TextView time;  // 发布时间
        TextView province;  // 省
        TextView city;  // 市
        TextView content;   // 内容
        TextView caseType;  // 法律类型
        TextView lawyerName;
        TextView grabButton;

        RelativeLayout lawyerLayout;
    }
}
