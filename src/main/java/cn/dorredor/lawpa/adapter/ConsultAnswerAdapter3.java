/*
 * Shows a consultation thread, each entry a JSONObject: position 0 is the question and every later
 * position is a reply, drawn with two row types and two kinds of holder. getView picks the layout
 * from getItemViewType and calls bindAnswer or bindReply. bindAnswer stores the question's status,
 * which bindReply then reads to decide whether editing and replying are allowed. Whether the
 * current user may reply is pushed on every bind through a static OnReplyStateListener, computed
 * from userAnswered (recomputed in the constructor and in updateAnswers), hasAdopted and status.
 * Tapping the edit area of the user's own reply loads its id into keyword and its text into the
 * given EditText.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.session.UserSession;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找律师的答复
 */
public class ConsultAnswerAdapter3 extends BaseAdapter {

    /**
     * Static, so one listener serves every instance of this adapter; the last setReplyCallback
     * call wins, and null silences all notifications.
     */
    private static OnReplyStateListener callback = null;

    private Context context;
    private List<JSONObject> answers;
    /**
     * Reassigned on every getView call, so these only hold the holder of the row bound most
     * recently.
     */
    private AnswerHolder answerHolder = null;
    private ReplyHolder replyHolder = null;

    // 控制答复是否可编辑
    private boolean canReply = true;
    /**
     * Set from updateAnswers and forced to true by an edit click. While it is true, bindReply
     * reports that replying is allowed even if the user has already answered.
     */
    private boolean hasAdopted = false;
    /**
     * The question's status, written by bindAnswer; "30" and "-1" turn off both editing and
     * replying.
     */
    private String status;


    private EditText editText;

