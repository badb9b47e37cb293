package cn.dorredor.lawpa.abarrange.model.home;

import java.util.List;

/**
 * Holds one page of boutique entries as the data member of BoutiqueQaValue. total is an int kept
 * apart from the list, so it reads 0 when absent.
 */
public class BoutiqueQaData {
    private List<BoutiqueQaBean> list;
    private int total;

    public List<BoutiqueQaBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<BoutiqueQaBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
