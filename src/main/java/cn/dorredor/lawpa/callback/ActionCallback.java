package cn.dorredor.lawpa.callback;

/**
 * No-argument notification, used by AdviceFreeDetailActivity to tell the home tab.
 */
public interface ActionCallback {
    void onAction();
}
