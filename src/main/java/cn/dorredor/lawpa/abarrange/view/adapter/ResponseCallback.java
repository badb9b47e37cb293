package cn.dorredor.lawpa.abarrange.view.adapter;

import cn.dorredor.lawpa.abarrange.model.advice.notbid.NotbidBean;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;

/**
 * Reply of getNotBidAdviceProcess for a service tapped on the lawyer detail page: opens the
 * personal service screen with the process, which offers a new order or continuing the open one.
 */
class ResponseCallback extends ResultCallback<NotbidBean> {
    /** The reply carries the lawyer and the service, so the tapped cell's adapter is not needed. */
    ResponseCallback(ServiceInfoAdapter adapter) {
    }

    @Override
    public void onSuccess(NotbidBean bean) {
        // Back on that screen returns here instead of opening the lawyer page again.
        bean.setFromLawyerDetail(true);
        RouterUtils.navigateWithData("/lawpa/ServicePersonalActivity", bean);
    }
}
