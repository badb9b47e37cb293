package cn.dorredor.lawpa.data.user;

import cn.dorredor.lawpa.abarrange.model.user.UserBean;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The signed-in user of this process, as the user screens read it; null when nobody is signed in.
 * It is kept in memory only and set again after each login.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private UserBean user;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserBean getUser() {
        return user;
    }

    public void saveUser(UserBean user) {
        this.user = user;
    }

    /** Keeps the user of a login's data (loginByMob, loginByToken). */
    public void saveUser(JSONObject data) {
        saveUser(new Gson().fromJson(data.toString(), UserBean.class));
    }

    public void clear() {
        user = null;
    }
}
