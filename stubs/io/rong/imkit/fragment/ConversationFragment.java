// Stand-in for RongCloud IMKit 2.x io.rong.imkit.fragment.ConversationFragment: one conversation's
// screen. It draws each message through the provider registered for its content class (newView /
// bindView, click and long click), has the input bar (RongExtension: a text field that sends a
// TextMessage, and the plugin buttons of the registered extension modules) and redraws as messages
// arrive. The conversation comes from setUri (rong://<package>/conversation/<type>?targetId=..) or the
// host activity's intent data; the "targetId" argument, when set, names the target.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {
    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<Message> messages = new ArrayList<Message>();
    private final List<IPluginModule> plugins = new ArrayList<IPluginModule>();
    private MessageAdapter adapter;
    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri data = uri != null ? uri : getActivity().getIntent().getData();
        conversationType = Conversation.ConversationType.PRIVATE;
        if (data != null) {
            Conversation.ConversationType type = Conversation.ConversationType.fromName(data.getLastPathSegment());
            if (type != null) {
                conversationType = type;
            }
            targetId = data.getQueryParameter("targetId");
        }
        if (getArguments() != null && getArguments().getString("targetId") != null) {
            targetId = getArguments().getString("targetId");
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setDivider(null);
        list.setStackFromBottom(true);
        list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        plugins.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            plugins.addAll(module.getPluginModules(conversationType));
        }
        RongExtension extension = new RongExtension(context);
        extension.setConversation(this, conversationType, targetId, plugins);
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        RongIM.getInstance().addStoreObserver(storeObserver);
        reload();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().setOpenConversation(conversationType, targetId);
    }

    @Override
    public void onPause() {
        RongIM.getInstance().setOpenConversation(null, null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeStoreObserver(storeObserver);
        super.onDestroyView();
    }

    /** Hands results of activities started by plugins (through this fragment) back to the plugins. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every plugin here gets every activity result with the request code unchanged, unlike
        // IMKit, where RongExtension puts the plugin's position into the request code and hands
        // the result only to the plugin that started the activity.
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void reload() {
        messages.clear();
        messages.addAll(RongIM.getInstance().getMessages(conversationType, targetId));
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            final Message message = messages.get(position);
            final IContainerItemProvider.MessageProvider provider =
                    RongIM.getInstance().getMessageTemplate(message.getContent().getClass());

            LinearLayout row;
            View content;
            if (convertView != null && convertView.getTag() == provider && provider != null) {
                row = (LinearLayout) convertView;
                content = row.getChildAt(1);
            } else {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                row.setTag(provider);
                row.addView(new TextView(context));
                if (provider == null) {
                    content = new TextView(context);
                } else {
                    content = provider.newView(context, row);
                }
                row.addView(content);
            }

            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean mine = message.getSenderUserId() != null
                    && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId());
            if (tag != null && tag.centerInHorizontal()) {
                row.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                row.setGravity(mine ? Gravity.END : Gravity.START);
            }
            // The row shows the sender's name as a plain text line where IMKit draws the sender's
            // portrait; a provider whose @ProviderTag sets showPortrait false hides that line
            // here.
            TextView sender = (TextView) row.getChildAt(0);
            sender.setVisibility(tag == null || tag.showPortrait() ? View.VISIBLE : View.GONE);
            sender.setText(RongIM.getInstance().getSenderName(message));

            if (provider == null) {
                ((TextView) content).setText("[" + message.getObjectName() + "]");
                return row;
            }
            final UIMessage uiMessage = UIMessage.obtain(message);
            provider.bindView(content, position, message.getContent(), uiMessage);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onItemClick(v, position, message.getContent(), uiMessage);
                }
            });
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    provider.onItemLongClick(v, position, message.getContent(), uiMessage);
                    return true;
                }
            });
            return row;
        }
    }
}
