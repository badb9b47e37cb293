/*
 * Holds four text values for a user through plain accessors. title starts as an empty string, so
 * getTitle returns "" rather than null until set, while avatarobject, realname and uid start null;
 * setTitle(null) still stores null.
 */
package cn.dorredor.lawpa.abarrange.model.advice.reply;

public class UserInfoBean {
    /**
     * avatarobject :
     * realname :
     * title :
     * uid :
     */

    private String avatarobject;
    private String realname;
    private String title = "";
    private String uid;

    public String getAvatarobject() {
        return avatarobject;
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
