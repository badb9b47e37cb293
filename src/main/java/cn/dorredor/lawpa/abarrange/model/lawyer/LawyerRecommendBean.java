/*
 * Holds one recommended lawyer as read from a reply. There are no setters, so the same bean serves
 * both the recommend list and a topic's recommend_lawyer entries unchanged.
 */
package cn.dorredor.lawpa.abarrange.model.lawyer;

import java.util.List;

/**
 * A recommended lawyer (lawyerlist rows of Lawyer/recommend, topic recommend_lawyer). min_price
 * is in fen; active is 1 for an active lawyer.
 */
public class LawyerRecommendBean {

    private String uid;
    private String avatarobject;
    private String realname;
    private String title;
    /**
     * Compare this value with 1; any other value means the lawyer is not active.
     */
    private int active;
    private String provincename;
    private String cityname;
    private String workplace;
    /**
     * The price is an integer in fen, so 9900 is shown as 99.00 yuan after dividing by 100.
     */
    private int min_price;
    private String inquiries;
    private List<AtcasetypeBean> atcasetypes;

    public String getUid() {
        return uid;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    public String getRealname() {
        return realname;
    }

    public String getTitle() {
        return title;
    }

    public int getActive() {
        return active;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public String getWorkplace() {
        return workplace;
    }

    public int getMin_price() {
        return min_price;
    }

    /**
     * Returns the same fen value as getMin_price, under a camel-case name.
     */
    public int getMinPrice() { return getMin_price(); }

    public String getInquiries() {
        return inquiries;
    }

    public List<AtcasetypeBean> getAtcasetypes() {
        return atcasetypes;
    }
}
