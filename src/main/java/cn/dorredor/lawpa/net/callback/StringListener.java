/*
 * Splits an outcome into a success string and an error string.
 */
package cn.dorredor.lawpa.net.callback;

public interface StringListener {
    void onSuccess(String string);
    void onError(String error);
}