    public static void setReplyCallback(OnReplyStateListener c) {
        callback = c;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Id of the reply currently being edited, set when that reply's edit area is tapped.
     */
    private String keyword;

    public ConsultAnswerAdapter3(Context context, List<JSONObject> answers, EditText editText) {
        this.context = context;
        this.answers = answers;
        this.editText = editText;
        // If the list holds malformed JSON, userAnswered stays false.
        try {
            userAnswered = containsUserAnswer(answers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前答案列表是否有用户自己的答复
     */
    private boolean userAnswered;

    /**
     * Copies the new rows into the list given to the constructor instead of replacing it, then
     * recomputes userAnswered. Passing that same list here would clear it before the copy.
     */
    public ConsultAnswerAdapter3 updateAnswers(List<JSONObject> answers, boolean isAdopted) {
        hasAdopted = isAdopted;
        this.answers.clear();
        this.answers.addAll(answers);
        notifyDataSetChanged();
        try {
            userAnswered = containsUserAnswer(this.answers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Skips index 0, the question, and returns true as soon as a reply's uid equals
     * UserSession.getUserType(); an empty list or one holding only the question returns false.
     */
    private boolean containsUserAnswer(List<JSONObject> answers) throws JSONException {
        // 第一条是问答自己的信息
        for (int i = 1, len = answers.size(); i < len; i++) {
            if (UserSession.getUserType().equals(answers.get(i).getString("uid"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two row types keep recycled views matched to their layout, so the casts of getTag() in
     * getView always meet the holder class they expect.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is type 0, the question; every other row is type 1, a reply.
        return position != 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) { // 提问的用户自己发布的内容
            if (convertView != null) {
                answerHolder = (AnswerHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.lb_it_home_consult_answer_detail, null);
                answerHolder = new AnswerHolder();
                answerHolder.portrait = convertView.findViewById(R.id.answer_iv_portrait);
                answerHolder.username = convertView.findViewById(R.id.answer_tv_username);
                answerHolder.time = convertView.findViewById(R.id.answer_tv_time);
                answerHolder.state = convertView.findViewById(R.id.answer_tv_state);
                answerHolder.province = convertView.findViewById(R.id.answer_tv_province);
                answerHolder.city = convertView.findViewById(R.id.answer_tv_city);
                answerHolder.content = convertView.findViewById(R.id.answer_tv_content);
                answerHolder.caseType = convertView.findViewById(R.id.answer_tv_casetype);
                answerHolder.replyCount = convertView.findViewById(R.id.answer_tv_number);

                convertView.setTag(answerHolder);
            }
            bindAnswer(position, answerHolder);
        } else { // 答复的内容
            if (convertView != null) {
                replyHolder = (ReplyHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.lb_it_home_consult_answer_reply, null);
                replyHolder = new ReplyHolder();
                replyHolder.portrait = convertView.findViewById(R.id.reply_iv_portrait);
                replyHolder.name = convertView.findViewById(R.id.reply_tv_name);
                replyHolder.time = convertView.findViewById(R.id.reply_tv_time);
                replyHolder.state = convertView.findViewById(R.id.reply_tv_state);
                replyHolder.lawFirm = convertView.findViewById(R.id.reply_tv_lawfirm);
                replyHolder.province = convertView.findViewById(R.id.reply_tv_province);
                replyHolder.city = convertView.findViewById(R.id.reply_tv_city);
                replyHolder.content = convertView.findViewById(R.id.reply_tv_content);
                replyHolder.editLayout = convertView.findViewById(R.id.reply_rl_edit);
                convertView.setTag(replyHolder);
            }
            bindReply(position, replyHolder);
        }
        return convertView;
    }

    private void bindAnswer(int position, AnswerHolder holder) {
        Log.d("ConsultAnswerAdapter", "" + position);
        try {
            JSONObject answer = answers.get(position);
            JSONObject userinfo = answer.getJSONObject("userinfo");

            String portrait_url = userinfo.getString("avatarobject");
            ApiClient.loadImage(holder.portrait, portrait_url);
            String username = userinfo.getString("username");
            holder.username.setText(NameFormatter.formatUsername(username));
            String time = answer.getString("ct");
            holder.time.setText(TimeFormatter.formatTime(Long.parseLong(time)));
            holder.state.setVisibility(View.GONE);
            String province = answer.getString("provincename");
            holder.province.setText(province);
            String city = answer.getString("cityname");
            holder.city.setText(city);
            String content = answer.getString("requirement");
            holder.content.setText(content);
            String case_type = answer.getString("casetypename");
            holder.caseType.setText(case_type);
            // reply_count is shown as text followed by the home_reply string, for example "3" plus
            // that suffix.
            String reply_count = answer.getString("reply_count");
            holder.replyCount.setText(reply_count + context.getResources().getString(R.string.home_reply));

            //如果列表中只有一条数据的时候，那就是没有律师回复,可以进行回复
            if (answers.size() == 1) {
                if (callback != null) {
                    callback.onReplyStateChanged(canReply);
                }
            }
            // Must run before any reply row is bound, because bindReply compares status without a
            // null check; a JSONException earlier in this method skips this line.
            status = answer.getString("status");
            // 界面显示的第一个是提问的问题
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindReply(int position, ReplyHolder holder) {
        Log.d("ConsultAnswerAdapter", "" + position);
        try {
            final JSONObject reply = answers.get(position);
            JSONObject userinfo = reply.getJSONObject("userinfo");

            String portrait_url = userinfo.getString("avatarobject");
            ApiClient.loadImage(holder.portrait, portrait_url);
            // usertype "1" is a regular user and "2" is a lawyer. For any other value, the name,
            // region and time views keep what the recycled row showed.
            String user_type = reply.getString("usertype");
            if (user_type.equals("1")) {// 回答的用户，是普通用户时视图处理
                holder.name.setText(userinfo.getString("username"));
                holder.province.setText(userinfo.getString("provincename").trim());
                holder.province.setVisibility(View.VISIBLE);
                holder.city.setText(userinfo.getString("cityname").trim());
                holder.city.setVisibility(View.VISIBLE);
                holder.lawFirm.setVisibility(View.GONE);
                String time = reply.getString("ct");
                // Resource 0 removes the star background that a lawyer row may have left on this
                // recycled view.
                holder.time.setBackgroundResource(0);
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(TimeFormatter.formatTime(Long.parseLong(time)));
            } else if (user_type.equals("2")) {// 回答的用户，是律师时视图处理
                int service_star = userinfo.getInt("service_star");
                holder.name.setText(userinfo.getString("realname").trim() + "律师");
                holder.province.setVisibility(View.GONE);
                holder.city.setVisibility(View.GONE);

                //如果律师的服务星级是0的话，那就显示一个时间
                if (service_star == 0) {
                    holder.time.setVisibility(View.GONE);
                    String time = reply.getString("ct");
                    holder.lawFirm.setText(TimeFormatter.formatTime(Long.parseLong(time)));
                } else {
                    //显示星级图标，文字是空的
                    holder.time.setBackgroundResource(R.mipmap.lb_home_ic_star_word);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText("");
                    String time = reply.getString("ct");
                    holder.lawFirm.setText(TimeFormatter.formatTime(Long.parseLong(time)));
                }

                holder.lawFirm.setVisibility(View.VISIBLE);
                // 律师回答的才有
            }
            // 回答的内容
            holder.content.setText(reply.getString("content"));
            // 获取是否被采纳的状态
            String isTaked = reply.getString("istaked");
            // 回答的内容，根据条件判断是否可以编辑
            boolean is_reply_user = false;
            // The current user counts as the author when UserSession.getUserType() equals the
            // reply's uid, the same test that containsUserAnswer uses.
            if (UserSession.getUserType().equals(reply.getString("uid"))) {
                is_reply_user = true;
            }

            // Hidden first so a recycled row never keeps an edit area from another reply.
            holder.editLayout.setVisibility(View.GONE);
            // An adopted reply gets a red "adopted" badge. The edit area appears only on the
            // user's own reply that is not adopted, and only while status is neither "30" nor
            // "-1".
            if (isTaked.equals("1") || (isTaked.equals("1") && is_reply_user)) { // 判断是否被采纳
                holder.state.setText(R.string.home_adopt);
                holder.state.setTextColor(this.context.getResources().getColor(R.color.font_red_c1));
                holder.state.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                holder.state.setVisibility(View.VISIBLE);
            } else if (!isTaked.equals("1") && is_reply_user) { // 编辑按钮
                holder.state.setVisibility(View.GONE);
                if (status.equals("30") || status.equals("-1")) {

                } else {
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Editing reopens the input: both flags become true so later binds
                            // report that replying is allowed, the listener is told, and the
                            // reply's id and text are loaded so the caller can submit them as an
                            // edit.
                            canReply = true;
                            hasAdopted = true;
                            if (callback != null) {
                                callback.onReplyStateChanged(true);
                                callback.onAdoptStateChanged(true);
                            }
                            try {
                                setKeyword(reply.getString("id"));
                                editText.setText(reply.getString("content"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                holder.state.setVisibility(View.GONE);
            }

            // The result depends only on adapter fields, not on this row, so every reply row
            // reports the same state. For example, userAnswered true and hasAdopted false give
            // false, because the user has already replied.
            if (userAnswered && !hasAdopted) {
                if (callback != null) {
                    callback.onReplyStateChanged(false);
                }
            } else {
                if (callback != null) {
                    callback.onReplyStateChanged(true);
                }
            }

            // A status of "30" or "-1" overrides the report just made with false, so false is the
            // final state after this bind.
            if (status.equals("30") || status.equals("-1")){
                if (callback != null) {
                    callback.onReplyStateChanged(false);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    static class ReplyHolder {
        ImageView portrait; // 回复的头像
        TextView name;  // 名称
        TextView time;  // 时间
        TextView state; // 状态
        TextView lawFirm;   // 律所
        TextView province;  // 省
        TextView city;  // 市
        TextView content;   // 内容

        RelativeLayout editLayout;  // 编辑按钮
    }

    static class AnswerHolder {
        ImageView portrait; // 用户头像
        TextView username;  // 用户名
        TextView time;  // 提交时间
        TextView state; // 状态
        TextView province;  // 省
        TextView city;  // 市
        TextView content;   // 问什么内容
        TextView caseType;  // 法律类型
        TextView replyCount;    // 回复数量
    }

    /**
     * Receives the reply-input state worked out during binding; onAdoptStateChanged is called only
     * from the edit click, and always with true.
     */
    public interface OnReplyStateListener {
        void onReplyStateChanged(boolean state);
        void onAdoptStateChanged(boolean adoptStatus);
    }
}
