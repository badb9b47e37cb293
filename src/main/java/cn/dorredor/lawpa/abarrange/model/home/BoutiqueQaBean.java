/*
 * Holds one question entry for the home list, tagged TYPE_ADVICE_BOUTIQUE (106). It nests a single
 * BoutiqueQLawyerSolve answer and a map of Lawyer summaries defined as a static inner class. Pages
 * of these entries arrive inside BoutiqueQaData. Getters return the stored objects directly, so
 * lists and maps handed out are the same instances this bean holds.
 */
package cn.dorredor.lawpa.abarrange.model.home;

import java.util.List;
import java.util.Map;

public class BoutiqueQaBean implements IHomeModel {

    private String casetypeid;
    private String cityid;
    private String collection;
    private String ct;
    private String desc;
    private String id;
    /**
     * A primitive boolean, so it defaults to false when absent, while the similar is_hot flag is a
     * String and defaults to null.
     */
    private boolean is_collect;
    private String is_hot;
    private String issue;
    /**
     * Stays null rather than empty when the input has no keywords.
     */
    private List<String> keywords;
    private BoutiqueQLawyerSolve lawyer_solve;
    // 以律师 uid 为键
    private Map<String, Lawyer> lawyers;
    private String page_view;
    private String provinceid;
    /**
     * An int, so a missing count reads as 0 and cannot be told apart from a real zero.
     */
    private int solve_count;
    private String status;
    private String topic_id;
    private String uid;
    private String ut;

    public String getCasetypeid() {
        return casetypeid;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCollection() {
        return collection;
    }

    public String getCt() {
        return ct;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    /**
     * The getIs_ prefix still yields the property name is_collect under JavaBean naming.
     */
    public boolean getIs_collect() {
        return is_collect;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getIssue() {
        return issue;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this bean's contents.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    public BoutiqueQLawyerSolve getLawyer_solve() {
        return lawyer_solve;
    }

    /**
     * Returns the stored map, not a copy, and may return null when no lawyers were set.
     */
    public Map<String, Lawyer> getLawyers() {
        return lawyers;
    }

    public String getPage_view() {
        return page_view;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public int getSolve_count() {
        return solve_count;
    }

    public String getStatus() {
        return status;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getUid() {
        return uid;
    }

    public String getUt() {
        return ut;
    }

    public void setCasetypeid(String casetypeid) {
        this.casetypeid = casetypeid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setLawyer_solve(BoutiqueQLawyerSolve lawyer_solve) {
        this.lawyer_solve = lawyer_solve;
    }

    public void setLawyers(Map<String, Lawyer> lawyers) {
        this.lawyers = lawyers;
    }

    public void setPage_view(String page_view) {
        this.page_view = page_view;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setSolve_count(int solve_count) {
        this.solve_count = solve_count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    /**
     * Returns 106, the same value BoutiqueQaValue reports, so item type alone does not tell a
     * single entry from a wrapper.
     */
    @Override
    public int getItemType() {
        return IHomeModel.TYPE_ADVICE_BOUTIQUE;
    }

    /**
     * Summary of one lawyer, kept as a value in the lawyers map. Every field is text or a string
     * list and defaults to null.
     */
    public static class Lawyer {

        private String avatarobject;
        private String cityid;
        private String isvip;
        private List<String> keywords;
        private String realname;
        private String title;
        private String uid;

        public String getAvatarobject() {
            return avatarobject;
        }

        public String getCityid() {
            return cityid;
        }

        public String getIsvip() {
            return isvip;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public String getRealname() {
            return realname;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }

        public void setAvatarobject(String avatarobject) {
            this.avatarobject = avatarobject;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
