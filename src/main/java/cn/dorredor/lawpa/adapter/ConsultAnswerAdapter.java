/*
 * Renders a consultation thread as a list: index 0 is the question, drawn by bindAnswer with its
 * own layout, and every later index is a reply, drawn by bindReply. bindAnswer records the
 * question's uid and the thread status in fields that bindReply reads, so the question row must be
 * bound before any reply. While binding, both methods tell a shared static OperateListener whether
 * the host's input should be enabled, and the last row bound decides. Reply rows also wire buttons
 * to edit a reply into the given EditText, adopt a reply through an "adoptReply" request, open a
 * red-packet popup or open lawyer details.
 */
package cn.dorredor.lawpa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.view.SendRedPacketPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAnswerAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> items;
    private AnswerHolder answerHolder = null;
    private ReplyHolder replyHolder = null;
    private EditText inputBox;
    //正在编辑的回复id
    private String selectedId;
    /**
     * Static, so one listener is shared by every adapter instance; while it is null, all
     * input-state callbacks are skipped.
     */
    private static OperateListener operateListener = null;

    /**
     * Input state used when the thread holds only the question; set true again when an edit
     * starts.
     */
    private boolean selectFirst = true;
    /**
     * When true, a user who has already replied still gets the input enabled; set by updateList
     * and by pressing edit.
     */
    private boolean adoptPending = false;
    /**
     * True when any reply's uid equals the UserSession.getUserType() value; recomputed on
     * construction and in updateList.
     */
    private boolean userReplied = false;
    /**
     * "0" means nothing is adopted; otherwise it holds the uid of the adopted reply's author,
     * which bindReply compares against each reply's uid.
     */
    private String adoptedReplyId = "0";
    /**
     * Set from the question row in bindAnswer and read by bindReply to decide who sees adopt
     * controls.
     */
    private String itemUid;
    private String status;

    public ConsultAnswerAdapter(Context context, List<JSONObject> data, EditText input) {
        this.context = context;
        items = data;
        inputBox = input;
        try {
            // If a reply lacks "uid", the JSONException is caught here and userReplied stays
            // false.
            userReplied = hasUserReplied(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ConsultAnswerAdapter(Context context, List<JSONObject> data, EditText input, String adopt) {
        this.context = context;
        items = data;
        inputBox = input;
        // Compared against each reply's uid, not its id, so this must be the adopted author's uid.
        adoptedReplyId = adopt;
        try {
            userReplied = hasUserReplied(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setOperateListener(OperateListener listener) {
        operateListener = listener;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String id) {
        this.selectedId = id;
    }

    public ConsultAnswerAdapter updateList(List<JSONObject> objects, boolean isAdopt) {
        adoptPending = isAdopt;
        // Refills the held list in place rather than keeping the passed one; the userReplied scan
        // then runs on the new content.
        items.clear();
        items.addAll(objects);
        this.notifyDataSetChanged();
        try {
            userReplied = hasUserReplied(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    private boolean hasUserReplied(List<JSONObject> data) throws JSONException {
        int size = data.size();
        //从1开始，跳过第0项的咨询内容
        for (int i = 1; i < size; i++) {
            // Example: items [question, reply uid "5", reply uid "9"] with the session value "9"
            // returns true at index 2.
            if (UserSession.getUserType().equals(data.get(i).getString("uid"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the question layout and the reply layout in separate recycling pools, so
        // getTag always yields the matching holder class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if ((type == 0)) {
            if (convertView != null) {
                answerHolder = (AnswerHolder) convertView.getTag();
            } else {
                // Inflated without a parent; the holder goes into the tag so reuse skips the
                // lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_answer_detail, null);
                answerHolder = new AnswerHolder();
                answerHolder.avatar = convertView.findViewById(R.id.answer_iv_portrait);
                answerHolder.username = convertView.findViewById(R.id.answer_tv_username);
                answerHolder.time = convertView.findViewById(R.id.answer_tv_time);
                answerHolder.state = convertView.findViewById(R.id.answer_tv_state);
                answerHolder.province = convertView.findViewById(R.id.answer_tv_province);
                answerHolder.city = convertView.findViewById(R.id.answer_tv_city);
                answerHolder.requirement = convertView.findViewById(R.id.answer_tv_content);
                answerHolder.caseType = convertView.findViewById(R.id.answer_tv_casetype);
                answerHolder.replyCount = convertView.findViewById(R.id.answer_tv_number);
                convertView.setTag(answerHolder);
            }
            bindAnswer(position, answerHolder);
        } else {
            if (convertView != null) {
                replyHolder = (ReplyHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_advice_detail_reply, null);
                replyHolder = new ReplyHolder();
                replyHolder.avatar = convertView.findViewById(R.id.reply_iv_portrait);
                replyHolder.name = convertView.findViewById(R.id.reply_tv_name);
                replyHolder.time = convertView.findViewById(R.id.reply_tv_time);
                replyHolder.state = convertView.findViewById(R.id.reply_tv_state);
                replyHolder.lawFirm = convertView.findViewById(R.id.reply_tv_lawfirm);
                replyHolder.province = convertView.findViewById(R.id.reply_tv_province);
                replyHolder.city = convertView.findViewById(R.id.reply_tv_city);
                replyHolder.content = convertView.findViewById(R.id.reply_tv_content);
                replyHolder.editLayout = convertView.findViewById(R.id.reply_rl_edit);
                replyHolder.operateLayout = convertView.findViewById(R.id.detailreply_rl_operate);
                replyHolder.adoptLayout = convertView.findViewById(R.id.detailreply_ll_adopt);
                replyHolder.mindLayout = convertView.findViewById(R.id.detailreply_ll_mind);
                replyHolder.deepAdviceLayout = convertView.findViewById(R.id.detailreply_ll_deepadvice);
                replyHolder.adoptIcon = convertView.findViewById(R.id.detailreply_iv_adopt);
                replyHolder.mindIcon = convertView.findViewById(R.id.detailreply_iv_mind);
                replyHolder.deepAdviceIcon = convertView.findViewById(R.id.detailreply_iv_deepadvice);
                replyHolder.adoptText = convertView.findViewById(R.id.detailreply_tv_adopt);
                replyHolder.mindText = convertView.findViewById(R.id.detailreply_tv_mind);
                replyHolder.deepAdviceText = convertView.findViewById(R.id.detailreply_tv_deepadvice);
                convertView.setTag(replyHolder);
            }
            bindReply(position, replyHolder);

        }
        return convertView;
    }

    private void bindAnswer(int position, AnswerHolder holder) {
    	Log.d("ConsultAnswerAdapter", position+"");
        try {
            final JSONObject obj = items.get(position);
            // Kept for bindReply, which compares it with the session value to decide input state
            // and adopt controls.
            itemUid = obj.getString("uid");
            JSONObject obj1 = obj.getJSONObject("userinfo");
            String avatar = obj1.getString("avatarobject");
            ApiClient.loadImage(holder.avatar, avatar);
            holder.username.setText(NameFormatter.format(obj1.getString("username")));
            // ct is parsed as a long before formatting; a non-numeric value throws
            // NumberFormatException, which this catch does not handle.
            holder.time.setText(TimeFormatter.formatMillis(Long.parseLong(obj.getString("ct"))));
            // The status badge is only used on reply rows, so it stays hidden on the question.
            holder.state.setVisibility(View.GONE);
            holder.province.setText(obj.getString("provincename"));
            holder.city.setText(obj.getString("cityname"));
            holder.requirement.setText(obj.getString("requirement"));
            holder.caseType.setText(obj.getString("casetypename"));
            holder.replyCount.setText(obj.getString("reply_count") + context.getResources().getString(R.string.home_reply));

            //注意：此处回调接口，控制输入框状态
            if (items.size() == 1 && operateListener != null) {
                // Only the question and no replies: the input follows selectFirst, which starts
                // true.
                operateListener.setInputEnabled(selectFirst);
            }

            // When the question's uid matches the session value, input is turned off, overriding
            // the call above.
            if (itemUid.equals(UserSession.getUserType()) && operateListener != null) {
                operateListener.setInputEnabled(false);
            }
            // bindReply treats "30" and "-1" as states in which the edit button and the input stay
            // off.
            status = obj.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindReply(int position, ReplyHolder holder) {
    	Log.d("ConsultAnswerAdapter", position+"");
        try {
            final JSONObject obj = items.get(position);
            JSONObject obj1 = obj.getJSONObject("userinfo");
            String avatar = obj1.getString("avatarobject");
            ApiClient.loadImage(holder.avatar, avatar);

            String userType = obj.getString("usertype");
            //1为网友2为律师
            if (userType.equals("1")) {
                holder.name.setText(obj1.getString("username"));
                holder.province.setText(obj1.getString("provincename").trim());
                holder.province.setVisibility(View.VISIBLE);
                holder.city.setText(obj1.getString("cityname").trim());
                holder.city.setVisibility(View.VISIBLE);
                holder.operateLayout.setVisibility(View.GONE);
                holder.lawFirm.setVisibility(View.GONE);
                holder.time.setText(TimeFormatter.formatMillis(Long.parseLong(obj.getString("ct"))));
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setBackgroundResource(0);
                // Clears any click listener a recycled lawyer row left on the avatar.
                holder.avatar.setOnClickListener(null);
            } else if (userType.equals("2")) {
                // A missing service_star throws and skips the rest of this row's binding.
                int serviceStar = obj1.getInt("service_star");
                holder.name.setText(obj1.getString("realname").trim() + "律师");
                holder.province.setVisibility(View.GONE);
                holder.city.setVisibility(View.GONE);
                holder.operateLayout.setVisibility(View.VISIBLE);
                // With no star the time view is hidden; with stars it shows the star image and no
                // text. In both cases the timestamp goes into the law-firm view.
                if (serviceStar == 0) {
                    holder.time.setVisibility(View.GONE);
                    holder.lawFirm.setText(TimeFormatter.formatMillis(Long.parseLong(obj.getString("ct"))));
                } else {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setBackgroundResource(R.mipmap.lb_home_ic_star_word);
                    holder.time.setText("");
                    holder.lawFirm.setText(TimeFormatter.formatMillis(Long.parseLong(obj.getString("ct"))));
                }
                holder.lawFirm.setVisibility(View.VISIBLE);
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LawyerDetailActivity.class);
                        try {
                            intent.putExtra("uid", obj.getString("uid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent);
                    }
                });
            }
            holder.content.setText(obj.getString("content"));

            String reviewerId = obj.getString("uid");
            String isTaked = obj.getString("istaked");
            boolean userType0 = UserSession.getUserType().equals(reviewerId);
            // Hidden first so a recycled row never keeps an edit button; only the branch below may
            // show it again.
            holder.editLayout.setVisibility(View.GONE);
            // A reply is labeled adopted when the server marks istaked "1" or when its author uid
            // equals adoptedReplyId.
            if (isTaked.equals("1") || (isTaked.equals("1") && userType0) || reviewerId.equals(adoptedReplyId)) {
                //已采纳的回复状态进行显示，并修改背景
                holder.state.setText(R.string.home_adopt);
                holder.state.setTextColor(context.getResources().getColor(R.color.font_red_c1));
                holder.state.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                holder.state.setVisibility(View.VISIBLE);
            }   else if (!isTaked.equals("1") && userType0) {
                holder.state.setVisibility(View.GONE);
                if (!status.equals("30") && !status.equals("-1")) {
                    if (userType.equals("1")) {
                        holder.editLayout.setVisibility(View.GONE);
                    } else {
                        holder.editLayout.setVisibility(View.VISIBLE);
                    }
                    holder.editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both flags are set so the input-state checks on later binds keep the
                            // input enabled during the edit.
                            selectFirst = true;
                            adoptPending = true;

                            if (operateListener != null) {
                                operateListener.setInputEnabled(true);
                                operateListener.setSubmitEnabled(true);
                            }

                            try {
                                // selectedId records which reply is being edited, and the input
                                // box is prefilled with that reply's text.
                                setSelectedId(obj.getString("id"));
                                inputBox.setText(obj.getString("content"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                holder.state.setVisibility(View.GONE);
            }

            holder.adoptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Sends the reply's uid, advice number and id; on success the uid becomes
                        // adoptedReplyId.
                        adoptReply(obj.getString("uid"), obj.getString("advice_no"), obj.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.mindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts context to Activity, so this button needs the adapter to be built with
                    // an Activity.
                    SendRedPacketPopup popup = new SendRedPacketPopup((Activity) context, obj);
                    popup.showPopupWindow();
                }
            });
            holder.deepAdviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LawyerDetailActivity.class);
                    try {
                        intent.putExtra("uid", obj.getString("uid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                }
            });

            // Input rules run in order, each later match overriding the earlier one: a user who
            // already replied gets input off unless an edit or adopt is pending, then status "30"
            // or "-1" turns it off, then the question's author turns it off.
            if (userReplied && !adoptPending) {
                if (operateListener != null) {
                    operateListener.setInputEnabled(false);
                }
            } else {
                if (operateListener != null) {
                    operateListener.setInputEnabled(true);
                }
            }

            if (status.equals("30") || status.equals("-1")) {
                if (operateListener != null) {
                    operateListener.setInputEnabled(false);
                }
            }

            // Only the question's author sees adopt controls: on every reply while nothing is
            // adopted, then only on the adopted reply, marked 已采纳, and hidden on the rest.
            if (itemUid.equals(UserSession.getUserType())) {
                if (operateListener != null) {
                    operateListener.setInputEnabled(false);
                }
                if (adoptedReplyId.equals("0")) {
                    holder.adoptLayout.setVisibility(View.VISIBLE);
                } else if (adoptedReplyId.equals(reviewerId)) {
                    holder.adoptLayout.setVisibility(View.VISIBLE);
                    holder.adoptIcon.setBackgroundResource(R.mipmap.lb_user_home_ic_adopt_yes);
                    holder.adoptText.setText("已采纳");
                } else {
                    holder.adoptLayout.setVisibility(View.GONE);
                }
            } else {
                holder.adoptLayout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void adoptReply(final String uid, String No, String replyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("advice_no", No);
        map.put("reply_id", replyId);
        // Text and error responses are ignored, so a failed adoption leaves the screen unchanged.
        ApiClient.request(context, "adoptReply", map, false, new JsonListener() {
            @Override
            public void onText(String result) {

            }

            @Override
            public void onJson(JSONObject json) {
                // Stores the author uid, matching what bindReply compares, then redraws so labels
                // and adopt controls update.
                adoptedReplyId = uid;
                notifyDataSetChanged();
            }

            @Override
            public void onJsonError(JSONObject json) {

            }
        });
    }

    /**
     * Caches the question row's views.
     */
    static class AnswerHolder {
        ImageView avatar;
        TextView username;
        TextView time;
        TextView state;
        TextView province;
        TextView city;
        TextView requirement;
        TextView caseType;
        TextView replyCount;
    }

    /**
     * Caches one reply row's views, including the edit, adopt, red-packet and lawyer-detail
     * buttons.
     */
    static class ReplyHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView state;
        TextView lawFirm;
        TextView province;
        TextView city;
        TextView content;
        RelativeLayout editLayout;
        RelativeLayout operateLayout;
        LinearLayout adoptLayout;
        LinearLayout mindLayout;
        LinearLayout deepAdviceLayout;
        ImageView adoptIcon;
        ImageView mindIcon;
        ImageView deepAdviceIcon;
        TextView adoptText;
        TextView mindText;
        TextView deepAdviceText;
    }

    /**
     * Implemented by the host screen to turn its reply input and submit control on or off.
     */
    public interface OperateListener {
        abstract void setInputEnabled(boolean enabled);
        abstract void setSubmitEnabled(boolean enabled);
    }

}
