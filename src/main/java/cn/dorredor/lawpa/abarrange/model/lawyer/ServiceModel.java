package cn.dorredor.lawpa.abarrange.model.lawyer;

import java.util.List;

/**
 * One page of lawyer services (serviceitems of the lawyer): {list, total}.
 */
public class ServiceModel implements IInfoModel {

    private int total;
    private List<ServiceBean> list;

    public int getTotal() {
        return total;
    }

    public List<ServiceBean> getList() {
        return list;
    }

    @Override
    public int getItemType() {
        return TYPE_SERVICE;
    }
}
