/*
 * Flat data holder for one advice record: identifiers, location, case type, payment, reply and bid
 * bookkeeping, plus a nested Userinfo. Each getter returns its field and each setter overwrites it
 * with no validation or conversion, so values keep whatever form they were given. Almost every
 * field is a String, including ones holding counts, flags, amounts and coordinates; reply_count is
 * an int and is_bound a boolean. Only activityName starts non-null, as an empty string; other
 * references stay null until set.
 */
package cn.dorredor.lawpa.abarrange.model.advice.free;

public class Info {

    /**
     * Fields map one-to-one onto the accessors below, and nothing derives one field from another,
     * so setting cityid does not update cityname or provinceid.
     */
    private String advice_no;
    private String cityid;
    private String requirement;
    private String seller_id;
    private String provinceid;
    private String siteid;
    private String uid;
    /**
     * The only nested object here; its getter hands back the same instance, so edits made through
     * it are visible from this Info.
     */
    private Userinfo userinfo;
    private String ip;
    /**
     * Kept as text rather than a boolean, so a caller testing it must compare strings and decide
     * how null or an unexpected value is treated.
     */
    private String is_pay;
    private String status;
    private String et;
    /**
     * An int, unlike bid_count below, which is a String; reply_count reads 0 when never set.
     */
    private int reply_count;
    private String first_reply;
    /**
     * Held as a string, so any arithmetic needs parsing first, and an empty or null value must be
     * handled by the caller.
     */
    private String real_amount;
    private String casetypeid;
    private String form_id;
    private String provincename;
    private String cityname;
    private String username;
    private String paytimes;
    private String src;
    private String bid_selectschemeid;
    private String bid_selecttime;
    /**
     * Primitive, so it defaults to false and getIs_bound cannot report that the value was missing.
     */
    private boolean is_bound;
    /**
     * Holds the whole list as one string; nothing here splits it, so the separator and any lookup
     * of single ids are left to callers.
     */
    private String reply_uids;
    /**
     * Stored like reply_uids, as a single undivided string.
     */
    private String pushed_uids;
    private String first_reply_uid;
    private String location;
    /**
     * Coordinates are kept as strings, so they must be parsed before any distance or map use, and
     * null stays possible.
     */
    private String lat;
    private String lng;
    private String ver;
    private String clienttype;
    private String ut;
    private String ft;
    private String ct;
    /**
     * A String here, while Serviceitem and Recommend hold serviceitemid as an int, so matching a
     * record to a service item needs a conversion on one side.
     */
    private String serviceitemid;
    private String casepushnum;
    private String casepushstatus;
    private String casetypename;
    private String casepushtime;
    private String container;
    /**
     * Although it names a count, bid_count is a String, so a null or non-numeric value must be
     * handled before comparing it with numbers.
     */
    private String bid_count;
    private String timeout_tips;
    private String bid_selectuid;
    /**
     * Like is_pay and is_lawsuit, this flag is text rather than a boolean.
     */
    private String is_distribute;
    private String is_lawsuit;
    private String pubtype;
    /**
     * The one field initialised here, so getActivityName returns an empty string rather than null
     * unless setActivityName is later called with null.
     */
    private String activityName = "";

    public String getActivityName() {
        return activityName;
    }

    /**
     * Returns null until setAdvice_no runs; no constructor fills in any field.
     */
    public String getAdvice_no() {
        return advice_no;
    }

    public String getBid_count() {
        return bid_count;
    }

    public String getBid_selectschemeid() {
        return bid_selectschemeid;
    }

    public String getBid_selecttime() {
        return bid_selecttime;
    }

    public String getBid_selectuid() {
        return bid_selectuid;
    }

    public String getCasepushnum() {
        return casepushnum;
    }

    public String getCasepushstatus() {
        return casepushstatus;
    }

    public String getCasepushtime() {
        return casepushtime;
    }

