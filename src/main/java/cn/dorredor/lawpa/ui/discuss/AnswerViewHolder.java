/*
 * Binds one answer row of the discussion page and wires its actions, reading and writing fields of
 * the DiscussDetailActivity it reaches through the delegate. bindData fills in author, time,
 * content and like state from the answer JSON. It picks the reward label from the activity's
 * reward, authorId and isRewarded, and builds the nested reply list with a fresh adapter from
 * createReplyAdapter. Replying stores replyToId, replyPosition and replyRecyclerView on the
 * activity before showing the activity's shared CommentDialog. The dialog's submit handler reads
 * those fields back to redraw this answer's replies and to patch the matching entry in the
 * activity's items list.
 */
package cn.dorredor.lawpa.ui.discuss;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.common.UserInfoActivity;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.view.comment.BackEditText;
import cn.dorredor.lawpa.view.comment.CommentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AnswerViewHolder extends OneViewHolder<JSONObject>{

    /**
     * Route to the owning activity, whose context, reward, authorId, isRewarded, items, adapter,
     * discussInfo, commentDialog and reply fields this holder reads and changes.
     */
    final AnswerItemDelegate delegate;

    /**
     * itItDiscussDetailAnswer is the layout resource handed to the base holder; AnswerItemDelegate
     * passes the answer row layout.
     */
    AnswerViewHolder(AnswerItemDelegate delegate, ViewGroup parent, int itItDiscussDetailAnswer) {
        super(parent,itItDiscussDetailAnswer);
        this.delegate = delegate;
    }


    /**
     * Runs on every bind and rebind, so the text, colours and click listeners are all set again
     * here. The whole body sits in one try: if a required key such as userInfo, ct, reply_count,
     * content, is_best or reward is missing, binding stops at that point. Views that come later
     * then keep whatever an earlier bind put in them.
     */
    @Override
    protected void bindData(final int position, final JSONObject object) {

        final RecyclerView replyRecyclerView = itemView.findViewById(R.id.discuss_rv_reply);
        // The nested list gets a new vertical layout manager on every bind.
        replyRecyclerView.setLayoutManager(new LinearLayoutManager(delegate.activity.context, RecyclerView.VERTICAL, false));

        final TextView username = itemView.findViewById(R.id.discuss_tv_username);
        final ImageView avatar = itemView.findViewById(R.id.discuss_iv_portrait);
        final ImageView good = itemView.findViewById(R.id.discuss_iv_good);
        TextView time = itemView.findViewById(R.id.discuss_tv_time);
        final TextView reward = itemView.findViewById(R.id.discuss_tv_reward);
        TextView content = itemView.findViewById(R.id.discuss_tv_content);
        final TextView likeCount = itemView.findViewById(R.id.discuss_tv_good_count);
        TextView replay = itemView.findViewById(R.id.discuss_tv_reply);

        try {
            // Author data sits under userInfo, which loadComments merges in from the users map by
            // uid.
            final JSONObject userInfo = object.getJSONObject("userInfo");
            username.setText(userInfo.getString("username"));
            ApiClient.loadAvatar(avatar,userInfo.getString("avatarobject"));
            long ct = object.getLong("ct");
            String formatTime = TimeFormatter.format(ct);
            time.setText(formatTime);
            // Read now but used only later, for the "more" link row of the nested list.
            int replyCount = object.getInt("reply_count");

            content.setText(object.getString("content"));
            final int isBest = object.getInt("is_best");
            // The colour and listener are reset first, because a recycled view may still carry the
            // orange colour or a send-reward listener from an earlier answer.
            reward.setTextColor(delegate.activity.context.getResources().getColor(R.color.font_blue_00));
            reward.setOnClickListener(null);
            // uid is the answer's author; it is compared with the post author's id below.
            String uid = userInfo.getString("uid");
            final int answerReward = object.getInt("reward");
            // The label depends on three cases. A post with no reward gets an empty label. The
            // signed-in post author sees a send button on other people's answers until the post is
            // marked rewarded; after that, only the best answer shows its amount. Every other
            // viewer sees the amount on an answer that is best or that has a non-zero reward.
            if (delegate.activity.reward==0){
                reward.setText("");
            }else{
                // This branch needs a signed-in user whose uid equals the post author's uid.
                if (UserManager.getInstance().getUser()!=null&&delegate.activity.authorId.equals(UserManager.getInstance().getUser().getUid())){
                    // isRewarded is read once, from is_reward in loadDiscussInfo. After that, only
                    // a reload of the post changes it.
                    if (delegate.activity.isRewarded==0){
                        // The author's own answer never gets the send button.
                        if (!delegate.activity.authorId.equals(uid)){
                            reward.setText("发送赏金");
                            reward.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, Object> params = new HashMap<>();
                                    try {
                                        params.put("comment_id", object.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Posts this answer's id to selection. On success the label
                                    // turns orange, shows the post's reward formatted by
                                    // MoneyUtil, and stops taking clicks. The activity's
                                    // isRewarded is not changed here, so other answer rows keep
                                    // their buttons until loadDiscussInfo runs again.
                                    ApiClient.post(delegate.activity.context, "selection", params, true, new JsonListener() {
                                        @Override
                                        public void onJson(JSONObject result) {
                                            reward.setTextColor(delegate.activity.context.getResources().getColor(R.color.font_orange));
                                            reward.setText("已接受赏金"+ MoneyUtil.format(delegate.activity.reward)+"元");
                                            reward.setClickable(false);
                                        }
                                        // Text and error replies are ignored, so the button stays
                                        // as it was and can be tapped again.
                                        @Override
                                        public void onText(String msg) {

                                        }

                                        @Override
                                        public void onJsonError(JSONObject jsonObject) {

                                        }
                                    });
                                }
                            });
                        }else{
                            reward.setText("");
                        }
                    }else{
                        // Once the post is rewarded, the author sees the amount only on the answer
                        // whose is_best is 1, and that amount is the answer's own reward.
                        if (isBest==1){
                            reward.setText("已接受赏金"+MoneyUtil.format(answerReward)+"元");
                            reward.setTextColor(delegate.activity.context.getResources().getColor(R.color.font_orange));
                        }else{
                            reward.setText("");
                        }
                    }
                }else{
                    // For any viewer other than the author, an answer with is_best 0 but a
                    // non-zero reward also shows its amount. For example, is_best 0 with reward
                    // 500 shows the label with MoneyUtil.format(500), while is_best 0 with reward
                    // 0 shows nothing.
                    if (isBest==1||(isBest==0&&answerReward!=0)){
                        reward.setText("已接受赏金"+MoneyUtil.format(answerReward)+"元");
                        reward.setTextColor(delegate.activity.context.getResources().getColor(R.color.font_orange));
                    }else{
                        reward.setText("");
                    }
                }
            }
            // The answer JSON holds is_like as an int where 1 means liked; the post row reads its
            // is_like as a boolean.
            int isLike = object.getInt("is_like");
            String count = object.getString("like_count");
            likeCount.setText(count);
            if (isLike==1){
                good.setBackgroundResource(R.mipmap.lb_ic_discuss_good_yes);
            }else{
                good.setBackgroundResource(R.mipmap.lb_ic_discuss_good_no);
            }
            // Sends a signed-out user to login. Otherwise it toggles the like on the server, and
            // the reply's like_count and flag set the count and the icon. The answer JSON is not
            // updated, so a later rebind shows the values from when the list was loaded.
            good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().getUser()==null){
                        Intent intent = new Intent(delegate.activity.context, LoginActivity.class);
                        delegate.activity.startActivity(intent);
                    }else{
                        Map<String, Object> params = new HashMap<>();
                        try {
                            params.put("comment_id", object.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ApiClient.post(delegate.activity.context, "likeComment", params, true, new JsonListener() {
                            @Override
                            public void onJson(JSONObject result) {
                                try {
                                    likeCount.setText(result.getString("like_count"));
                                    boolean flag = result.getBoolean("flag");
                                    if (flag){
                                        good.setBackgroundResource(R.mipmap.lb_ic_discuss_good_yes);
                                    }else{
                                        good.setBackgroundResource(R.mipmap.lb_ic_discuss_good_no);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onText(String msg) {
                            }
                            @Override
                            public void onJsonError(JSONObject jsonObject) {
                            }
                        });
                    }
                }
            });
            // A missing replys key is caught here, on its own, so binding carries on; the nested
            // list is then hidden.
            JSONArray replys = null;
            try {
                replys = object.getJSONArray("replys");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (replys!=null){
                replyRecyclerView.setVisibility(View.VISIBLE);
                // Each reply is tagged with TYPE_REPLY so the reply adapter's delegate matches it,
                // and with sub-type 1 so its holder draws a "name: content" line. The tags are
                // written into the reply objects inside the answer JSON itself.
                List<JSONObject> items = new ArrayList<>();
                for (int i = 0; i < replys.length(); i++) {
                    JSONObject reply = replys.getJSONObject(i);
                    reply.put("adapter_item_name",reply.getString("username"));
                    reply.put("adapter_item_type", DiscussDetailActivity.TYPE_REPLY);
                    reply.put("adapter_item_type_reply",1);
                    items.add(reply);
                }
                // With more than three replies, a link row of sub-type 2 carrying the total goes
                // after the listed replies. For example, reply_count 7 appends one row whose text
                // holds 7, while reply_count 3 appends none.
                if (replyCount>3){
                    JSONObject more = new JSONObject();
                    more.put("adapter_item_name","共"+replyCount+"条评论>>");
                    more.put("adapter_item_type", DiscussDetailActivity.TYPE_REPLY);
                    more.put("adapter_item_type_reply",2);
                    items.add(more);
                }
                // A fresh adapter on each bind keeps every answer's replies apart from the other
                // rows.
                OneAdapter oneAdapter = delegate.activity.createReplyAdapter();
                oneAdapter.setItems(items);
                replyRecyclerView.setAdapter(oneAdapter);
                replyRecyclerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getInstance().getUser()==null){
                            Intent intent = new Intent(delegate.activity.context, LoginActivity.class);
                            delegate.activity.startActivity(intent);
                        }else{
                            // Opens the answer detail screen keyed by this answer's id.
                            Intent intent = new Intent(delegate.activity.context, DiscussDetailAnswerActivity.class);
                            try {
                                intent.putExtra("id",object.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            delegate.activity.startActivity(intent);
                        }
                    }
                });
            }else{
                replyRecyclerView.setVisibility(View.GONE);
            }
            // Opens the answer detail on the release of any touch inside the nested list.
            // Returning false leaves the event unconsumed, so scrolling and the list's own touch
            // handling still run.
            replyRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_UP){
                        try {
                            // Before the detail screen opens, this answer object is stored under
                            // answer in the shared post JSON.
                            delegate.activity.discussInfo.put("answer",object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(delegate.activity.context, DiscussDetailAnswerActivity.class);
                        try {
                            intent.putExtra("id",object.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        delegate.activity.startActivity(intent);
                    }
                    return false;
                }
            });
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().getUser()==null){
                        Intent intent = new Intent(delegate.activity.context, LoginActivity.class);
                        delegate.activity.startActivity(intent);
                    }else{
                        try {
                            // If is_anonym is anything but 0, or is missing, a tap on the avatar
                            // does nothing.
                            int is_anonym = object.getInt("is_anonym");
                            if (is_anonym==0){
                                Intent intent = new Intent(delegate.activity.context, UserInfoActivity.class);
                                try {
                                    intent.putExtra("uid",userInfo.getString("uid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                delegate.activity.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().getUser()==null){
                        Intent intent = new Intent(delegate.activity.context, LoginActivity.class);
                        delegate.activity.startActivity(intent);
                    }else{
                        // The target is stored on the activity rather than captured here, because
                        // the shared dialog's submit listener is created only once. Later taps
                        // from any answer must therefore pass their answer id, adapter position
                        // and nested list through these fields.
                        try {
                            delegate.activity.replyToId = object.getString("id");
                            delegate.activity.replyPosition = position;
                            delegate.activity.replyRecyclerView = replyRecyclerView;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog and its listener are built on the first reply tap from any
                        // row while commentDialog is null; later taps reuse them.
                        if (delegate.activity.commentDialog==null){
                            delegate.activity.commentDialog = new CommentDialog(delegate.activity.context);
                            delegate.activity.commentDialog.setSubmitListener(new CommentDialog.CommentSubmitListener() {
                                @Override
                                public void onSubmit(CommentDialog dialog, final BackEditText tv) {

                                    Map<String, Object> params = new HashMap<>();
                                    // discussId is the post being viewed and comment_id is the
                                    // answer being replied to; replies are always posted as
                                    // non-anonymous.
                                    params.put("discuss_id", delegate.activity.discussId);
                                    params.put("content", tv.getText().toString());
                                    params.put("comment_id", delegate.activity.replyToId);
                                    params.put("is_anonym", false);
                                    ApiClient.post(delegate.activity.context, "publishComment", params, true, new JsonListener() {
                                        @Override
                                        public void onJson(JSONObject result) {
                                            try {
                                                // The reply carries this answer's updated
                                                // reply_count and replys list. If replys is missing,
                                                // nothing is redrawn, but the input is still cleared
                                                // and the dialog closed.
                                                int replyCount = result.getInt("reply_count");
                                                JSONArray replys = null;
                                                try {
                                                    replys = result.getJSONArray("replys");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                List<JSONObject> items = new ArrayList<>();
                                                if (replys!=null){
                                                    // Uses the list saved at tap time, not the
                                                    // replyRecyclerView of this bind, because the
                                                    // listener may have been created by another row.
                                                    delegate.activity.replyRecyclerView.setVisibility(View.VISIBLE);
                                                    for (int j = 0; j < replys.length(); j++) {
                                                        JSONObject reply = replys.getJSONObject(j);
                                                        reply.put("adapter_item_name",reply.getString("username"));
                                                        reply.put("adapter_item_type",DiscussDetailActivity.TYPE_REPLY);
                                                        reply.put("adapter_item_type_reply",1);
                                                        // tousername is blanked, so every refreshed line
                                                        // shows only "name: content", without a reply
                                                        // target.
                                                        reply.put("tousername","");
                                                        items.add(reply);
                                                    }
                                                    if (replyCount>3){
                                                        JSONObject more = new JSONObject();
                                                        more.put("adapter_item_name","共"+replyCount+"条评论>>");
                                                        more.put("adapter_item_type",DiscussDetailActivity.TYPE_REPLY);
                                                        more.put("adapter_item_type_reply",2);
                                                        items.add(more);
                                                    }
                                                    OneAdapter replyAdapter = delegate.activity.createReplyAdapter();
                                                    replyAdapter.setItems(items);
                                                    delegate.activity.replyRecyclerView.setAdapter(replyAdapter);
                                                    // replyPosition is the adapter position saved at tap
                                                    // time. The activity's item there receives the new
                                                    // replies and count, so a later rebind of that row
                                                    // shows them. items.set writes back the object it
                                                    // just changed in place.
                                                    JSONObject replyRecord = delegate.activity.items.get(delegate.activity.replyPosition);
                                                    replyRecord.putOpt("replys",replys);
                                                    replyRecord.put("reply_count",replyCount);
                                                    delegate.activity.items.set(delegate.activity.replyPosition,replyRecord);
                                                    delegate.activity.adapter.setItems(delegate.activity.items);

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Runs after any success reply, even when parsing
                                            // failed. On text or error replies the dialog stays
                                            // open and keeps its text.
                                            tv.setText("");
                                            delegate.activity.commentDialog.dismiss();
                                        }
                                        @Override
                                        public void onText(String msg) {
                                        }
                                        @Override
                                        public void onJsonError(JSONObject jsonObject) {
                                        }
                                    });
                                }
                            });
                        }
                        delegate.activity.commentDialog.show();
                    }
                }
            });
        } catch (JSONException e) {
            // A missing key in the main block prints the stack trace and ends binding with no
            // message to the user.
            e.printStackTrace();
        }

    }


}
