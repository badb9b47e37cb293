package cn.dorredor.lawpa.callback;

/**
 * No-argument notification, used by LawyerMsgFragment to tell the lawyer MainActivity.
 */
public interface FinishCallback {
    void onFinish();
}
