package cn.dorredor.lawpa.callback;

/**
 * No-argument notification between the main activities and their tab fragments.
 */
public interface DismissCallback {
    void onDismiss();
}
