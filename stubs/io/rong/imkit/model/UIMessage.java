// Stand-in for RongCloud IMKit 2.x io.rong.imkit.model.UIMessage: a message as one row of the
// conversation screen (handed to the message providers).
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
    private final Message message;

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    private UIMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
