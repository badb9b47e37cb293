package cn.dorredor.lawpa.abarrange.view.home.contract;

import cn.dorredor.lawpa.abarrange.model.home.IHomeModel;
import cn.dorredor.lawpa.abarrange.model.home.NavBean;
import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;

import java.util.List;

/**
 * What the home page shows of what HomePresenter loads.
 */
public interface HomeView {

    /** The home list: banner, hot case types, recommended lawyers and boutique Q&A rows. */
    void showHomePages(List<IHomeModel> models);

    /** The header: its text and background picture. */
    void showTopBanner(NavBean nav);

    /** The basic services, as a grid and as a bar. */
    void showServiceGrid(List<HomeServiceBean> services);

    /** The upgrade services. */
    void showRecommendList(List<HomeServiceBean> services);

    void onLoadFailed();
}
