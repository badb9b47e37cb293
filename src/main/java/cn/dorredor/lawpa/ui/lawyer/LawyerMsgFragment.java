/*
 * Extends the RongIM conversation list to show only group conversations and to label each group
 * with data from the app server. When the view is created it fetches the group conversations. On
 * the first non-empty result it joins their target ids with commas and sends them to
 * chatGroupInfo, and the reply refreshes RongIM's group cache with a name and avatar. A later
 * result with more conversations calls the static FinishCallback instead, so setListener must have
 * been called before then. Page starts and ends are reported to Umeng on resume and pause.
 */
package cn.dorredor.lawpa.ui.lawyer;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorredor.lawpa.callback.DismissCallback;
import cn.dorredor.lawpa.callback.FinishCallback;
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

public class LawyerMsgFragment extends ConversationListFragment implements DismissCallback, ReceiveMessageListener {
    /**
     * Size of the last accepted conversation list; 0 means group info has not been requested yet.
     */
    private int conversationCount;
    /**
     * Static, so every instance shares it until it is replaced. setListener must supply it before
     * a second, larger conversation list arrives.
     */
    private static FinishCallback listener = null;
    private JSONObject groupInfo;
    /**
     * Comma-joined target ids. It is only appended to, and it is built once, while
     * conversationCount is still 0.
     */
    private String groupIds = "";

    public LawyerMsgFragment() {
    }

    public static void setListener(FinishCallback callback) {
        listener = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Conversations are requested before the superclass finishes view setup, and the result
        // arrives later through the callback.
        loadConversations();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("LawyerMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("LawyerMsgFragment");
    }

    private void loadConversations() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {

                collectGroupIds((List<Conversation>) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            // Acts only when the list grew. For example, a first call with conversations A, B and
            // C gives "A,B,C" with no trailing comma, because the last id is appended alone. Any
            // exception, such as one from a null list, is printed and ignored.
            public void collectGroupIds(List<Conversation> conversationList) {
                try {
                    int count = conversationList.size();
                    if (count > conversationCount) {
                        if (conversationCount == 0) {
                            for (int i = 0; i < count; i++) {
                                Conversation item = conversationList.get(i);
                                String groupId = item.getTargetId();
                                if (i == count - 1) {
                                    groupIds += groupId;
                                } else {
                                    groupIds += groupId + ",";
                                }
                            }

                            loadGroupInfo(groupIds);
                        } else {
                            listener.onFinish();
                        }

                        conversationCount = count;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Conversation.ConversationType.GROUP); // 去掉私聊
    }

    /**
     * Each key of the reply's list object is a group id. The display name is the username, then "
     * - ", then the id, so username Team with id 12 gives "Team - 12". A bad entry is skipped
     * without stopping the others.
     */
    private void loadGroupInfo(String groupIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupIds", groupIds);
        ApiClient.request(getActivity(), "chatGroupInfo", params, true,
                new JsonStringListener() {
                    @Override
                    public void onJsonData(JSONObject data) {
                        groupInfo = data;
                        try {
                            JSONObject list = groupInfo.getJSONObject("list");
                            Iterator<String> it = list.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                try {
                                    JSONObject item = list.getJSONObject(key);
                                    String groupName = item.getString("username");
                                    String url = item.getString("avatarobject");
                                    RongIM.getInstance().refreshGroupInfoCache(new Group(key,
                                            groupName + " - " + key, Uri.parse(url)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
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

    @Override
    public void onReceive(io.rong.imlib.model.Message message) {
    }

    /**
     * Re-reads the cached groupInfo list with the same fields as loadGroupInfo, so groupInfo must
     * already be set when a message arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject list = groupInfo.getJSONObject("list");
                Iterator<String> it = list.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject item = list.getJSONObject(key);
                    String groupName = item.getString("username");
                    String url = item.getString("avatarobject");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDismiss() {
    }
}
