/*
 * Holds one lawyer entry for a sorted lawyer list, tagged TYPE_RECOMMENDED_LAWYER (105). Pages of
 * these entries sit in LawyerSortData.lawyerlist. Most fields are text, a few are primitives that
 * default to 0 or false, and atcasetypes has no fixed type.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class LawyerSortBean implements IHomeModel {

    /**
     * An int, while activename beside it is text, so the two are filled independently.
     */
    private int active;
    private String activename;
    /**
     * Declared as Object, so it holds whatever value the parser builds for this key, and callers
     * must check its runtime type before casting.
     */
    private Object atcasetypes;
    private String avatarobject;
    private String avg;
    private String cityid;
    private String cityname;
    /**
     * An int that reads 0 when absent, and the same holds for active and min_price.
     */
    private int favorable_reception;
    private String inquiries;
    /**
     * A primitive boolean that defaults to false when the input never sets it.
     */
    private boolean is_invite;
    private String isvip;
    private int min_price;
    private String practicelicenseno;
    private String profile;
    private String provinceid;
    private String provincename;
    private String realname;
    private String tag;
    private String title;
    private String uid;
    private String workplace;

    public int getActive() {
        return active;
    }

    public String getActivename() {
        return activename;
    }

    public Object getAtcasetypes() {
        return atcasetypes;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    public String getAvg() {
        return avg;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public int getFavorable_reception() {
        return favorable_reception;
    }

    public String getInquiries() {
        return inquiries;
    }

    public String getIsvip() {
        return isvip;
    }

    public int getMin_price() {
        return min_price;
    }

    public String getPracticelicenseno() {
        return practicelicenseno;
    }

    public String getProfile() {
        return profile;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getRealname() {
        return realname;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getWorkplace() {
        return workplace;
    }

    /**
     * Uses the isIs_ form, unlike the getIs_ getters elsewhere in this package, which still maps
     * to a property called is_invite.
     */
    public boolean isIs_invite() {
        return is_invite;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setActivename(String activename) {
        this.activename = activename;
    }

    public void setAtcasetypes(Object atcasetypes) {
        this.atcasetypes = atcasetypes;
    }

    public void setAvatarobject(String avatarobject) {
        this.avatarobject = avatarobject;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setFavorable_reception(int favorable_reception) {
        this.favorable_reception = favorable_reception;
    }

    public void setInquiries(String inquiries) {
        this.inquiries = inquiries;
    }

    public void setIs_invite(boolean is_invite) {
        this.is_invite = is_invite;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public void setMin_price(int min_price) {
        this.min_price = min_price;
    }

    public void setPracticelicenseno(String practicelicenseno) {
        this.practicelicenseno = practicelicenseno;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    /**
     * Returns 105, the same value LawyerSortValue reports.
     */
    @Override
    public int getItemType() {
        return IHomeModel.TYPE_RECOMMENDED_LAWYER;
    }
}
