// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongIM: an in-process, in-memory IM (no server, no
// native code). It keeps the registered message types and templates (providers), the conversations
// and messages of the signed-in user, the group info cache and the listeners. Conversations open in
// the app's conversation screen through rong://<package>/conversation/<type>?targetId=..&title=..
// A message from the other side (what the server would push) comes in through pushMessage(..).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIM {

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        /** Return true to consume the click; false lets the list open the conversation. */
        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public interface OnReceiveUnreadCountChangedListener {
        /** @param count the total unread count of the conversation types given at registration */
        void onMessageIncreased(int count);
    }

    /** The messages and conversations of one user. */
    private static class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
        final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
    }

    private static final RongIM INSTANCE = new RongIM();

    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<String, Class<? extends MessageContent>>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<Class<?>, IContainerItemProvider.MessageProvider<?>>();
    private final Map<String, Store> stores = new HashMap<String, Store>();
    private final Map<String, Group> groupCache = new HashMap<String, Group>();
    private final Map<String, String> titles = new HashMap<String, String>();
    private final List<Runnable> storeObservers = new CopyOnWriteArrayList<Runnable>();

    private boolean connected;
    private String currentUserId;
    private UserInfo currentUserInfo;
    private String openConversationKey;
    private int nextMessageId = 1;
    private OnReceiveUnreadCountChangedListener unreadListener;
    private Conversation.ConversationType[] unreadTypes;

    private RongIM() {
        registerType(TextMessage.class);
        registerType(ImageMessage.class);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ connection

    /** Any non-empty token connects; the user id is the current user info's id (else the token). */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        String userId;
        synchronized (INSTANCE) {
            UserInfo me = INSTANCE.currentUserInfo;
            userId = me != null && me.getUserId() != null ? me.getUserId() : token;
            INSTANCE.currentUserId = userId;
            INSTANCE.connected = true;
        }
        INSTANCE.notifyConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess((Object) userId);
        }
        INSTANCE.changed();
    }

    public void disconnect() {
        synchronized (this) {
            connected = false;
        }
        notifyConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /**
     * Reports a connection status to the listener, e.g. KICKED_OFFLINE_BY_OTHER_CLIENT as the server
     * would when the same account signs in elsewhere (that one also disconnects).
     */
    public void notifyConnectionStatus(final RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            synchronized (this) {
                connected = false;
            }
        }
        final RongIMClient.ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(status);
                }
            });
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** The sender's name: the current user's for own messages, else the user info the body carries. */
    public String getSenderName(Message message) {
        UserInfo info = message.getContent() == null ? null : message.getContent().getUserInfo();
        if (message.getSenderUserId() != null && message.getSenderUserId().equals(getCurrentUserId())) {
            info = currentUserInfo;
        }
        return info != null && info.getName() != null ? info.getName() : message.getSenderUserId();
    }

    // ------------------------------------------------------------------ registrations

    /** Lets messages of this type (named by its @MessageTag) be decoded when they arrive. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        INSTANCE.registerType(type);
    }

    private synchronized void registerType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    /** The provider draws the content class named by its @ProviderTag (a later one replaces an earlier). */
    public synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        templates.put(tag.messageContent(), provider);
    }

    /** The provider registered for this content class, or null. */
    public synchronized IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentClass) {
        return templates.get(contentClass);
    }

    // ------------------------------------------------------------------ opening conversations

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** Opens the app's conversation screen through the rong://<package>/conversation/<type> intent. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (title != null && title.length() > 0) {
            synchronized (this) {
                titles.put(key(type, targetId), title);
                Conversation conversation = store().conversations.get(key(type, targetId));
                if (conversation != null) {
                    conversation.setConversationTitle(title);
                }
            }
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    // ------------------------------------------------------------------ group cache

    public void refreshGroupInfoCache(Group group) {
        synchronized (this) {
            groupCache.put(group.getId(), group);
        }
        changed();
    }

    public synchronized Group getGroupInfo(String groupId) {
        return groupCache.get(groupId);
    }

    // ------------------------------------------------------------------ store queries

    /** The signed-in user's conversations of the given types (all types when none given), newest first. */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        callback.onSuccess(getConversations(types));
    }

    public synchronized List<Conversation> getConversations(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = types == null ? null : Arrays.asList(types);
        List<Conversation> list = new ArrayList<Conversation>();
        for (Conversation conversation : store().conversations.values()) {
            if (wanted == null || wanted.isEmpty() || wanted.contains(conversation.getConversationType())) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /**
     * Up to count messages of the conversation older than oldestMessageId (-1: from the newest),
     * newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, RongIMClient.ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<Message>();
        synchronized (this) {
            List<Message> all = store().messages.get(key(type, targetId));
            if (all != null) {
                for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message message = all.get(i);
                    if (oldestMessageId < 0 || message.getMessageId() < oldestMessageId) {
                        result.add(message);
                    }
                }
            }
        }
        callback.onSuccess(result);
    }

    /** All messages of the conversation, oldest first (what the conversation screen shows). */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> all = store().messages.get(key(type, targetId));
        return all == null ? new ArrayList<Message>() : new ArrayList<Message>(all);
    }

    // ------------------------------------------------------------------ sending and receiving

    /**
     * Stores the message in its conversation as sent by the signed-in user, then reports onAttached
     * and onSuccess (the receive listener hears only messages from the other side).
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        RongIMClient.ErrorCode error = null;
        if (message.getTargetId() == null || message.getConversationType() == null || message.getContent() == null) {
            error = RongIMClient.ErrorCode.PARAMETER_ERROR;
        } else if (!isConnected()) {
            error = RongIMClient.ErrorCode.NOT_CONNECTED;
        }
        if (error != null) {
            if (callback != null) {
                final RongIMClient.ErrorCode code = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message, code);
                    }
                });
            }
            return;
        }
        store(message, getCurrentUserId(), false);
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onAttached(message);
                    callback.onSuccess(message);
                }
            });
        }
    }

    /**
     * A message arrives from the other side, as the server would push it: it is stored in its
     * conversation (counted unread unless that conversation is on screen), shown by open screens and
     * handed to the receive listener.
     */
    public Message pushMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                               MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        store(message, senderUserId, true);
        deliver(message);
        return message;
    }

    /**
     * The same, with the body given as on the wire: the object name of a registered type (its
     * @MessageTag value, e.g. "RC:TxtMsg") and the JSON its byte[] constructor decodes.
     */
    public Message pushMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                               String objectName, String json) {
        Class<? extends MessageContent> contentClass;
        synchronized (this) {
            contentClass = messageTypes.get(objectName);
        }
        if (contentClass == null) {
            throw new IllegalArgumentException("message type not registered: " + objectName);
        }
        MessageContent content;
        try {
            content = contentClass.getConstructor(byte[].class).newInstance((Object) json.getBytes(StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot decode " + objectName, e);
        }
        return pushMessage(type, targetId, senderUserId, content);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        synchronized (this) {
            unreadListener = listener;
            unreadTypes = types;
        }
        changed();
    }

    /** The conversation screen on display: its messages are read as they arrive. Null type clears. */
    public void setOpenConversation(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            openConversationKey = type == null ? null : key(type, targetId);
            Conversation conversation = openConversationKey == null ? null : store().conversations.get(openConversationKey);
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
        changed();
    }

    /** Runs on the main thread after every change of the store or the group cache (open screens redraw). */
    public void addStoreObserver(Runnable observer) {
        storeObservers.add(observer);
    }

    public void removeStoreObserver(Runnable observer) {
        storeObservers.remove(observer);
    }

    // ------------------------------------------------------------------ internals

    private void store(Message message, String senderUserId, boolean countUnread) {
        synchronized (this) {
            String key = key(message.getConversationType(), message.getTargetId());
            message.setMessageId(nextMessageId++);
            message.setSenderUserId(senderUserId);
            message.setSentTime(System.currentTimeMillis());
            Store store = store();
            Conversation conversation = store.conversations.get(key);
            if (conversation == null) {
                conversation = new Conversation(message.getConversationType(), message.getTargetId());
                conversation.setConversationTitle(titles.get(key));
                store.conversations.put(key, conversation);
                store.messages.put(key, new ArrayList<Message>());
            }
            store.messages.get(key).add(message);
            conversation.setLatestMessage(message);
            if (countUnread && !key.equals(openConversationKey)) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        changed();
    }

    private void deliver(final Message message) {
        final RongIMClient.OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(message, 0);
                }
            });
        }
    }

    /** Tells the open screens and the unread listener that the store changed. */
    private void changed() {
        final OnReceiveUnreadCountChangedListener listener;
        int unread = 0;
        synchronized (this) {
            listener = unreadListener;
            if (listener != null) {
                List<Conversation.ConversationType> types = unreadTypes == null ? null : Arrays.asList(unreadTypes);
                for (Conversation conversation : store().conversations.values()) {
                    if (types == null || types.isEmpty() || types.contains(conversation.getConversationType())) {
                        unread += conversation.getUnreadMessageCount();
                    }
                }
            }
        }
        final int count = unread;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMessageIncreased(count);
                }
                for (Runnable observer : storeObservers) {
                    observer.run();
                }
            }
        });
    }

    /** The signed-in user's store (the last user who connected). */
    private Store store() {
        String user = currentUserId == null ? "" : currentUserId;
        Store store = stores.get(user);
        if (store == null) {
            store = new Store();
            stores.put(user, store);
        }
        return store;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
