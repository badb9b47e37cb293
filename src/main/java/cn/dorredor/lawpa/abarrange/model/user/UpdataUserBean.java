package cn.dorredor.lawpa.abarrange.model.user;

/**
 * Data of User/submitUserInfo: the saved avatar URL and sex.
 */
public class UpdataUserBean {

    private String avatarobj;
    private String sex;

    public String getAvatarobj() {
        return avatarobj;
    }

    public String getSex() {
        return sex;
    }
}
