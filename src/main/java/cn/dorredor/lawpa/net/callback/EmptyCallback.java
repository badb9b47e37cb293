/*
 * Declares no methods, so any class can implement it; CodeListener.onResult takes it.
 */
package cn.dorredor.lawpa.net.callback;

public interface EmptyCallback {
}
