/*
 * Holds one user's profile and session fields as a plain mutable bean, with a getter and setter
 * per field and no logic of its own. Screens read the shared instance from UserManager and change
 * single fields in place. EditUserInfoActivity updates the second name, mobile, sex and avatar
 * object. LogoutAccountActivity reads uid and mobile to request a cancellation code. The bean also
 * travels inside UserInfoBean and UserValue. Almost every value is a String, including ones that
 * look numeric; only isvip and is_signed are primitives.
 */
package cn.dorredor.lawpa.abarrange.model.user;

/**
 * Has only the implicit no-argument constructor, so every field starts at its Java default except
 * username2: Strings are null, isvip is 0 and is_signed is false. A caller must set or check a
 * String field before calling methods on it, such as the equals checks on sex in the profile
 * screen.
 */
public class UserBean {
    /**
     * Sent as the uid request parameter when the screens load profile info, upload an avatar and
     * ask for an SMS code.
     */
    private String uid;
    private String avatar;
    private String active;
    private String nickname;
    private String title;
    /**
     * Starts as the empty string rather than null, so isEmpty() works on a freshly built bean. The
     * profile screen shows username while this is empty and shows this otherwise; the rename
     * screen's result is written here.
     */
    private String username2 = "";
    private String cityname;
    /**
     * Fallback display name, used only when username2 is empty.
     */
    private String username;
    private String token;
    /**
     * Kept as text, like integral, fans_count and logintimes. Integer.parseInt throws
     * NumberFormatException on null or non-numeric text, so parse these with care.
     */
    private String balance;
    private String pubtype;

    public String getActive() {
        return active;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getBalance() {
        return balance;
    }

    public String getCityname() {
        return cityname;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsername2() {
        return username2;
    }

    /**
     * Accepts null, which would replace the empty-string default that isEmpty checks rely on.
     */
    public void setUsername2(String username2) {
        this.username2 = username2;
    }

    public String getToken() {
        return token;
    }

    public String getPubtype() {
        return pubtype;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String account;
    private String accounttype;
    private String age;
    /**
     * Location the profile screen loads with loadUrl. After an avatar upload it is replaced by the
     * avatarobj value from the server response, while avatar stays unchanged.
     */
    private String avatarobject;
    private String birthdate;
    private String cityid;
    private String clienttype;
    private String countyid;
    private String countyname;
    private String email;
    private String emailcheck;
    private String groupid;
    private String integral;
    private String ispromoter;
    /**
     * One of only two primitive fields; it reads 0 until set, so an unset value cannot be told
     * apart from a real 0.
     */
    private int isvip;
    private String lastloginip;
    private String lastlogintime;
    /**
     * Phone used for the cancellation SMS code and passed through NameFormatter.format before
     * display. The profile screen overwrites it with the phone screen's result.
     */
    private String mobile;
    private String mobilecheck;
    private String nofree;
    private String provinceid;
    private String provincename;
    private String realname;
    private String regip;
    private String regtime;
    /**
     * Code string: the profile screen shows "0" as unknown, "1" as male and "2" as female, and
     * leaves the label unchanged for any other value.
     */
    private String sex;
    private String src;
    private String status;
    private String usermode;
    private String usertype;

    private String address;
    /**
     * Coordinates are Strings too; Double.parseDouble throws on null or non-numeric text.
     */
    private String lat;
    private String lng;
    private String umcode;
    private String umtype;
    private String uid2;
    /**
     * Defaults to false. Its accessors keep the underscore spelling, getIs_signed and
     * setIs_signed, as rongcloud_token and fans_count do.
     */
    private boolean is_signed;

    //融云token
    private String rongcloud_token;

    private String tag;
    private String ver;
    private String logintimes;
    private String fans_count;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    public void setAvatarobject(String avatarobject) {
        this.avatarobject = avatarobject;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public String getCountyid() {
        return countyid;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    public String getCountyname() {
        return countyname;
    }

    public void setCountyname(String countyname) {
        this.countyname = countyname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailcheck() {
        return emailcheck;
    }

    public void setEmailcheck(String emailcheck) {
        this.emailcheck = emailcheck;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIspromoter() {
        return ispromoter;
    }

    public void setIspromoter(String ispromoter) {
        this.ispromoter = ispromoter;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public String getLastloginip() {
        return lastloginip;
    }

    public void setLastloginip(String lastloginip) {
        this.lastloginip = lastloginip;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobilecheck() {
        return mobilecheck;
    }

    public void setMobilecheck(String mobilecheck) {
        this.mobilecheck = mobilecheck;
    }

    public String getNofree() {
        return nofree;
    }

    public void setNofree(String nofree) {
        this.nofree = nofree;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRegip() {
        return regip;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsermode() {
        return usermode;
    }

    public void setUsermode(String usermode) {
        this.usermode = usermode;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getUmcode() {
        return umcode;
    }

    public void setUmcode(String umcode) {
        this.umcode = umcode;
    }

    public String getUmtype() {
        return umtype;
    }

    public void setUmtype(String umtype) {
        this.umtype = umtype;
    }

    public String getUid2() {
        return uid2;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public boolean getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(boolean is_signed) {
        this.is_signed = is_signed;
    }

    public String getRongcloud_token() {
        return rongcloud_token;
    }

    public void setRongcloud_token(String rongcloud_token) {
        this.rongcloud_token = rongcloud_token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPubtype(String pubtype) {
        this.pubtype = pubtype;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getLogintimes() {
        return logintimes;
    }

    public void setLogintimes(String logintimes) {
        this.logintimes = logintimes;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }
}
