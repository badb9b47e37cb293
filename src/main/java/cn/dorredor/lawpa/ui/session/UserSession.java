/*
 * Keeps the logged-in user's session values in static fields, so they last for the process and
 * every caller sees the same values; nothing here saves them. Defaults are user type "0", not
 * authenticated, token "" and role "2", while mobile number, real name and user id start null.
 */
package cn.dorredor.lawpa.ui.session;

/**
 * 用户session信息.
 */
public class UserSession {

    private static String mobileNumber;

    /**
     * 用户类型
     */
    private static String userType = "0";

    /**
     * 实名认证状态
     */
    private static boolean authenticated = false;

    /**
     * 登录token
     */
    private static String token = "";

    /**
     * 真实姓名
     */
    private static String realName;

    /**
     * 律师身份
     */
    private static String role = "2";

    /**
     * 用户id
     */
    private static String userId;

    /**
     * Null until setMobileNumber runs; BaseActivity.forceLogout passes this value to the login
     * screen.
     */
    public static String getMobileNumber() {
        return mobileNumber;
    }

    public static void setMobileNumber(String number) {
        mobileNumber = number;
    }

    public static String getUserType() {
        return userType;
    }

    public static void setUserType(String type) {
        userType = type;
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    public static void setAuthenticated(boolean value) {
        authenticated = value;
    }

    /**
     * Starts as the empty string, not null.
     */
    public static String getToken() {
        return token;
    }

    public static void setToken(String t) {
        token = t;
    }

    public static String getRealName() {
        return realName;
    }

    public static void setRealName(String name) {
        realName = name;
    }

    public static String getRole() {
        return role;
    }

    public static void setRole(String r) {
        role = r;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String uid) {
        userId = uid;
    }

}
