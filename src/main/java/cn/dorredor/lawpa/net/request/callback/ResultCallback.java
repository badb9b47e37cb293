package cn.dorredor.lawpa.net.request.callback;

import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.util.ToastUtil;

import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * Callback of the typed requests (com.zhouyou.http / d.o.a). Override onSuccess (or the library's
 * g); onStart runs before the request and onFinish after the reply. A failed request (result not
 * 1, or no reply) shows its message as a toast.
 */
public abstract class ResultCallback<T> extends SimpleCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T data) {
    }

    public void onFinish() {
    }

    @Override
    public void f() {
        onStart();
    }

    @Override
    public void g(T data) {
        onSuccess(data);
    }

    @Override
    public void e(ApiException e) {
        ToastUtil.show(LawpaApplication.getAppContext(), e.getMessage());
    }

    @Override
    public void onCompleted() {
        onFinish();
    }
}
