/*
 * Holds one lawyer record as twenty private fields, each with a plain getter and setter and no
 * other logic, and NotbidBean reaches it through its lawyer field. Nothing is validated or
 * converted: most values, including ids, names and figures such as avg and margin, stay as
 * strings, only favorableReception and minPrice are int, and atcasetypes is an untyped Object.
 * Reference fields stay null and the two ints stay 0 until their setters run, so readers must
 * allow for either.
 */
package cn.dorredor.lawpa.abarrange.model.advice.notbid;

public class Lawyer {

    /**
     * atcasetypes :
     * avatarobject :
     * avg :
     * careerandhonors :
     * cityid :
     * cityname :
     * experience :
     * favorableReception :
     * inquiries :
     * isvip :
     * margin :
     * minPrice :
     * practicelicenseno :
     * profile :
     * provinceid :
     * provincename :
     * realname :
     * title :
     * uid :
     * workplace :
     */

    private Object atcasetypes;
    private String avatarobject;
    /**
     * avg is a String, so any arithmetic on it needs a parse by the caller, and a null or
     * non-numeric value fails there rather than here.
     */
    private String avg;
    private String careerandhonors;
    private String cityid;
    private String cityname;
    private String experience;
    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from a real zero.
     */
    private int favorableReception;
    private String inquiries;
    /**
     * isvip is text, not a boolean, so callers test its string content and may find null when it
     * was never set.
     */
    private String isvip;
    private String margin;
    /**
     * Like favorableReception, this is 0 until set, and no bound is enforced, so a negative number
     * is stored as given.
     */
    private int minPrice;
    private String practicelicenseno;
    private String profile;
    private String provinceid;
    private String provincename;
    private String realname;
    private String title;
    private String uid;
    private String workplace;

    /**
     * Returns whatever object was stored, so callers must check its runtime type before casting,
     * and null when unset.
     */
    public Object getAtcasetypes() {
        return atcasetypes;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    public String getAvg() {
        return avg;
    }

    public String getCareerandhonors() {
        return careerandhonors;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getExperience() {
        return experience;
    }

    public int getFavorableReception() {
        return favorableReception;
    }

    public String getInquiries() {
        return inquiries;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getMargin() {
        return margin;
    }

    public int getMinPrice() {
        return minPrice;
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
     * Accepts any object, including null, and keeps the same reference, so later changes to that
     * object show through getAtcasetypes.
     */
    public void setAtcasetypes(Object atcasetypes) {
        this.atcasetypes = atcasetypes;
    }

    public void setAvatarobject(String avatarobject) {
        this.avatarobject = avatarobject;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public void setCareerandhonors(String careerandhonors) {
        this.careerandhonors = careerandhonors;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setFavorableReception(int favorableReception) {
        this.favorableReception = favorableReception;
    }

    public void setInquiries(String inquiries) {
        this.inquiries = inquiries;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }
}
