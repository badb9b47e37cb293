/*
 * Wraps the lawyer list of one recommend or long-active reply; callers read the lawyers through
 * getLawyerlist.
 */
package cn.dorredor.lawpa.abarrange.model.lawyer;

import java.util.List;

/**
 * Lawyer/recommend and Lawyer/longActive data: {lawyerlist, total}.
 */
public class LawyerRecommendData {

    private List<LawyerRecommendBean> lawyerlist;
    private int total;

    public List<LawyerRecommendBean> getLawyerlist() {
        return lawyerlist;
    }
}
