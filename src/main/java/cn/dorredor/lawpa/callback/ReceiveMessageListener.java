package cn.dorredor.lawpa.callback;

import io.rong.imlib.model.Message;

/**
 * A screen that wants each chat message LawpaApplication receives (registered with
 * LawpaApplication.setMessageListener).
 */
public interface ReceiveMessageListener {
    void onReceive(Message message);
}
