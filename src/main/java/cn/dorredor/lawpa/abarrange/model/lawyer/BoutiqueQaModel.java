package cn.dorredor.lawpa.abarrange.model.lawyer;

import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQaBean;

import java.util.List;

/**
 * One page of a lawyer's boutique Q&A (BoutiqueQa/getList): {list, total}.
 */
public class BoutiqueQaModel implements IInfoModel {

    private int total;
    private List<BoutiqueQaBean> list;

    public int getTotal() {
        return total;
    }

    public List<BoutiqueQaBean> getList() {
        return list;
    }

    @Override
    public int getItemType() {
        return TYPE_BOUTIQUE_QA;
    }
}
