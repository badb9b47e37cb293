package cn.dorredor.lawpa.listener;

import io.rong.imlib.model.Message;

/**
 * A screen that wants the chat messages LawpaApplication receives (registered through its static
 * setters). Same contract as RongIM's receive listener: left is how many messages of the batch
 * follow; the return value is not used.
 */
public interface FragmentLifecycle {
    boolean onReceived(Message message, int left);
}
