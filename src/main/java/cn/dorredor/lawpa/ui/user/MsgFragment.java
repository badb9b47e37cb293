/*
 * Extends the chat library's conversation list to show group conversations, fill the library's
 * group-info cache with a title and avatar for each group, and switch between the list and a login
 * hint. On view creation, resume, unhide and each received message, loadConversations reads the
 * group conversations; when their count changes it collects their target ids and fetches info
 * either for all of them or only for ids not yet saved in preferences. fetchGroupInfo stores the
 * reply in groupInfoJson and posts message 0 to groupInfoHandler, which refreshes the cache and
 * saves the current ids as one comma-joined preference. Taps on a conversation or portrait swap
 * the registered DefaultExtensionModule for one of two project modules, and return false so the
 * library still handles the tap.
 */
package cn.dorredor.lawpa.ui.user;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.user.UserBean;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.listener.FragmentLifecycle;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.ListDiffUtil;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.ui.user.msg.extension.BasicExtensionModule;
import cn.dorredor.lawpa.ui.user.msg.extension.MessageExtensionModule;

import com.gyf.immersionbar.ImmersionBar;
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

public class MsgFragment extends ConversationListFragment implements FragmentLifecycle {
    private TextView loginHintView;
    private ListView conversationListView;
    /**
     * Last reply from the chatGroupInfo request. It is written in the network callback and read by
     * handler case 0, which expects a "list" object keyed by group id.
     */
    private JSONObject groupInfoJson;
    /**
     * Target ids from the last conversation list whose size differed from conversationCount. The
     * list is rebuilt in place and is also the source of the saved "targetIds" preference.
     */
    private List<String> conversationTargetIds = new ArrayList<>();
    private int conversationCount;
    /**
     * Handler codes: 0 applies groupInfoJson to the group cache and saves the ids, 1 shows the
     * list and hides the hint, 2 does the reverse. Posting through the handler runs this work on
     * the looper of the thread that created the fragment, not on the callback's thread.
     */
    private Handler groupInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // If "list" is missing, the outer catch skips the whole block, so nothing
                        // is cached and the ids are not saved.
                        JSONObject groupList = groupInfoJson.getJSONObject("list");
                        Iterator<String> keys = groupList.keys();
                        while (keys.hasNext()) {
                            // A separate try for each group means one bad entry skips only that
                            // group.
                            try {
                                String groupId = keys.next();
                                JSONObject item = groupList.getJSONObject(groupId);
                                String name = "";
                                String imagePath = "http://oss.appsite.example/Default/avatar.png";
                                String role = "律师";
                                String serviceItemName = "";
                                // Role is read on its own so that a missing role keeps the default
                                // role text instead of abandoning the rest of the fields.
                                try {
                                    role = item.getString("role");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // These three reads stop at the first missing field. Values
                                // already read are kept and the rest keep their defaults. For
                                // example, a missing avatarobject leaves the name set but keeps
                                // the default image and an empty service item name.
                                try {
                                    name = item.getString("realname") + role;
                                    imagePath = item.getString("avatarobject");
                                    serviceItemName = item.getString("serviceitemname");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The group title is name, " - ", then the service item name. For
                                // example, realname "Li", role "R" and service item "S" give "LiR
                                // - S".
                                RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, name + " - " + serviceItemName, Uri.parse(imagePath)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        //存储targetIds至本地
                        PrefsUtil.put(getContext(), "targetIds", StringUtils.join(conversationTargetIds.toArray(), ","));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    conversationListView.setVisibility(View.VISIBLE);
                    loginHintView.setVisibility(View.GONE);
                    break;
                case 2:
                    conversationListView.setVisibility(View.GONE);
                    loginHintView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 获取当前会话列表
     */
    private void loadConversations(final boolean isNetwork) {
        // The last argument limits the query to GROUP conversations, so private chats never reach
        // this callback.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {
                try {
                    int count = conversationList.size();
                    // Work happens only when the count differs from the last count seen by this
                    // instance, so leaving one group and later joining another is noticed.
                    // Because the field starts at 0, an empty list never triggers a fetch.
                    if (count != conversationCount) {
                        // The count is recorded before any request is made, so a failed fetch is
                        // not retried until the count changes again.
                        conversationCount = count;
                        conversationTargetIds.clear();
                        //存储所有grouopId
                        for (int i = 0; i < count; i++) {
                            Conversation conversation = conversationList.get(i);
                            String targetId = conversation.getTargetId();
                            conversationTargetIds.add(targetId);
                        }

                        // With isNetwork true, which only onViewCreated uses for a signed-in user,
                        // info for every id is requested regardless of what was saved.
                        if (isNetwork) {
                            String targetIds = StringUtils.join(conversationTargetIds.toArray(), ",");
                            fetchGroupInfo(targetIds);
                        } else {
                            //从本地读取targetIds
                            String ids = (String) PrefsUtil.get(getContext(), "targetIds", "");
                            List<String> savedTargetIds = new ArrayList<>();
                            if (ids != null) {
                                savedTargetIds = Arrays.asList(ids.split(","));
                            }
                            //取得所有新会话ids
                            List<String> newTargetIds = ListDiffUtil.difference(conversationTargetIds, savedTargetIds);
                            if (newTargetIds.size() > 0) {
                                String targetIds = StringUtils.join(newTargetIds.toArray(), ",");
                                fetchGroupInfo(targetIds);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored and conversationCount stays as it was, so the next trigger
            // queries again.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.GROUP);
    }

    /**
     * Sends the comma-joined ids (for example "g1,g2") as groupIds. Only a non-null JSON reply
     * reaches the handler. onText and onJsonError do nothing, so the cache keeps its earlier
     * entries.
     */
    private void fetchGroupInfo(String targetIds) {
        //请求数据
        Map<String, Object> params = new HashMap<>();
        params.put("groupIds", targetIds);
        ApiClient.request(getActivity(), "chatGroupInfo", params, new JsonListener() {
            @Override
            public void onJson(JSONObject jsonObject) {
                // The field is assigned even when the reply is null, but the handler is posted
                // only for a non-null reply.
                groupInfoJson = jsonObject;
                if (jsonObject != null) {
                    groupInfoHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onText(String message) {

            }

            @Override
            public void onJsonError(JSONObject jsonObject) {

            }
        });
    }

    /**
     * matches() needs the whole string to fit "[0-9]*". "123" gives true and "12a" gives false,
     * and the empty string also gives true because * allows zero digits.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


    /**
     * 会话item监听
     */
    private class ConversationBehaviorListener implements RongIM.ConversationListBehaviorListener
    {
        @Override
        public boolean onConversationPortraitClick(final Context context, Conversation.ConversationType conversationType, final String targetId) {
            // Private chats with all-digit target ids get the service module, and all other
            // private chats get the basic one. Every non-private type always gets the basic
            // module.
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                if (isNumeric(targetId)) {
                    //切换为ServiceRCEX
                    useServiceExtensionModule();
                } else {
                    //切换为BasicRCEX
                    useBasicExtensionModule();
                }
            } else {
                useBasicExtensionModule();
            }
            // Returning false leaves the tap unconsumed, so the library's default portrait
            // handling still runs.
            return false;
        }

        @Override
        public boolean onConversationPortraitLongClick(final Context context, Conversation.ConversationType conversationType, final String targetId) {
            return false;
        }

        @Override
        public boolean onConversationLongClick(final Context context, final View view, final UIConversation uiConversation) {
            return false;
        }

        @Override
        public boolean onConversationClick(final Context context, final View view, final UIConversation uiConversation) {

            Conversation.ConversationType conversationType = uiConversation.getConversationType();
            // Uses the same rule as the portrait click, applied to the clicked item's type and
            // target id.
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                String targetId = uiConversation.getConversationTargetId();
                if (isNumeric(targetId)) {
                    //切换为ServiceRCEX
                    useServiceExtensionModule();
                } else {
                    //切换为BasicRCEX
                    useBasicExtensionModule();
                }
            } else {
                useBasicExtensionModule();
            }
            return false;
        }
    }

    /**
     * Finds the first registered module that is a DefaultExtensionModule, unregisters it and
     * registers a BasicExtensionModule. Nothing changes when the module list is null or no such
     * module is registered. Whether a later call finds one again depends on the type of the module
     * registered earlier.
     */
    public void useBasicExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);//移除系统默认的扩展模块。
                RongExtensionManager.getInstance().registerExtensionModule(new BasicExtensionModule());
            }
        }
    }

    /**
     * Same swap as useBasicExtensionModule, but registers MessageExtensionModule.
     */
    public void useServiceExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            // As in the basic variant, nothing is registered unless a DefaultExtensionModule was
            // found and removed.
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);//移除系统默认的扩展模块。
                RongExtensionManager.getInstance().registerExtensionModule(new MessageExtensionModule());
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.background_gray_ed)
                .init();

        // The behavior listener is set through a static RongIM method, so the listener from the
        // most recently created instance replaces any earlier one.
        RongIM.setConversationListBehaviorListener(new ConversationBehaviorListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment with LawpaApplication as the message listener. It is set again
        // on unhide and resume so the registration is restored after another screen has set its
        // own.
        LawpaApplication.setMessageListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so each visibility change tries to reset the extension
        // module to the basic one.
        useBasicExtensionModule();

        if (!hidden) {
            //监听未读消息数量及类型
            LawpaApplication.setMessageListener(this);
            // Passing false requests info only for ids that are not already saved.
            loadConversations(false);
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.background_gray_ed)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.background_gray_ed)
                    .init();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same name. The two names must
        // match for the page to be paired.
        MobclickAgent.onPageEnd("UserMsgFragment");
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        // Every received message rechecks the group list. The return value is false.
        loadConversations(false);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume uses the saved-id comparison, so returning to the screen refetches only for
        // groups not saved before.
        loadConversations(false);
        LawpaApplication.setMessageListener(this);
        MobclickAgent.onPageStart("UserMsgFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up before super.onViewCreated, so they are set before the handler can
        // be posted below.
        conversationListView = findViewById(view, R.id.rc_list);
        loginHintView = findViewById(view, R.id.rc_tv_login);


        loginHintView.setOnClickListener(v -> {
            RouterUtils.navigate("/lawpa/LoginActivity");
        });

        //判断用户是否登录
        UserBean userBean = UserManager.getInstance().getUser();
        // A signed-out user gets the login hint (code 2). A signed-in user triggers a full fetch,
        // but the list is shown only when showConversationList posts code 1.
        if (userBean == null) {
            groupInfoHandler.sendEmptyMessage(2);
        } else {
            loadConversations(true);
        }


        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both methods post to groupInfoHandler instead of touching the views directly, so callers
     * need not be on the handler's thread.
     */
    public void showConversationList() {
        groupInfoHandler.sendEmptyMessage(1);
    }

    public void showLoginHint() {
        groupInfoHandler.sendEmptyMessage(2);
    }
}
