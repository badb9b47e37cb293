/*
 * Shows the lawyer's group conversation list and keeps RongIM's cached group names and avatars
 * current. loadConversations reads the GROUP conversations and, when their count has changed,
 * passes a comma-joined list of target ids to fetchGroupInfo. The JSON reply is posted to
 * groupInfoHandler, which refreshes the group cache for each returned id. Lifecycle callbacks,
 * onHiddenChanged and onReceived all start that reload, while conversationCount and the
 * "targetIds" preference carry state between reloads. Taps on a conversation or its portrait swap
 * the chat extension module before the conversation opens.
 */
package cn.dorredor.lawpa.ui.lawyer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.listener.FragmentLifecycle;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.ListDiffUtil;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.ui.lawyer.msg.extension.ChatExtensionModule;
import cn.dorredor.lawpa.ui.user.msg.extension.MessageExtensionModule;

import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself with LawpaApplication as the message receiver in onCreateView, in
 * onResume and whenever it is shown again, so incoming messages reach onReceived.
 */
public class MsgFragment  extends ConversationListFragment implements FragmentLifecycle {

    /**
     * Group conversation count from the last reload. It starts at 0, so the first non-empty list
     * always counts as a change, while an empty list never triggers a fetch.
     */
    private int conversationCount = 0;
    private JSONObject groupInfo;
    // Refreshes the cached group names and avatars from the fetched group info
    private Handler groupInfoHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that constructs this
            // fragment, so the cache refresh runs there whichever thread onJson was called on.
            super.handleMessage(msg);
            try {
                // A response without "list" skips every group. Each handled message reads
                // the response it carries.
                JSONObject list = ((JSONObject) msg.obj).getJSONObject("list");
                Iterator<String> keys =  list.keys();
                while (keys.hasNext()) {
                    String targetId = keys.next();
                    JSONObject group = list.getJSONObject(targetId);
                    String groupName = "普通用户";
                    String avatarobject = "http://oss.example/Default/avatar.png";
                    String serviceitemname = "咨询";
                    // Fields are read in order. A missing one keeps its default, while the other
                    // values are still read.
                    try {
                        groupName = group.optString("username", groupName);
                        avatarobject = group.optString("avatarobject", avatarobject);
                        serviceitemname = group.getString("serviceitemname");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The group title joins the two fields, e.g. username "lawyerA" with
                    // serviceitemname "咨询" gives "lawyerA - 咨询". If the username is missing, the
                    // default name is used instead.
                    RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, groupName+" - "+ serviceitemname, Uri.parse(avatarobject)));
                }
            } catch (JSONException e) {
                // An entry that is not a JSON object ends the loop here. Groups refreshed before
                // it stay refreshed, and later groups are left untouched.
                e.printStackTrace();
            }
        }
    };

    // Private chats with a numeric target id get the user extensions, all others the lawyer extensions
    private class ConversationListBehavior implements RongIM.ConversationListBehaviorListener {

        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {

            if (conversationType == Conversation.ConversationType.PRIVATE) {
                if (isNumeric(s)) {
                    useUserExtensions();
                } else {
                    useLawyerExtensions();
                }
            }else{
                useLawyerExtensions();
            }

            return false;
        }

        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            // The choice matches the portrait click but uses the conversation's own type and
            // target id. For example, a private target "10086" gets the user extensions, while a
            // private target "lawyer_7" or any group gets the lawyer extensions.
            if (uiConversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                if (isNumeric(uiConversation.getConversationTargetId())) {
                    useUserExtensions();
                } else {
                    useLawyerExtensions();
                }
            }else{
                useLawyerExtensions();
            }
            return false;
        }
    }

    /**
     * With isInitialize true, every current group id is fetched and the stored "targetIds"
     * preference is not touched. Otherwise only the ids that ListDiffUtil.difference returns
     * against the stored list are fetched.
     */
    private void loadConversations(final boolean isInitialize) {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                try {
                    int newCount = conversations.size();
                    // Only a changed conversation count triggers a fetch.
                    if (newCount != conversationCount) {
                        conversationCount = newCount;
                        List<String> newTargetIds = new ArrayList<>();
                        for (int i = 0; i < newCount; i++) {
                            newTargetIds.add(conversations.get(i).getTargetId());
                        }

                        if(isInitialize) {
                            // For example, targets g1, g2 and g3 become "g1,g2,g3", which is sent
                            // as the groupIds parameter.
                            String targetIds = StringUtils.join(newTargetIds.toArray(), ",");
                            fetchGroupInfo(targetIds);
                            return;
                        }

                        String oldTargetIdsStr = (String) PrefsUtil.get(getContext(),"targetIds","");
                        List<String> oldTargetIds =  new ArrayList<>();
                        if(oldTargetIdsStr != null) {
                            oldTargetIds = Arrays.asList(oldTargetIdsStr.split(","));
                        }

                        List<String> newIds =  ListDiffUtil.difference(newTargetIds,oldTargetIds);

                        if(newIds.size() > 0) {
                            // The preference is rewritten only when new ids were found. It then
                            // holds the full current list rather than just the new ids, so the
                            // next comparison is made against everything seen now.
                            PrefsUtil.put(getContext(),"targetIds",StringUtils.join(newTargetIds.toArray(), ","));

                            String targetIds = StringUtils.join(newIds.toArray(), ",");
                            fetchGroupInfo(targetIds);
                        }
                    }

                } catch (Exception e) {
                    // Any failure in this callback is only printed. conversationCount may already
                    // hold the new count by then, so the same count will not trigger another
                    // fetch.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.GROUP);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadConversations(true);
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Sends the ids to the chatGroupInfo API through ApiClient. Only onJson acts on the reply;
     * text and error replies leave the group cache unchanged.
     */
    private void fetchGroupInfo(String targetIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupIds", targetIds);
        ApiClient.request(getActivity(), "chatGroupInfo", map, new JsonListener() {
            @Override
            public void onText(String errMsg) {
            }
            @Override
            public void onJson(JSONObject jsonObject) {
                // Also kept in a field; the handler reads the response carried by the message.
                groupInfo = jsonObject;
                // The message uses what = 0 and carries the response as obj, which is the only
                // part groupInfoHandler reads.
                groupInfoHandler.obtainMessage(0, jsonObject).sendToTarget();
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The behavior listener is set in onCreate, so it is in place before the list view exists
        // and can be tapped.
        RongIM.setConversationListBehaviorListener(new ConversationListBehavior());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LawpaApplication.setMessageReceiver(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen reloads the list, which fetches only if group conversations
        // appeared or disappeared meanwhile.
        loadConversations(false);
        LawpaApplication.setMessageReceiver(this);
        // The page name here must match the one in onPause so that Umeng can pair the start and
        // end of the visit.
        MobclickAgent.onPageStart("LawyerMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LawyerMsgFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both hiding and showing reset the extensions to the lawyer set, whichever set the last
        // tap chose.
        useLawyerExtensions();
        if(!hidden) {
            LawpaApplication.setMessageReceiver(this);
            loadConversations(false);
        }
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        // Every incoming message reloads the list, but a fetch follows only when the group
        // conversation count differs.
        loadConversations(false);
        return false;
    }

    public boolean isNumeric(String str){
        // The pattern must match the whole string and accepts digits only: "10086" is numeric,
        // while "10a" and "+86" are not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches()){
            return false;
        }
        return true;
    }

    /**
     * Finds the first DefaultExtensionModule registered with RongExtensionManager and replaces it
     * with a ChatExtensionModule. If there is no module list, or it contains no default module,
     * nothing is changed.
     */
    public void useLawyerExtensions(){
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if(moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
            }
        }
    }

    /**
     * Same swap as useLawyerExtensions, but registers MessageExtensionModule.
     */
    public void useUserExtensions(){
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if(moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MessageExtensionModule());
            }
        }
    }
}
