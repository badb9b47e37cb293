// Stand-in for RongCloud IMLib 2.x io.rong.imlib.RongIMClient: only the callback and listener types the
// app uses. The in-memory IM itself lives in io.rong.imkit.RongIM (no server, no native code).
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    /** Result of an asynchronous IM call. */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Result of connect. The stand-in calls onSuccess(Object) with the user id, which by default
     * hands it on to onSuccess(String), so callers may override either form.
     */
    public static abstract class ConnectCallback {
        public void onSuccess(Object userId) {
            onSuccess((String) userId);
        }

        public void onSuccess(String userId) {
        }

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        /** No connection: connect was not called, failed, or disconnect/logout followed. */
        NOT_CONNECTED,
        /** A missing target id, conversation type or content. */
        PARAMETER_ERROR
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many more messages of the same batch follow (always 0 here: the
         *             stand-in delivers messages one by one)
         */
        boolean onReceived(Message message, int left);
    }
}
