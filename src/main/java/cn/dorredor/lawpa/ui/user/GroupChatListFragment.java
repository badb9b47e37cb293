/*
 * Shows the group conversations from the RongIM kit and fills RongIM's group-info cache with names
 * and logos fetched from the app server. Each load asks RongIM for group conversations. When the
 * count has grown, it joins their target ids with commas and sends them in a "chatGroupInfo"
 * request, whose "list" object maps each group id to a record that becomes a cached Group. Loads
 * run when the view is created, when a new message arrives and when onDismiss is called.
 * groupCount carries over from one load to the next.
 */
package cn.dorredor.lawpa.ui.user;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.callback.DismissCallback;
import cn.dorredor.lawpa.callback.ReceiveMessageListener;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatListFragment extends ConversationListFragment implements DismissCallback, ReceiveMessageListener {

    private JSONObject groupInfo; //群信息
    /**
     * Conversation count from the previous load. Group info is refetched only when the new count
     * is larger, e.g. 3 to 4, but not 4 to 4 or 4 to 3.
     */
    private int groupCount; //群数量
    /**
     * Comma-joined target ids, e.g. "g1,g2,g3". It is cleared and rebuilt each time the count
     * grows.
     */
    private String groupIds = ""; //群ids

    /**
     * Rebuilds the group cache from the last stored groupInfo, naming each group from its
     * "username" field rather than "realname".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject listObj = groupInfo.getJSONObject("list");
                Iterator<String> keyIterator = listObj.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    JSONObject itemObj = listObj.getJSONObject(key);
                    String groupName = itemObj.getString("username");
                    String groupLogo = itemObj.getString("avatarobject");
                    // The display name is the name, " - ", then the group id, e.g. "Li - 12" for
                    // id "12".
                    RongIM.getInstance().refreshGroupInfoCache(new Group(key, groupName+" - "+key, Uri.parse(groupLogo)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment so an incoming message calls onReceive, which reloads the list.
        LawpaApplication.setMessageListener(this);
        // Registers this fragment for onDismiss, which also reloads the list.
        MainUserActivity.setSharedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The conversation request is asynchronous, so results come back through the callback
        // after the view is set up.
        loadConversations(); //加载群会话列表
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadConversations() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast to a list of conversations without a check.
                handleConversations((List<Conversation>) o);
            }
            public void handleConversations(List<Conversation> conversations) {
                try {
                    // If anything here throws, e.g. size on a null list, the exception is printed
                    // and groupCount keeps its old value.
                    int count = conversations.size(); //群数量
                    if (count > groupCount) { //有新群
                        groupCount = count;
                        groupIds = "";
                        for (int i = 0; i < count; i++) {
                            String  groupId = conversations.get(i).getTargetId();
                            // The last id gets no trailing comma, so ids a, b, c join to "a,b,c".
                            if (i == count-1) { //最后一个
                                groupIds += groupId;
                            } else {
                                groupIds += groupId + ",";
                            }
                        }
                        loadGroupInfo(groupIds);
                    } else {
                        // A smaller count is still stored, so growth is measured from it: 5, then
                        // 3, then 4 fetches at 4.
                        groupCount = count;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.GROUP);
    }


    /**
     * 加载群信息
     */
    private void loadGroupInfo(String groupIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        ApiClient.request(getActivity(), "chatGroupInfo", params, true, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject dataObj) {
                // Keeps the response so the handler can rebuild the cache from it later.
                groupInfo = dataObj;
                try {
                    JSONObject listObj = groupInfo.getJSONObject("list");
                    Iterator<String> keyIterator = listObj.keys();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        JSONObject itemObj = listObj.getJSONObject(key);
                        // The record's realname gets "律师" appended, e.g. realname "Wang" with key
                        // "7" gives "Wang律师 - 7".
                        String groupName = itemObj.getString("realname")+"律师";
                        String groupLogo = itemObj.getString("avatarobject");
                        RongIM.getInstance().refreshGroupInfoCache(new Group(key, groupName+" - "+key, Uri.parse(groupLogo)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onString(String result) {

            }
        });
    }

    //有新消息时重新加载群会话列表
    @Override
    public void onReceive(io.rong.imlib.model.Message message) {
        loadConversations();
    }

    @Override
    public void onDismiss() {
        loadConversations();
    }
}
