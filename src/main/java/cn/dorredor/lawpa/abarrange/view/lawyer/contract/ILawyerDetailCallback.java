package cn.dorredor.lawpa.abarrange.view.lawyer.contract;

import cn.dorredor.lawpa.abarrange.model.lawyer.IInfoModel;

/**
 * Receives the lawyer detail modules LawyerDetailPresenter loads.
 */
public interface ILawyerDetailCallback {

    /** A module's page has arrived; its getItemType() says which module. */
    void onInfoChanged(IInfoModel model);

    void onRelease();
}