    public String getCasetypeid() {
        return casetypeid;
    }

    public String getCasetypename() {
        return casetypename;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getClienttype() {
        return clienttype;
    }

    public String getContainer() {
        return container;
    }

    public String getCt() {
        return ct;
    }

    public String getEt() {
        return et;
    }

    public String getFirst_reply() {
        return first_reply;
    }

    public String getFirst_reply_uid() {
        return first_reply_uid;
    }

    public String getForm_id() {
        return form_id;
    }

    public String getFt() {
        return ft;
    }

    public String getIp() {
        return ip;
    }

    public boolean getIs_bound() {
        return is_bound;
    }

    public String getIs_distribute() {
        return is_distribute;
    }

    public String getIs_lawsuit() {
        return is_lawsuit;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public String getPaytimes() {
        return paytimes;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getPubtype() {
        return pubtype;
    }

    public String getPushed_uids() {
        return pushed_uids;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public int getReply_count() {
        return reply_count;
    }

    public String getReply_uids() {
        return reply_uids;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getServiceitemid() {
        return serviceitemid;
    }

    public String getSiteid() {
        return siteid;
    }

    public String getSrc() {
        return src;
    }

    /**
     * Status is returned as stored text; this class defines no allowed values for it.
     */
    public String getStatus() {
        return status;
    }

    public String getTimeout_tips() {
        return timeout_tips;
    }

    public String getUid() {
        return uid;
    }

    public Userinfo getUserinfo() {
        return userinfo;
    }

    public String getUsername() {
        return username;
    }

    public String getUt() {
        return ut;
    }

    public String getVer() {
        return ver;
    }

    /**
     * Passing null here removes the empty-string default, after which getActivityName can return
     * null.
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAdvice_no(String advice_no) {
        this.advice_no = advice_no;
    }

    public void setBid_count(String bid_count) {
        this.bid_count = bid_count;
    }

    public void setBid_selectschemeid(String bid_selectschemeid) {
        this.bid_selectschemeid = bid_selectschemeid;
    }

    public void setBid_selecttime(String bid_selecttime) {
        this.bid_selecttime = bid_selecttime;
    }

    public void setBid_selectuid(String bid_selectuid) {
        this.bid_selectuid = bid_selectuid;
    }

    public void setCasepushnum(String casepushnum) {
        this.casepushnum = casepushnum;
    }

    public void setCasepushstatus(String casepushstatus) {
        this.casepushstatus = casepushstatus;
    }

    public void setCasepushtime(String casepushtime) {
        this.casepushtime = casepushtime;
    }

    public void setCasetypeid(String casetypeid) {
        this.casetypeid = casetypeid;
    }

    public void setCasetypename(String casetypename) {
        this.casetypename = casetypename;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setFirst_reply(String first_reply) {
        this.first_reply = first_reply;
    }

    public void setFirst_reply_uid(String first_reply_uid) {
        this.first_reply_uid = first_reply_uid;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIs_bound(boolean is_bound) {
        this.is_bound = is_bound;
    }

    public void setIs_distribute(String is_distribute) {
        this.is_distribute = is_distribute;
    }

    public void setIs_lawsuit(String is_lawsuit) {
        this.is_lawsuit = is_lawsuit;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPaytimes(String paytimes) {
        this.paytimes = paytimes;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public void setPubtype(String pubtype) {
        this.pubtype = pubtype;
    }

    public void setPushed_uids(String pushed_uids) {
        this.pushed_uids = pushed_uids;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    /**
     * Accepts any int, including negatives; no range check is made.
     */
    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public void setReply_uids(String reply_uids) {
        this.reply_uids = reply_uids;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public void setServiceitemid(String serviceitemid) {
        this.serviceitemid = serviceitemid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeout_tips(String timeout_tips) {
        this.timeout_tips = timeout_tips;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Stores the given reference itself, so the caller and this Info share one Userinfo object.
     */
    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
