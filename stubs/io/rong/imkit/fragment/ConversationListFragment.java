// Stand-in for RongCloud IMKit 2.x io.rong.imkit.fragment.ConversationListFragment: lists the signed-in
// user's conversations of the types named in its uri (title, last message summary through the
// registered provider, time, unread count) and opens a conversation on click, after asking
// RongIM.ConversationListBehaviorListener. Its layout is the app's rc_fr_conversationlist (ListView
// rc_list) when the app has one, else a bare ListView.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private ConversationAdapter adapter;
    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    /** rong://<package>/...?<type name>=false&...: the conversation types to list. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int layout = context.getResources().getIdentifier("rc_fr_conversationlist", "layout", context.getPackageName());
        if (layout == 0) {
            return new ListView(context);
        }
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int listId = view.getResources().getIdentifier("rc_list", "id", view.getContext().getPackageName());
        ListView list = view instanceof ListView ? (ListView) view : (ListView) view.findViewById(listId);
        adapter = new ConversationAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), row, UIConversation.obtain(conversation))) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getTargetId(), titleOf(conversation));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                // A long click the listener does not consume does nothing here, whereas IMKit then
                // offers to pin or remove the conversation.
                return listener != null
                        && listener.onConversationLongClick(getActivity(), row, UIConversation.obtain(conversations.get(position)));
            }
        });
        RongIM.getInstance().addStoreObserver(storeObserver);
        reload();
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeStoreObserver(storeObserver);
        super.onDestroyView();
    }

    private void reload() {
        if (adapter == null) {
            return;
        }
        conversations.clear();
        conversations.addAll(RongIM.getInstance().getConversations(listedTypes()));
        adapter.notifyDataSetChanged();
    }

    private Conversation.ConversationType[] listedTypes() {
        List<Conversation.ConversationType> types = new ArrayList<Conversation.ConversationType>();
        if (uri != null) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                // Only the presence of a type's parameter counts here and its value is ignored, so
                // every named type is listed one conversation per row; in IMKit a value of "true"
                // folds all conversations of that type into one aggregated row. When no type is
                // named, this stub lists the conversations of all types.
                if (uri.getQueryParameter(type.getName()) != null) {
                    types.add(type);
                }
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }

    private static String titleOf(Conversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(conversation.getTargetId());
            if (group != null && group.getName() != null) {
                return group.getName();
            }
        }
        return conversation.getConversationTitle() != null ? conversation.getConversationTitle() : conversation.getTargetId();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CharSequence summaryOf(Message message) {
        IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
        if (provider == null) {
            return "[" + message.getObjectName() + "]";
        }
        SpannableStringBuilder summary = new SpannableStringBuilder();
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        String sender = RongIM.getInstance().getSenderName(message);
        if (tag.showSummaryWithName() && sender != null) {
            summary.append(sender).append(": ");
        }
        summary.append(provider.getContentSummary(message.getContent()));
        return summary;
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows carry only the title, summary and time as text; IMKit also shows the
            // conversation's portrait.
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);

            Conversation conversation = conversations.get(position);
            Message latest = conversation.getLatestMessage();
            TextView title = new TextView(context);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            String text = titleOf(conversation);
            if (conversation.getUnreadMessageCount() > 0) {
                text += " (" + conversation.getUnreadMessageCount() + ")";
            }
            title.setText(text);
            row.addView(title);
            if (latest != null) {
                TextView summary = new TextView(context);
                summary.setSingleLine(true);
                summary.setText(summaryOf(latest));
                row.addView(summary);
                TextView time = new TextView(context);
                time.setText(TimeUtils.formatData(latest.getSentTime()));
                row.addView(time);
            }
            return row;
        }
    }
}
