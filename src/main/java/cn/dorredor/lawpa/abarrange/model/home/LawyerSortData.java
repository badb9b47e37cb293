/*
 * Holds one page of lawyer entries as the data member of LawyerSortValue. lawyerlist holds
 * LawyerSortBean items, and total is an int that reads 0 when absent.
 */
package cn.dorredor.lawpa.abarrange.model.home;

import java.util.List;

public class LawyerSortData {
    private List<LawyerSortBean> lawyerlist;
    private int total;

    public List<LawyerSortBean> getLawyerlist() {
        return lawyerlist;
    }

    public int getTotal() {
        return total;
    }

    public void setLawyerlist(List<LawyerSortBean> lawyerlist) {
        this.lawyerlist = lawyerlist;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
