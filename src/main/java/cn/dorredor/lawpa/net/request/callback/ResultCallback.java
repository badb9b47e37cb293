package cn.dorredor.lawpa.net.request.callback;

import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.util.ToastUtil;

import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * Callback of the typed requests (com.zhouyou.http). Override onSuccess; onStart runs before the
 * request and onFinish after the reply. A failed request (result not 1, or no reply) shows its
 * message as a toast.
 */
public abstract class ResultCallback<T> extends SimpleCallBack<T> {

    @Override
    public void onSuccess(T data) {
    }

    public void onFinish() {
    }

    @Override
    public void onError(ApiException e) {
        ToastUtil.show(LawpaApplication.getAppContext(), e.getMessage());
    }

    @Override
    public void onCompleted() {
        onFinish();
    }
}
