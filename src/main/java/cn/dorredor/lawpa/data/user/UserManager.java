package cn.dorredor.lawpa.data.user;

import cn.dorredor.lawpa.abarrange.model.user.UserBean;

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

    public void clear() {
        user = null;
    }
}
