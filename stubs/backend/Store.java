/*
 * Part of the stand-in for the app's backend HTTP API (see BackendServer): the in-memory store.
 * Everything the app creates or changes is kept here; content that no screen of the app creates
 * (areas, case types, service items, banners, articles, topics, featured Q&A, contract templates,
 * discussion categories) is a small fixed set built below. Callers hold the store's lock.
 */
package backend;

import backend.Json.Rec;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class Store {
    private final SecureRandom random = new SecureRandom();
    /**
     * Ids count on across the stand-ins of one JVM: the IM stand-in keeps chats by user and group
     * id, so a new stand-in (each test starts one) must not give out an id a former one gave.
     */
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    final Map<String, Rec> users = new LinkedHashMap<>();          // uid -> account
    final Map<String, String> tokens = new HashMap<>();            // token -> uid
    final Map<String, String> sms = new HashMap<>();               // mobile -> last code sent
    final Map<String, String> oauth = new HashMap<>();             // oauth_id -> "key|uid"
    final Map<String, Rec> prices = new HashMap<>();               // "uid/serviceitemid" -> {status, price}
    final Set<String> marks = new HashSet<>();                     // toggles: "kind/id/uid"
    final Map<String, Rec> advices = new LinkedHashMap<>();        // advice_no -> advice
    final List<Rec> schemes = new ArrayList<>();                   // replies and bids
    final Map<String, Rec> orders = new LinkedHashMap<>();         // order_no -> payment order
    final List<Rec> actions = new ArrayList<>();                   // advice action log
    final List<Rec> balanceLogs = new ArrayList<>();
    final List<Rec> integralLogs = new ArrayList<>();
    final List<Rec> judgements = new ArrayList<>();
    final List<Rec> mindflowers = new ArrayList<>();
    final List<Rec> phrases = new ArrayList<>();
    final List<Rec> discussions = new ArrayList<>();
    final List<Rec> comments = new ArrayList<>();
    final List<Rec> cases = new ArrayList<>();
    final List<Rec> refunds = new ArrayList<>();
    final List<Rec> feedback = new ArrayList<>();
    final List<Rec> customServices = new ArrayList<>();            // VIP lawyers' upgrade services
    final List<Rec> coupons = new ArrayList<>();                   // red packets (card_no, uid, order_no)
    final List<String> searches = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final List<Rec> requests = new ArrayList<>();

    // fixed reference content
    final Map<String, Rec> areas = new LinkedHashMap<>();          // id -> {id, pid, name, sort, status, __childs{}, lng, lat}
    final List<Rec> caseTypes = new ArrayList<>();                 // two levels, children in "__childs"
    final Map<Integer, Rec> services = new LinkedHashMap<>();      // serviceitemid -> item
    final List<Rec> articles = new ArrayList<>();
    final List<Rec> qas = new ArrayList<>();
    final List<Rec> topics = new ArrayList<>();
    final List<Rec> docs = new ArrayList<>();
    final List<Rec> classes = new ArrayList<>();                   // discussion categories
    final Rec editor = Json.obj("uid", "0", "realname", "平台编辑", "avatarobject", "@/img/editor.png",
            "title", "编辑", "profile", "平台法律内容编辑", "avg", "5.0", "isvip", "0", "cityid", "0",
            "provincename", "", "cityname", "", "workplace", "", "keywords", new ArrayList<>());

    Store() {
        seedAreas();
        seedCaseTypes();
        seedServices();
        seedContent();
    }

    // ---- ids, files, accounts -------------------------------------------------------------------

    String nextId() {
        return String.valueOf(SEQ.incrementAndGet());
    }

    /** Order and advice numbers: date-like digits plus a sequence number. */
    String nextNo(String prefix) {
        return prefix + System.currentTimeMillis() / 1000 + nextId();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String newSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, code);
        return code;
    }

    /** Stores the bytes and returns their URL marker ("@/files/<id>", see Json). */
    String saveFile(byte[] bytes, String type) {
        String id = nextId();
        files.put(id, bytes);
        fileTypes.put(id, type == null ? "application/octet-stream" : type);
        return "@/files/" + id;
    }

    Rec byMobile(String mobile) {
        for (Rec u : users.values()) if (!mobile.isEmpty() && u.s("mobile").equals(mobile)) return u;
        return null;
    }

    Rec newUser(String mobile, String pwd) {
        String uid = nextId();
        String token = randomHex(16);
        Rec u = Json.obj("uid", uid, "mobile", mobile, "pwd", pwd, "usertype", "0", "token", token,
                "username", mobile.length() >= 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : "用户" + uid,
                "nickname", "", "avatarobject", "@/img/avatar.png", "sex", "0", "age", "0", "integral", 0,
                "balance", 0, "groupid", 0, "isvip", 0, "status", "1", "provinceid", "0", "provincename", "",
                "cityid", "0", "cityname", "", "countyid", "0", "countyname", "", "lng", "null", "lat", "null",
                "nofree", "0", "rongcloud_token", "rc_" + uid + "_" + randomHex(8),
                "regtime", System.currentTimeMillis(), "realname", "", "workplace", "", "practicelicenseno", "",
                "issuedate", "", "idcardno", "", "authstatus", "-2", "infostatus", "0", "profile", "",
                "careerandhonors", "", "experience", "", "title", "", "look", 0, "margin", 0, "casePush", 1,
                "alipay_uname", "", "alipay_account", "", "signday", "", "practicelicenseobject1", "",
                "practicelicenseobject2", "");
        u.put("atcasetypes", new ArrayList<String>());
        users.put(uid, u);
        tokens.put(token, uid);
        return u;
    }

    /**
     * Changes a balance (cents) and writes the balance log. Types: 1 payment, 3 withdrawal (money
     * out); 4 service income, 6 red packet, 7 reward (earnings); 5 refund, 8 bond back, 9 top-up.
     */
    void addBalance(Rec u, int cents, String title, String fromuid, String orderNo, int type) {
        u.put("balance", u.i("balance") + cents);
        boolean earning = type == 4 || type == 6 || type == 7;
        balanceLogs.add(Json.obj("uid", u.s("uid"), "order_no", orderNo, "fromuid", fromuid, "title", title,
                "ct", System.currentTimeMillis(), "type", type, "amount", Math.abs(cents),
                "balance", u.i("balance"), "profit_amount", earning ? cents : 0));
    }

    void addIntegral(Rec u, int points, String title) {
        u.put("integral", u.i("integral") + points);
        integralLogs.add(Json.obj("uid", u.s("uid"), "title", title, "ct", System.currentTimeMillis(),
                "integral", points));
    }

    /** Toggles a mark and returns its new state. */
    boolean toggle(String key) {
        if (marks.remove(key)) return false;
        marks.add(key);
        return true;
    }

    Rec caseType(String id) {
        for (Rec t : caseTypes) {
            if (t.s("id").equals(id)) return t;
            for (Object c : (List<?>) t.get("__childs")) if (((Rec) c).s("id").equals(id)) return (Rec) c;
        }
        return null;
    }

    /** Whether the case type (id) is ct or one of its children. */
    boolean inCaseType(String id, String ct) {
        Rec t = caseType(id);
        return id.equals(ct) || (t != null && t.s("pid").equals(ct));
    }

    String caseTypeName(String id) {
        Rec t = caseType(id);
        return t == null ? "" : t.s("name");
    }

    String areaName(String id) {
        Rec a = areas.get(id);
        return a == null ? "" : a.s("name");
    }

    // ---- fixed reference content ----------------------------------------------------------------

    /** An area with its point (the pickers send it to getRegion); districts are the places getRegion finds. */
    private void area(String id, String pid, String name, double lng, double lat) {
        Rec a = Json.obj("id", id, "pid", pid, "name", name, "sort", "0", "status", "1", "__childs", new Rec(),
                "lng", lng, "lat", lat);
        areas.put(id, a);
        if (areas.containsKey(pid) && !id.equals(pid)) ((Rec) areas.get(pid).get("__childs")).put(id, 0);
    }

    private void seedAreas() {
        area("0", "0", "全国", 116.405, 39.905);
        area("110000", "0", "北京市", 116.405, 39.905);
        area("110100", "110000", "北京市", 116.405, 39.905);
        area("110101", "110100", "东城区", 116.416, 39.928);
        area("110102", "110100", "西城区", 116.366, 39.912);
        area("110105", "110100", "朝阳区", 116.443, 39.921);
        area("440000", "0", "广东省", 113.266, 23.132);
        area("440100", "440000", "广州市", 113.264, 23.129);
        area("440103", "440100", "荔湾区", 113.244, 23.125);
        area("440104", "440100", "越秀区", 113.267, 23.129);
        area("440106", "440100", "天河区", 113.361, 23.124);
        area("440300", "440000", "深圳市", 114.058, 22.543);
        area("440303", "440300", "罗湖区", 114.131, 22.548);
        area("440304", "440300", "福田区", 114.055, 22.521);
        area("440305", "440300", "南山区", 113.930, 22.533);
        area("440600", "440000", "佛山市", 113.122, 23.022);
        area("440604", "440600", "禅城区", 113.122, 23.009);
        area("440605", "440600", "南海区", 113.143, 23.028);
        area("440606", "440600", "顺德区", 113.293, 22.805);
        area("500000", "0", "重庆市", 106.551, 29.563);
        area("500100", "500000", "重庆城区", 106.551, 29.563);
        area("500101", "500100", "万州区", 108.409, 30.807);
        area("500103", "500100", "渝中区", 106.569, 29.553);
        area("500200", "500000", "重庆郊县", 107.731, 29.864);
        area("500229", "500200", "城口县", 108.664, 31.947);
        area("500230", "500200", "丰都县", 107.731, 29.864);
    }

    private void seedCaseTypes() {
        String[][] tree = {
            {"1", "婚姻家庭", "101", "离婚纠纷", "102", "抚养继承", "103", "财产分割"},
            {"2", "劳动工伤", "201", "劳动合同", "202", "工伤赔偿", "203", "社保纠纷"},
            {"3", "合同纠纷", "301", "买卖合同", "302", "借贷纠纷", "303", "租赁合同"},
            {"4", "刑事辩护", "401", "刑事辩护", "402", "取保候审"},
            {"5", "交通事故", "501", "交通事故赔偿"},
            {"6", "房产纠纷", "601", "房屋买卖", "602", "物业纠纷"},
        };
        int sort = 0;
        for (String[] t : tree) {
            List<Rec> children = new ArrayList<>();
            for (int i = 2; i + 1 < t.length; i += 2) {
                children.add(Json.obj("id", t[i], "pid", t[0], "name", t[i + 1]));
            }
            caseTypes.add(Json.obj("id", t[0], "pid", "0", "name", t[1], "sort", ++sort, "hot", sort <= 4 ? 1 : 0,
                    "icon", "@/img/casetype" + t[0] + ".png", "bgimg", "@/img/casetype_bg" + t[0] + ".png",
                    "desc", t[1] + "相关法律问题", "__childs", children));
        }
    }

    private void service(int id, String code, String name, int price, String desc) {
        services.put(id, Json.obj("serviceitemid", id, "name", name, "desc", desc, "code", code, "status", "1",
                "price", price, "min_price", price, "system_price", price, "icon", "@/img/service" + id + ".png"));
    }

    private void seedServices() {
        service(2, "twcl", "图文咨询", 3000, "文字与图片咨询律师");
        service(3, "dhzx", "电话咨询", 5000, "与律师电话沟通");
        service(4, "ajdl", "案件代理", 300000, "律师代理诉讼案件");
        service(5, "wsdx", "文书代写", 50000, "律师代写法律文书");
        service(6, "wssh", "文书审核", 30000, "律师审核合同文书");
        service(7, "lsh", "律师函", 80000, "律师出具律师函");
        service(8, "yyls", "约见律师", 20000, "约见律师面谈");
        service(9, "kszx", "快速咨询", 0, "积分发布，律师抢答");
        service(10, "srls", "私人律师", 100000, "一年期私人律师服务");
        service(11, "bond", "保证金", 50000, "案源真实性保证金");
        services.get(9).putAll(Json.obj("integral", 10, "hide_price", 500)); // points it costs; the private option's fee
    }

    private void seedContent() {
        String[][] arts = {
            {"1", "离婚时夫妻共同财产如何分割", "婚姻法关于共同财产分割的基本原则", "1", "离婚,财产分割"},
            {"2", "工伤认定的条件与流程", "受伤后如何申请工伤认定", "2", "工伤,认定"},
            {"3", "民间借贷的利息上限", "借贷合同中利息约定的法律边界", "3", "借贷,利息"},
            {"4", "交通事故责任认定书不服怎么办", "对责任认定有异议时的救济途径", "5", "交通事故,复核"},
        };
        long ct = 1500000000000L;
        for (String[] a : arts) {
            articles.add(Json.obj("id", a[0], "uid", "0", "type", "1", "subject", a[1], "introduce", a[2],
                    "desc", a[2], "keywords", Json.arr((Object[]) a[4].split(",")), "imgurl", "@/img/article" + a[0] + ".png",
                    "case", caseTypeName(a[3]), "casetypeid", a[3], "ct", ct += 86400000L,
                    "body", "<p>" + a[2] + "。</p><p>具体问题请咨询专业律师。</p>"));
        }
        String[][] qa = {
            {"1", "离婚后孩子抚养权归谁", "1", "一般按照最有利于未成年子女的原则判决，两周岁以下的子女以随母亲生活为原则。"},
            {"2", "公司不签劳动合同怎么办", "2", "用人单位自用工之日起超过一个月不满一年未签订书面劳动合同的，应当向劳动者每月支付二倍的工资。"},
            {"3", "借钱不还可以起诉吗", "3", "可以向有管辖权的人民法院提起诉讼，并提供借条、转账记录等证据。"},
        };
        for (String[] q : qa) {
            qas.add(Json.obj("id", q[0], "uid", "0", "issue", q[1], "desc", q[1], "casetypeid", q[2],
                    "keywords", Json.arr(caseTypeName(q[2])), "ct", ct += 86400000L, "ut", ct, "status", "1",
                    "page_view", "0", "solve_count", 1, "is_hot", "1", "provinceid", "0", "cityid", "0", "topic_id", "0",
                    "lawyer_solve", Json.obj("id", q[0], "bqa_id", q[0], "uid", "0", "answer", q[3], "ct", ct, "ut", ct)));
        }
        topics.add(Json.obj("id", "1", "cid", "1", "uid", "0", "subject", "婚姻家庭专题", "title", "婚姻家庭专题",
                "desc", "离婚、抚养与财产分割常见问题", "topimage", "@/img/topic1.png", "imgurl", "@/img/topic1.png",
                "bimgobject", "@/img/topic1.png", "body", "离婚时共同财产怎么分、孩子跟谁、抚养费多少，本专题由平台编辑整理常见问题与解答。",
                "docs_id", "1,2", "ct", ct, "ut", ct, "from", "平台编辑"));
        topics.add(Json.obj("id", "2", "cid", "2", "uid", "0", "subject", "劳动维权专题", "title", "劳动维权专题",
                "desc", "劳动合同与工伤赔偿常见问题", "topimage", "@/img/topic2.png", "imgurl", "@/img/topic2.png",
                "bimgobject", "@/img/topic2.png", "body", "劳动合同怎么签、工资拖欠怎么办、工伤如何认定与赔偿，本专题由平台编辑整理常见问题与解答。",
                "docs_id", "3", "ct", ct, "ut", ct, "from", "平台编辑"));
        String[][] contract = {{"1", "离婚协议书", "1"}, {"2", "子女抚养协议", "1"}, {"3", "劳动合同范本", "2"}, {"4", "借款合同范本", "3"}};
        for (String[] d : contract) {
            docs.add(Json.obj("id", d[0], "title", d[1], "name", d[1], "cid", d[2], "price", 990,
                    "desc", d[1] + "（可编辑模板）", "url", "@/files/doc" + d[0], "icon", "@/img/doc.png"));
            files.put("doc" + d[0], ("<html><head><meta charset=\"utf-8\"><title>" + d[1] + "</title></head><body><h1>" + d[1]
                    + "</h1><p>甲方：__________</p><p>乙方：__________</p><p>双方经协商一致，订立本合同。</p></body></html>")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            fileTypes.put("doc" + d[0], "text/html; charset=utf-8");
        }
        String[][] cls = {{"1", "婚姻家庭", "夫妻、子女与继承"}, {"2", "劳动维权", "工资、合同与工伤"}, {"3", "借贷纠纷", "借款、欠款与担保"}};
        for (String[] c : cls) {
            classes.add(Json.obj("cid", c[0], "uid", "0", "subject", c[1], "introducer", c[2], "content", c[2],
                    "casetypeid", c[0]));
        }
    }
}
