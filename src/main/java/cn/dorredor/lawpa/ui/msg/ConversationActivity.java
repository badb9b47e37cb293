package cn.dorredor.lawpa.ui.msg;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The chat screen. RongIM opens it through rong://<package>/conversation/<type>?targetId=..&title=..
 * It hosts the IM conversation fragment, whose plugins read the arguments "targetId" and "result"
 * (the enterGroup reply of a group chat). The open conversation's target is kept for the screens
 * started from the chat (getTargetId, getAdviceNo: group chats are named by their advice_no).
 */
public class ConversationActivity extends BaseActivity {
    private static String targetId;
    private static String adviceNo;

    public static String getTargetId() {
        return targetId;
    }

    public static String getAdviceNo() {
        return adviceNo;
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_msg_conversation);
        ActivityStack.getInstance().addActivity(this);

        Uri uri = getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        adviceNo = targetId;
        boolean group = Conversation.ConversationType.GROUP.getName().equals(uri.getLastPathSegment());

        // Without a title the group's cached name is shown.
        String title = uri.getQueryParameter("title");
        if (TextUtils.isEmpty(title) && group) {
            Group info = RongIM.getInstance().getGroupInfo(targetId);
            if (info != null) {
                title = info.getName();
            }
        }
        setTitleText(title);

        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.conversation_fl_container);
        if (fragment == null) {
            fragment = new ConversationFragment();
            Bundle arguments = new Bundle();
            arguments.putString("targetId", targetId);
            fragment.setArguments(arguments);
            fragment.setUri(uri);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.conversation_fl_container, fragment)
                    .commit();
        }
        if (group) {
            enterGroup(fragment.getArguments());
        }
    }

    /**
     * The enterGroup reply (chat state and the consultation, payadviceInfo) becomes the fragment's
     * "result" argument; until it arrives, or if it fails, "result" stays unset.
     */
    private void enterGroup(final Bundle arguments) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", targetId);
        ApiClient.request(this, "enterGroup", params, false, new JsonListener() {
            @Override
            public void onText(String text) {
            }

            @Override
            public void onJson(JSONObject json) {
                arguments.putString("result", json.toString());
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
