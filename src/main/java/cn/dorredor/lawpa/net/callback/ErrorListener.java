/*
 * Callbacks for start, raw text, a throwable with a cache flag, and cancellation data.
 */
package cn.dorredor.lawpa.net.callback;

public interface ErrorListener {
    void onStart();

    void onText(String text);

    void onThrowable(Throwable throwable, boolean isCache);

    void onData(org.xutils.common.Callback.CancelledException data);
}
