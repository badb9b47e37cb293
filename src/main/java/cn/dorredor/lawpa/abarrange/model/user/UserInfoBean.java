/*
 * Wraps one UserBean under userinfo; the profile screen's getUserInfo response is typed to this
 * and read through getUserinfo.
 */
package cn.dorredor.lawpa.abarrange.model.user;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private UserBean userinfo;

    public UserBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserBean userinfo) {
        this.userinfo = userinfo;
    }
}
