/*
 * Shows the history of one private IM conversation as a list that pages backwards, and opens an
 * app screen when a message is tapped. initContent reads the peer id from the intent and runs the
 * first load (mode 1). That load sets oldestMessageId, from which every later page's start id is
 * computed. Each pull-up bumps page and runs a load-more (mode 3). Both loads go through
 * getHistoryMessages and an inner callback, and they share the messages list with MessageAdapter.
 * onItemClick reads the JSON "extra" of the tapped TextMessage and maps its "action" to a target
 * activity.
 */
package cn.dorredor.lawpa.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultAnswerActivity;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultAnswerDetailActivity;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultBidActivity;
import cn.dorredor.lawpa.ui.lawyer.home.LawyerOrderDetailActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.lawyer.my.RedPacketActivity;
import cn.dorredor.lawpa.ui.user.home.AdviceFreeDetailActivity;
import cn.dorredor.lawpa.ui.user.home.AdvicePayDetailActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderDetailActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSystemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private MessageAdapter adapter;

    /**
     * Message id of result.get(0) from the first page; it is the base for every later page's start
     * id, and stays 0 if the first load returns nothing.
     */
    private int oldestMessageId;

    /**
     * Peer id of the PRIVATE conversation, read from the "targetId" intent extra.
     */
    private String targetId;
    private final int pageSize = 100;

    private Context context = this;

    /**
     * 1-based page counter; raised before each load-more and lowered again if that load fails.
     */
    private int page = 1;

    /**
     * Same list object the adapter holds, so appending here and calling notifyDataSetChanged shows
     * new rows without a new adapter.
     */
    private List<Message> messages;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);

        targetId = getIntent().getStringExtra("targetId");

        listView = findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);

        refreshLayout = findViewById(R.id.listview_srl_Layout);

        // Pull-down refresh is off, so pages are only ever added by pull-up load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                loadMessages(3, page);
            }
        });
        loadMessages(1,page);
    }

    /**
     * mode 1 is the first load, which replaces the list; mode 3 appends a page. Any other mode
     * does nothing on success.
     */
    private void loadMessages(final int mode,final int page) {
        int requestFromId;
        // Page 1 passes -1 as the start id. Later pages step back pageSize ids from the base each
        // time. With oldestMessageId 350: page 2 starts at 350-100+1=251, and page 3 at 151.
        if(page==1){
            requestFromId=-1;
        }else{
            requestFromId=(oldestMessageId - ((page - 1) * pageSize)) + 1;
        }
        // Copied to a final local so the callback can run the end-of-history check on the id this
        // request used.
        final int finalRequestFromId=requestFromId;
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, requestFromId, pageSize, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The untyped result is cast to List<Message>; a result of another type would
                // throw here.
                handleMessages((List<Message>) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // A failed page-append steps the page counter back. A failed first load leaves the
                // list empty and turns off loading more.
                if(mode==3){
                    MsgSystemActivity.this.page--;
                    refreshLayout.finishLoadmore(0);
                }else{
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            public void handleMessages(List<Message> result) {
                if(mode==1) {
                    if (result.size() > 0) {
                        // Records the base id and keeps the result list itself, so the adapter and
                        // the messages field share one list.
                        oldestMessageId = result.get(0).getMessageId();
                        messages = result;
                        adapter = new MessageAdapter(context, result);
                        listView.setAdapter(adapter);
                        // The else branch runs when the base id is at most pageSize or the result
                        // holds less than a full page.
                        if (oldestMessageId > pageSize && result.size() >= pageSize) {
                            // 更多 继续请求
                        } else {
                            refreshLayout.setEnableLoadmore(false);
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                }else if(mode==3){
                    // Appends after the rows already shown; the adapter sees them because it holds
                    // this same list.
                    messages.addAll(result);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadmore(0);
                    // Stops once the start id is within one page of the lowest ids. Start id 151
                    // gives 150 > 100, so load-more stays on. Start id 51 gives 50 <= 100, so it
                    // shows the toast and turns load-more off.
                    if((finalRequestFromId-1)<=pageSize){
                        // 没有更多了
                        ToastUtil.show(context,"没有更多了");
                        refreshLayout.setEnableLoadmore(false);
                    }
                }
            }
        });
    }



    /**
     * Positions match the messages list because the adapter indexes that same list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message m = messages.get(position);
        // Every tapped message is cast to TextMessage, and its extra must be a JSON object with an
        // "action" string.
        TextMessage tm = (TextMessage) m.getContent();
        String extra = tm.getExtra();
        JSONObject jObject;
        try {
            // A malformed extra, a missing "action", or a missing "advice_no" in a branch that
            // reads it lands in the catch below, and nothing is opened.
            jObject = new JSONObject(extra);
            String action = jObject.getString("action");
            Intent intent = new Intent();
            if (action.equals("l_profile")
                    ||action.equals("l_authfail")) { // 律师信息
                intent.setClass(this, PersonalInfoActivity.class);
                intent.putExtra("msg_system", true);
            } else if (action.equals("l_orderinfo")
                    ||action.equals("l_nobid_response")
                    ||action.equals("l_notbidpayend")) { // 律师我的订单
                intent.setClass(this, LawyerOrderDetailActivity.class);
                intent.putExtra("advice_no", jObject.getString("advice_no"));
            } else if (action.equals("l_answer")) { // 律师自由竞价回复页
                intent.setClass(this, ConsultAnswerDetailActivity.class);
                intent.putExtra("advice_no", jObject.getString("advice_no"));
            } else if (action.equals("l_answer")) { // 律师自由竞价付费页
                intent.setClass(this, AdvicePayDetailActivity.class);
                intent.putExtra("advice_no", jObject.getString("advice_no"));
            } else if (action.equals("c_answer")) { // 用户自由咨询回复详情页
                intent.setClass(this, AdviceFreeDetailActivity.class);
                intent.putExtra("advice_no_from", 1);
                intent.putExtra("advice_no", jObject.getString("advice_no"));
            } else if (action.equals("c_orderinfo")) { // 用户订单详情页
                intent.setClass(this, UserOrderDetailActivity.class);
                intent.putExtra("advice_no", jObject.getString("advice_no"));
            } else if (action.equals("c_bidding")) { // 用户自由竞价详情
                intent.setClass(this, AdvicePayDetailActivity.class);
                intent.putExtra("advice_no", jObject.getString("advice_no"));
            } else if (action.equals("l_mindflower")) {
                // 我的红包
                intent.setClass(this, RedPacketActivity.class);
            } else if (action.equals("l_freedetail")||
                    action.equals("l_quickdetail")) {
                // 律师抢单
                intent.setClass(this, ConsultAnswerActivity.class);
            } else if (action.equals("l_paydetail")) {
                // 律师竞价
                intent.setClass(this, ConsultBidActivity.class);
            } else {
                // An unknown action opens nothing.
                return;
            }
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each Message to an inflated lb_it_msg_system row with portrait, name, sent time and
     * text.
     */
    public class MessageAdapter extends BaseAdapter {

        private Context context;

        private List<Message> messages;

        public MessageAdapter(Context context, List<Message> messages) {
            this.context = context;
            this.messages = messages;
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable across appends.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuses a recycled row with its cached ViewHolder; new rows are inflated and tagged
            // once, so findViewById runs only on creation.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.lb_it_msg_system, null);

                holder = new ViewHolder();
                holder.portraitView = convertView.findViewById(R.id.system_iv_portrait);
                holder.nameView = convertView.findViewById(R.id.system_tv_msgname);
                holder.timeView = convertView.findViewById(R.id.system_tv_time);
                holder.contentView = convertView.findViewById(R.id.system_tv_msg_content);
                convertView.setTag(holder);
            }
            bindView(position, holder);
            return convertView;
        }

        /**
         * Name and portrait come first from the "userInfo" object in the JSON extra, then from the
         * TextMessage's UserInfo. If both fail, the name and portrait are cleared.
         */
        private void bindView(final int position, ViewHolder holder) {
            Message m = messages.get(position);
            TextMessage tm = (TextMessage) m.getContent();
            UserInfo ui = tm.getUserInfo();

            try {
                // Sets the activity title, not the row, to this sender's name, so the last row
                // bound decides the title. A null UserInfo throws here and leaves the title empty.
                setTitleText(ui.getName());
            } catch (NullPointerException e) {
                e.printStackTrace();
                setTitleText("");
            }

            String extra=tm.getExtra();
            try {
                JSONObject jObject = new JSONObject(extra);
                JSONObject userInfoObject = jObject.getJSONObject("userInfo");
                ApiClient.loadImage(holder.portraitView, userInfoObject.getString("portrait"));
                holder.nameView.setText(userInfoObject.getString("name"));
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    String portrait = ui.getPortraitUri().toString();
                    ApiClient.loadImage(holder.portraitView, portrait);
                    holder.nameView.setText(ui.getName());
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    holder.portraitView.setImageDrawable(null);
                    holder.nameView.setText("");
                }
            }

            try {
                holder.timeView.setText(TimeUtils.formatData(m.getSentTime()));
                // The text is shown as it is; a failure here is logged, and the row keeps whatever
                // time or text it already had.
                holder.contentView.setText(tm.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            ImageView portraitView;
            TextView nameView;
            TextView timeView;
            TextView contentView;
        }
    }
}
