package cn.dorredor.lawpa.abarrange.model.home;

import java.util.List;

/**
 * Banner envelope {result, msg, data: [BannerBean]}; the list is reached through getBannerBean.
 * Shown in the home list as TYPE_BANNER.
 */
public class BannerValue implements IHomeModel {

    private int result;
    private String msg;
    private List<BannerBean> data;

    public List<BannerBean> getBannerBean() {
        return data;
    }

    @Override
    public int getItemType() {
        return TYPE_BANNER;
    }
}
