/*
 * Carries one scheme entry as text fields plus a nested UserInfoBean, with getters and setters
 * that store and return values unchanged. Flag-like values such as is_pay, istaked and isvip are
 * strings, so callers compare text rather than booleans. realname and avatarobject appear both
 * here and inside userinfo; the two copies are separate fields, and setting one never updates the
 * other. role is the single field with a preset value.
 */
package cn.dorredor.lawpa.abarrange.model.advice.reply;

public class SchemesBean {
    /**
     * advice_no :
     * avatarobject :
     * cityid :
     * content :
     * ct :
     * id :
     * is_pay :
     * istaked :
     * isvip :
     * provinceid :
     * realname :
     * serviceitemid :
     * tag :
     * userinfo : {"avatarobject":"","realname":"","title":"","uid":""}
     * zxjd_no :
     */

    private String advice_no;
    private String avatarobject;
    private String cityid;
    private String content;
    private String ct;
    private String id;
    private String is_pay;
    private String istaked;
    private String isvip;
    private String provinceid;
    private String realname;
    private String serviceitemid;
    private String tag;
    private String takedtime;
    private String uid;
    /**
     * The field comment above shows userinfo as a nested object with avatarobject, realname, title
     * and uid, the four fields UserInfoBean holds; it stays null until setUserinfo runs, so reads
     * need a null check.
     */
    private UserInfoBean userinfo;
    private String zxjd_no;
    /**
     * Starts as the Chinese word for lawyer, so getRole returns that text for every instance
     * unless setRole replaces it, and setRole(null) leaves null.
     */
    private String role = "律师";

    public String getAdvice_no() {
        return advice_no;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    public String getCityid() {
        return cityid;
    }

    public String getContent() {
        return content;
    }

    public String getCt() {
        return ct;
    }

    public String getId() {
        return id;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public String getIstaked() {
        return istaked;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getRealname() {
        return realname;
    }

    public String getRole() {
        return role;
    }

    public String getServiceitemid() {
        return serviceitemid;
    }

    public String getTag() {
        return tag;
    }

    public String getTakedtime() {
        return takedtime;
    }

    public String getUid() {
        return uid;
    }

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public String getZxjd_no() {
        return zxjd_no;
    }

    public void setAdvice_no(String advice_no) {
        this.advice_no = advice_no;
    }

    public void setAvatarobject(String avatarobject) {
        this.avatarobject = avatarobject;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public void setIstaked(String istaked) {
        this.istaked = istaked;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setServiceitemid(String serviceitemid) {
        this.serviceitemid = serviceitemid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTakedtime(String takedtime) {
        this.takedtime = takedtime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserinfo(UserInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public void setZxjd_no(String zxjd_no) {
        this.zxjd_no = zxjd_no;
    }
}
