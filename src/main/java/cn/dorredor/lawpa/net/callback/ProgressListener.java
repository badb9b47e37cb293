/*
 * Declares the same methods as ExtendedListener but is unrelated to it, so neither type is
 * assignable to the other.
 */
package cn.dorredor.lawpa.net.callback;

public interface ProgressListener extends BaseListener {
    void onStart();

    void onProgress(long current, long target, boolean done);

    void onStop();
}
