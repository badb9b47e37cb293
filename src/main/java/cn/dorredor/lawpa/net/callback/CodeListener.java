/*
 * Reports an integer code alone, or together with an EmptyCallback result.
 */
package cn.dorredor.lawpa.net.callback;

public interface CodeListener {
    void onCode(int code);

    void onResult(EmptyCallback result, int code);

}
