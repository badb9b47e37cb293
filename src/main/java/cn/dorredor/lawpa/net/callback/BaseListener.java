/*
 * Request callbacks: a text message, a throwable with a cache flag, cancellation data and
 * completion.
 */
package cn.dorredor.lawpa.net.callback;

public interface BaseListener {
    void onMessage(String error);
    void onThrowable(Throwable throwable, boolean isCache);
    void onData(org.xutils.common.Callback.CancelledException data);
    void onDone();
}
