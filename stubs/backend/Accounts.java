/*
 * Part of the stand-in for the app's backend HTTP API (see BackendServer): accounts (SMS codes,
 * registration, passwords, tokens, WeChat binding, user type, lawyer certification), the user
 * profile, points, balance and withdrawals, common sentences and settings.
 */
package backend;

import static backend.BackendServer.on;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Json.Rec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Accounts {
    private Accounts() {
    }

    static final int SIGN_IN_POINTS = 5;
    /** Fields only the account's owner is sent. */
    static final String[] PRIVATE = {"token", "rongcloud_token", "mobile", "idcardno", "practicelicenseobject1",
        "practicelicenseobject2", "alipay_uname", "alipay_account", "balance"};

    static void register() {
        on(Accounts::checkMobile, "checkMobile");
        on(Accounts::sendvcode, "sendvcode", "Sms/sendvcode");
        on(Accounts::registerByMob, "registerByMob");
        on(Accounts::loginByMob, "loginByMob");
        on(Accounts::loginByToken, "loginByToken");
        on(Accounts::resetPassword, "resetPassword");
        on(Accounts::setUserType, "setUserType");
        on(Accounts::submitAuthInfo, "submitAuthInfo");
        on(Accounts::checkBind, "checkBind");
        on(Accounts::authBind, "authBind");
        on(Accounts::bindMobile, "bindMobile");
        on(Accounts::replaceMobile, "replaceMobile", "User/replaceMobile");
        on(Accounts::unsubscribe, "unsubscribe", "user/unsubscribe");
        on(Accounts::userInfo, "userInfo");
        on(Accounts::userInfo, "User/getUserInfo");
        on(Accounts::submitUserInfo, "submitUserInfo", "User/submitUserInfo");
        on(Accounts::submitIntegral, "submitIntegral");
        on(Accounts::integralList, "integralList");
        on(Accounts::integralRules, "integralRules");
        on(Accounts::inviteNum, "inviteNum");
        on(Accounts::userBalance, "userBalance");
        on(Accounts::userBalanceLog, "userBalanceLog");
        on(r -> Json.obj("useraInfo", r.me().pick("balance", "alipay_uname", "alipay_account")), "useraInfo");
        on(Accounts::withdraw, "withdraw");
        on(Accounts::userPhrase, "userPhrase");
        on(Accounts::addUserPhrase, "addUserPhrase");
        on(Accounts::editUserPhrase, "editUserPhrase");
        on(Accounts::delUserPhrase, "delUserPhrase");
        on(r -> {
            r.me().put("casePush", r.i("casePush", 1));
            return Json.obj("casePush", r.me().i("casePush"));
        }, "casePush");
        on(r -> {
            r.db.feedback.add(Json.obj("uid", r.myUid(), "content", r.s("content"), "contact", r.s("contact"),
                    "ct", System.currentTimeMillis()));
            r.msg = "感谢您的反馈";
            return new Rec();
        }, "feedback");
        on(r -> Json.obj("update_url", "@/update"), "start");
    }

    // ---- views ----------------------------------------------------------------------------------

    /** The whole account as loginByToken and UserBean read it; token and private fields only for its owner. */
    static Rec userData(Store db, Rec u, Req r, boolean own) {
        Rec d = new Rec();
        d.putAll(u);
        d.remove("pwd");
        d.remove("atcasetypes");
        if (!own) {
            for (String k : PRIVATE) d.put(k, "");
        }
        d.put("is_signed", today().equals(u.s("signday")));
        d.put("is_focus", r != null && db.marks.contains("focususer/" + u.s("uid") + "/" + r.myUid()));
        d.put("username2", u.s("username"));
        d.put("nickname", u.s("username"));
        d.put("avatar", u.s("avatarobject"));
        d.put("fans_count", String.valueOf(Lawyers.fans(db, u.s("uid"))));
        return d;
    }

    /** The short user entry of userList/users maps. */
    static Rec brief(Rec u) {
        return Json.obj("uid", u.s("uid"), "username", u.s("username"), "avatarobject", u.s("avatarobject"),
                "groupid", u.i("groupid"), "provincename", u.s("provincename"), "cityname", u.s("cityname"),
                "realname", u.s("realname"), "usertype", u.s("usertype"));
    }

    /** {uid: brief} for the given uids (always an object, never []). */
    static Rec userMap(Store db, Iterable<String> uids) {
        Rec m = new Rec();
        for (String uid : uids) {
            Rec u = db.users.get(uid);
            if (u != null) m.put(uid, brief(u));
            else if ("0".equals(uid)) m.put(uid, db.editor);
        }
        return m;
    }

    /** The account named by the "uid" param when it exists, else the caller. */
    static Rec target(Req r) {
        Rec u = r.db.users.get(r.s("uid"));
        return u != null ? u : r.me();
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static void checkCode(Req r, String mobile) {
        String code = r.db.sms.get(mobile);
        if (code == null || !code.equals(r.s("code"))) throw new Fail("验证码错误");
        r.db.sms.remove(mobile);
    }

    /** Approves a lawyer's certification (the platform's review) and marks the profile complete. */
    static void certify(Store db, Rec u, String realname) {
        if (realname != null) u.put("realname", realname);
        u.put("usertype", "2");
        u.put("authstatus", "1");
        u.put("infostatus", "1");
    }

    // ---- auth -----------------------------------------------------------------------------------

    static Object checkMobile(Req r) {
        if (r.db.byMobile(r.need("mobile")) == null) throw new Fail("该手机号未注册");
        r.msg = "该手机号已注册";
        return new Rec();
    }

    static Object sendvcode(Req r) {
        String mobile = r.need("mobile");
        String type = r.s("sms_code", "regcode");
        Rec owner = r.db.byMobile(mobile);
        if ((type.equals("regcode") || type.equals("replace")) && owner != null) throw new Fail("该手机号已注册");
        if (type.equals("resetpwd") && owner == null) throw new Fail("该手机号未注册");
        if (type.equals("cancel") && (owner == null || owner != r.user())) throw new Fail("手机号与当前账号不符");
        String code = r.db.newSmsCode(mobile);
        System.out.println("[backend] SMS to " + mobile + " (" + type + "): code " + code);
        r.msg = "验证码已发送";
        return new Rec();
    }

    static Object registerByMob(Req r) {
        String mobile = r.need("mobile");
        if (r.db.byMobile(mobile) != null) throw new Fail("该手机号已注册");
        String pwd = r.need("pwd");
        checkCode(r, mobile);
        r.msg = "注册成功";
        return userData(r.db, r.db.newUser(mobile, pwd), r, true);
    }

    static Object loginByMob(Req r) {
        Rec u = r.db.byMobile(r.need("mobile"));
        if (u == null) throw new Fail("该手机号未注册");
        if (!u.s("pwd").equals(r.s("pwd"))) throw new Fail("密码错误");
        r.msg = "登录成功";
        return userData(r.db, u, r, true);
    }

    static Object loginByToken(Req r) {
        String uid = r.db.tokens.get(r.s("usertoken", r.token));
        if (uid == null) throw new Fail("登录已失效，请重新登录");
        return userData(r.db, r.db.users.get(uid), r, true);
    }

    static Object resetPassword(Req r) {
        Rec u = r.db.byMobile(r.need("mobile"));
        if (u == null) throw new Fail("该手机号未注册");
        String pwd = r.need("pwd");
        checkCode(r, u.s("mobile"));
        u.put("pwd", pwd);
        r.msg = "密码已重置";
        return new Rec();
    }

    static Object setUserType(Req r) {
        String type = r.need("usertype");
        if (!type.equals("1") && !type.equals("2")) throw new Fail("用户类型错误");
        r.me().put("usertype", type);
        r.msg = "设置成功";
        return Json.obj("usertype", type);
    }

    static Object submitAuthInfo(Req r) {
        Rec u = r.me();
        for (String k : new String[] {"realname", "workplace", "practicelicenseno", "issuedate", "idcardno"}) {
            if (r.has(k)) u.put(k, r.s(k));
            if (u.s(k).isEmpty()) throw new Fail("请填写完整的认证信息");
        }
        if (r.files.containsKey("avatarobj")) u.put("avatarobject", r.files.get("avatarobj"));
        for (String k : new String[] {"practicelicenseobject1", "practicelicenseobject2"}) {
            if (r.files.containsKey(k)) u.put(k, r.files.get(k));
        }
        if (u.s("practicelicenseobject1").isEmpty()) throw new Fail("请上传执业证照片");
        u.put("usertype", "2");
        u.put("authstatus", "0"); // under review (BackendServer.reviewCertification)
        r.msg = "认证信息已提交";
        return Json.obj("authstatus", u.s("authstatus"));
    }

    /** The WeChat identity inside oauth_info: its unionid, openid or uid value, else the whole text. */
    private static String oauthKey(String info) {
        for (String k : new String[] {"unionid", "openid", "uid"}) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + k + "\"\\s*:\\s*\"([^\"]+)\"").matcher(info);
            if (m.find()) return k + ":" + m.group(1);
        }
        return info;
    }

    static Object checkBind(Req r) {
        String key = oauthKey(r.need("oauth_info"));
        for (java.util.Map.Entry<String, String> e : r.db.oauth.entrySet()) {
            String[] v = e.getValue().split("\\|", 2);
            if (v[0].equals(key) && v.length > 1 && r.db.users.containsKey(v[1])) {
                return Json.obj("authtype", "1", "user_token", r.db.users.get(v[1]).s("token"));
            }
        }
        String id = r.db.nextId();
        r.db.oauth.put(id, key + "|");
        return Json.obj("authtype", "2", "oauth_id", id);
    }

    static Object authBind(Req r) {
        String id = r.need("oauth_id");
        String bind = r.db.oauth.get(id);
        if (bind == null) throw new Fail("授权已失效");
        String mobile = r.need("mobile");
        Rec u = r.db.byMobile(mobile);
        if (r.s("type").equals("register")) {
            if (u != null) throw new Fail("该手机号已注册");
            String pwd = r.need("pwd");
            checkCode(r, mobile);
            u = r.db.newUser(mobile, pwd);
        } else {
            if (u == null) throw new Fail("该手机号未注册");
            if (!u.s("pwd").equals(r.s("pwd"))) throw new Fail("密码错误");
        }
        r.db.oauth.put(id, bind.split("\\|", 2)[0] + "|" + u.s("uid"));
        r.msg = "绑定成功";
        return userData(r.db, u, r, true);
    }

    static Object bindMobile(Req r) {
        Rec u = r.me();
        String mobile = r.need("mobile");
        Rec other = r.db.byMobile(mobile);
        if (other != null && other != u) throw new Fail("该手机号已被绑定");
        String pwd = r.need("pwd");
        checkCode(r, mobile);
        u.put("mobile", mobile);
        u.put("pwd", pwd);
        r.msg = "绑定成功";
        return userData(r.db, u, r, true);
    }

    static Object replaceMobile(Req r) {
        Rec u = r.me();
        String mobile = r.need("mobile");
        if (r.db.byMobile(mobile) != null) throw new Fail("该手机号已注册");
        checkCode(r, mobile);
        u.put("mobile", mobile);
        r.msg = "手机号已更换";
        return Json.obj("mobile", mobile);
    }

    static Object unsubscribe(Req r) {
        Rec u = r.me();
        if (!u.s("mobile").equals(r.s("mobile"))) throw new Fail("手机号与当前账号不符");
        checkCode(r, u.s("mobile"));
        r.db.users.remove(u.s("uid"));
        r.db.tokens.values().removeIf(uid -> uid.equals(u.s("uid")));
        r.msg = "账号已注销";
        return new Rec();
    }

    // ---- profile and points -------------------------------------------------------------------

    static Object userInfo(Req r) {
        Rec u = target(r);
        return Json.obj("userinfo", userData(r.db, u, r, u == r.user()));
    }

    static Object submitUserInfo(Req r) {
        Rec u = r.me();
        for (String k : new String[] {"username", "sex", "age"}) if (r.has(k)) u.put(k, r.s(k));
        if (r.files.containsKey("avatarobj")) u.put("avatarobject", r.files.get("avatarobj"));
        r.msg = "保存成功";
        return Json.obj("avatarobj", u.s("avatarobject"), "avatarobject", u.s("avatarobject"),
                "username", u.s("username"), "sex", u.s("sex"), "age", u.s("age"));
    }

    static Object submitIntegral(Req r) {
        Rec u = r.me();
        if (today().equals(u.s("signday"))) throw new Fail("今天已经签到过了");
        u.put("signday", today());
        r.db.addIntegral(u, SIGN_IN_POINTS, "每日签到");
        r.msg = "签到成功，积分+" + SIGN_IN_POINTS;
        return Json.obj("allintegral", u.i("integral"), "integral", SIGN_IN_POINTS);
    }

    static Object integralList(Req r) {
        Rec u = r.me();
        List<Rec> rows = new ArrayList<>();
        for (Rec l : r.db.integralLogs) if (l.s("uid").equals(u.s("uid"))) rows.add(0, l);
        return Json.obj("integral", u.i("integral"), "integrallist", r.page(rows), "total", rows.size());
    }

    /** The ways to earn points, keyed by their id 1..4 (IntegralMakeActivity: row 3 opens invite, row 4 the official account). */
    static Object integralRules(Req r) {
        Rec u = r.user();
        boolean signed = u != null && today().equals(u.s("signday"));
        return Json.obj(
                "1", Json.obj("id", 1, "title", "每日签到", "integral", SIGN_IN_POINTS, "is_get", signed ? 1 : 0),
                "2", Json.obj("id", 2, "title", "分享应用", "integral", 5, "is_get", 0),
                "3", Json.obj("id", 3, "title", "邀请好友", "integral", 20, "is_get", 0),
                "4", Json.obj("id", 4, "title", "关注公众号", "integral", 10, "is_get", 0));
    }

    /** root.data is the number of accounts registered with the caller's invite (none can be made here). */
    static Object inviteNum(Req r) {
        int n = 0;
        for (Rec u : r.db.users.values()) if (u.s("inviter").equals(r.myUid())) n++;
        return String.valueOf(n);
    }

    // ---- balance --------------------------------------------------------------------------------

    static Object userBalance(Req r) {
        Rec u = r.me();
        long dayStart = startOfToday();
        int today = 0, profit = 0;
        for (Rec l : r.db.balanceLogs) {
            if (!l.s("uid").equals(u.s("uid"))) continue;
            profit += l.i("profit_amount");
            if (l.l("ct") >= dayStart) today += l.i("profit_amount");
        }
        return Json.obj("userbalanceInfo", Json.obj("balance", String.valueOf(u.i("balance")),
                "today_amount", String.valueOf(today), "profit_amount", String.valueOf(profit)));
    }

    static long startOfToday() {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(today()).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** type 1: today's entries, otherwise all (BalanceDetailFragment). */
    static Object userBalanceLog(Req r) {
        Rec u = r.me();
        long from = r.s("type").equals("1") ? startOfToday() : 0;
        List<Rec> rows = new ArrayList<>();
        List<String> uids = new ArrayList<>();
        for (Rec l : r.db.balanceLogs) {
            if (l.s("uid").equals(u.s("uid")) && l.l("ct") >= from) {
                rows.add(0, l);
                uids.add(l.s("fromuid"));
            }
        }
        Rec users = userMap(r.db, uids);
        for (String uid : uids) if (!users.containsKey(uid)) users.put(uid, brief(u).with("uid", uid));
        return Json.obj("total", rows.size(), "userbalancelogList", r.page(rows), "userList", users);
    }

    static Object withdraw(Req r) {
        Rec u = r.me();
        int amount = r.i("amount", 0);
        if (amount <= 0) throw new Fail("请输入提现金额");
        if (amount > u.i("balance")) throw new Fail("余额不足");
        if (!r.has("payee_account") || !r.has("payee_uname")) throw new Fail("请填写收款账户");
        u.put("alipay_uname", r.s("payee_uname"));
        u.put("alipay_account", r.s("payee_account"));
        r.db.addBalance(u, -amount, "提现到支付宝", u.s("uid"), "", 3);
        r.msg = "提现申请已提交";
        return Json.obj("balance", u.i("balance"));
    }

    // ---- common sentences -----------------------------------------------------------------------

    static Object userPhrase(Req r) {
        List<Rec> rows = new ArrayList<>();
        for (Rec p : r.db.phrases) if (p.s("uid").equals(r.me().s("uid"))) rows.add(p.pick("id", "text"));
        return rows;
    }

    static Object addUserPhrase(Req r) {
        Rec p = Json.obj("id", Integer.parseInt(r.db.nextId()), "uid", r.me().s("uid"), "text", r.need("text"));
        r.db.phrases.add(p);
        return p.pick("id", "text");
    }

    static Rec myPhrase(Req r, String id) {
        for (Rec p : r.db.phrases) if (p.s("id").equals(id.trim()) && p.s("uid").equals(r.me().s("uid"))) return p;
        return null;
    }

    static Object editUserPhrase(Req r) {
        Rec p = myPhrase(r, r.need("id"));
        if (p == null) throw new Fail("常用语不存在");
        p.put("text", r.need("text"));
        return p.pick("id", "text");
    }

    static Object delUserPhrase(Req r) {
        int n = 0;
        for (String id : r.need("ids").split(",")) {
            Rec p = id.isBlank() ? null : myPhrase(r, id);
            if (p != null && r.db.phrases.remove(p)) n++;
        }
        if (n == 0) throw new Fail("常用语不存在");
        return Json.obj("count", n);
    }
}
