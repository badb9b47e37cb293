/*
 * Aggregate data holder that ties one advice record (Info) to its recommendation blocks: a single
 * Recommend, a BottomRecommend, a list of BackRecommend and a list of LawyerSortBean, plus two
 * flags, a limit and a tip string. Every accessor reads or writes its field directly with no
 * checks. Lists and nested objects therefore stay null until a setter runs, limit defaults to 0
 * and both booleans default to false.
 */
package cn.dorredor.lawpa.abarrange.model.advice.free;

import cn.dorredor.lawpa.abarrange.model.home.LawyerSortBean;

import java.util.List;

/**
 * describe： 律帮免费版
 */
public class FreeAdviceBean {

    private Info info;
    private String tips;
    /**
     * Both boolean fields are read through getIs_collect and getIs_timeout rather than an
     * is-prefixed accessor.
     */
    private boolean is_collect;
    /**
     * When never set, limit reads as 0, which callers cannot tell apart from an explicit zero.
     */
    private int limit;
    private boolean is_timeout;
    private List<BackRecommend> back_recommend;
    private BottomRecommend bottom_recommend;
    private Recommend recommend;
    private List<LawyerSortBean> recommend_lawyer;

    public List<BackRecommend> getBack_recommend() {
        return back_recommend;
    }

    public BottomRecommend getBottom_recommend() {
        return bottom_recommend;
    }

    public Info getInfo() {
        return info;
    }

    public boolean getIs_collect() {
        return is_collect;
    }

    public boolean getIs_timeout() {
        return is_timeout;
    }

    public int getLimit() {
        return limit;
    }

    public Recommend getRecommend() {
        return recommend;
    }

    public List<LawyerSortBean> getRecommend_lawyer() {
        return recommend_lawyer;
    }

    public String getTips() {
        return tips;
    }

    public void setBack_recommend(List<BackRecommend> back_recommend) {
        this.back_recommend = back_recommend;
    }

    public void setBottom_recommend(BottomRecommend bottom_recommend) {
        this.bottom_recommend = bottom_recommend;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }

    public void setIs_timeout(boolean is_timeout) {
        this.is_timeout = is_timeout;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    public void setRecommend_lawyer(List<LawyerSortBean> recommend_lawyer) {
        this.recommend_lawyer = recommend_lawyer;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

}
