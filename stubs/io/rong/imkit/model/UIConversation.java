// Stand-in for RongCloud IMKit 2.x io.rong.imkit.model.UIConversation: a conversation as one row of the
// conversation list (handed to RongIM.ConversationListBehaviorListener).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation conversation;

    public static UIConversation obtain(Conversation conversation) {
        return new UIConversation(conversation);
    }

    private UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }
}
