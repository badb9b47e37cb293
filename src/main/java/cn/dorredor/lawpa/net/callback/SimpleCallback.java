/*
 * Two callbacks: a start signal and a text message, with no result type.
 */
package cn.dorredor.lawpa.net.callback;

public interface SimpleCallback {
    void onStart();
    void onMessage(String msg);
}
