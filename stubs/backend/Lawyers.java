/*
 * Part of the stand-in for the app's backend HTTP API (see BackendServer): reference data (areas,
 * case types, service items), home blocks (banners, tiles, hot and ranked lawyers, Index/getHome),
 * lawyers' profiles, prices, VIP upgrade services, service records, followers and reviews.
 */
package backend;

import static backend.BackendServer.on;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Json.Rec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class Lawyers {
    private Lawyers() {
    }

    /** Basic services (MyQuoteActivity, LawyerInfoActivity types "1"); the rest are upgrades ("2"). */
    static final int[] BASIC = {2, 3, 10};
    static final int[] LISTED = {2, 3, 4, 5, 6, 7, 8, 9, 10};

    static void register() {
        on(r -> Json.obj("version", "1", "lists", r.db.areas), "getAreas", "system/getAreas");
        on(Lawyers::getRegion, "getRegion", "Map/getRegion");
        on(r -> Json.obj("lists", r.db.caseTypes), "caseTypes");
        on(Lawyers::hotCaseTypes, "hotCaseTypes");
        on(Lawyers::hotCasetype, "system/hotCasetype");
        on(Lawyers::casetypeList, "system/casetypeList", "casetypeList");
        on(Lawyers::lawyerServiceItemList, "lawyerServiceItemList");
        on(Lawyers::banners, "userBanner", "lawyerBanner", "discussionBanner");
        on(Lawyers::userBlock, "userBlock");
        on(r -> Json.obj("lawyerlist", rows(r, lawyers(r, "star"), false), "total", lawyers(r, "star").size()), "hotList");
        on(Lawyers::ranklist, "ranklist");
        on(Lawyers::selectServiceList, "selectServiceList");
        on(Lawyers::lawyerList, "lawyerList");
        on(Lawyers::lawyerInfo, "lawyerInfo");
        on(Lawyers::newList, "newList");
        on(Lawyers::focus, "focus");
        on(Lawyers::userfocusList, "userfocusList");
        on(r -> Json.obj("authstatus", Accounts.target(r).s("authstatus")), "LawyerAuthStatus");
        on(r -> Json.obj("infostatus", r.me().s("infostatus")), "checkLawyerInfo");
        on(Lawyers::submitLawyerInfo, "submitLawyerInfo");
        on(Lawyers::submitLawyerServicePrice, "submitLawyerServicePrice");
        on(Lawyers::lawyerJudgementList, "lawyerJudgementList");
        on(Lawyers::getNewList, "LawyerJudgements/getNewList");
        on(Lawyers::getSorted, "Lawyer/getSorted", "getSorted");
        on(r -> Json.obj("lawyerlist", rows(r, byCaseType(r, lawyers(r, "star")), true)), "Lawyer/recommend");
        on(r -> Json.obj("lawyerlist", rows(r, lawyers(r, "new"), true)), "Lawyer/longActive");
        on(Lawyers::recommend3, "recommend3");
        on(Lawyers::customizeServiceList, "customizeServiceList");
        on(Lawyers::lawyerServices, "Lawyer/customizeServiceList");
        on(Lawyers::submitCustomizeService, "submitCustomizeService");
        on(Lawyers::serviceRecordList, "Lawyer/serviceRecordList", "serviceRecordList");
        on(Lawyers::superiorQuality, "superiorQuality");
        on(Lawyers::getHome, "Index/getHome");
    }

    // ---- lawyer views -----------------------------------------------------------------------------

    /** Certified lawyers, ordered by "star" (rating, then reviews), "new" (newest), "reply" (answers) or "practice" (years). */
    static List<Rec> lawyers(Req r, String order) {
        List<Rec> list = new ArrayList<>();
        for (Rec u : r.db.users.values()) if (u.s("usertype").equals("2") && u.s("authstatus").equals("1")) list.add(u);
        Comparator<Rec> c;
        if (order.equals("new")) c = Comparator.comparingLong(u -> -u.l("regtime"));
        else if (order.equals("reply")) c = Comparator.comparingInt(u -> -answers(r.db, u.s("uid")));
        else if (order.equals("profit")) c = Comparator.comparingInt(u -> -profit(r.db, u.s("uid")));
        else if (order.equals("practice")) c = Comparator.comparing(u -> u.s("issuedate").isEmpty() ? "9999" : u.s("issuedate"));
        else c = Comparator.comparingDouble((Rec u) -> -avg(r.db, u.s("uid"))).thenComparingInt(u -> -reviews(r.db, u.s("uid")).size());
        list.sort(c);
        return list;
    }

    static List<Rec> byCaseType(Req r, List<Rec> list) {
        String ct = r.s("casetypeid");
        if (ct.isEmpty() || ct.equals("0")) return list;
        Rec type = r.db.caseType(ct);
        List<Rec> out = new ArrayList<>();
        for (Rec u : list) {
            for (Object id : (List<?>) u.get("atcasetypes")) {
                Rec t = r.db.caseType(id.toString());
                if (id.toString().equals(ct) || (t != null && t.s("pid").equals(ct))
                        || (type != null && type.s("pid").equals(id.toString()))) {
                    out.add(u);
                    break;
                }
            }
        }
        return out;
    }

    static List<Rec> reviews(Store db, String uid) {
        List<Rec> list = new ArrayList<>();
        for (Rec j : db.judgements) if (j.s("touid").equals(uid)) list.add(0, j);
        return list;
    }

    static double score(Rec j) {
        return (Double.parseDouble(j.s("prodegree")) + Double.parseDouble(j.s("responsespeed"))
                + Double.parseDouble(j.s("attitude"))) / 3;
    }

    static double avg(Store db, String uid) {
        List<Rec> list = reviews(db, uid);
        double sum = 0;
        for (Rec j : list) sum += score(j);
        return list.isEmpty() ? 0 : sum / list.size();
    }

    static int answers(Store db, String uid) {
        int n = 0;
        for (Rec s : db.schemes) if (s.s("uid").equals(uid)) n++;
        return n;
    }

    static int profit(Store db, String uid) {
        int n = 0;
        for (Rec l : db.balanceLogs) if (l.s("uid").equals(uid)) n += l.i("profit_amount");
        return n;
    }

    static int fans(Store db, String uid) {
        int n = 0;
        for (String m : db.marks) if (m.startsWith("focus/" + uid + "/")) n++;
        return n;
    }

    /** The lawyer's own price setting for a service, else the system item (enabled); or an upgrade service. */
    static Rec price(Store db, String uid, int sid) {
        Rec item = new Rec();
        item.putAll(db.services.containsKey(sid) ? db.services.get(sid) : custom(db, uid, String.valueOf(sid)));
        Rec own = db.prices.get(uid + "/" + sid);
        if (own != null) {
            item.put("status", own.s("status"));
            item.put("price", own.i("price"));
        }
        return item;
    }

    /** The lawyer's case types, as {id:name} or as [{id, name}]. */
    static Object caseTypes(Store db, Rec u, boolean asList) {
        Rec map = new Rec();
        List<Rec> list = new ArrayList<>();
        for (Object id : (List<?>) u.get("atcasetypes")) {
            map.put(id.toString(), db.caseTypeName(id.toString()));
            list.add(Json.obj("id", id.toString(), "name", db.caseTypeName(id.toString())));
        }
        return asList ? list : map;
    }

    static int minPrice(Store db, String uid) {
        int min = 0;
        for (int sid : LISTED) {
            Rec p = price(db, uid, sid);
            if (p.s("status").equals("1") && p.i("price") > 0 && (min == 0 || p.i("price") < min)) min = p.i("price");
        }
        return min;
    }

    /** A lawyer row as lists read it (lawyerList, getSorted, hot and recommended lawyers). */
    static Rec row(Req r, Rec u, boolean caseTypeList) {
        Store db = r.db;
        String uid = u.s("uid");
        List<Rec> rev = reviews(db, uid);
        int good = 0;
        for (Rec j : rev) if (score(j) >= 4) good++;
        String year = u.s("issuedate").length() >= 4 ? u.s("issuedate").substring(0, 4) : "";
        int practiceYear = year.matches("\\d{4}") ? Math.max(1, Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year)) : 1;
        return Json.obj("uid", uid, "avatarobject", u.s("avatarobject"), "realname", u.s("realname"),
                "practiceyear", String.valueOf(practiceYear), "workplace", u.s("workplace"),
                "provinceid", u.s("provinceid"), "provincename", u.s("provincename"), "cityid", u.s("cityid"),
                "cityname", u.s("cityname"), "service_star", rev.isEmpty() ? 0 : 1,
                "avg", String.format("%.1f", avg(db, uid)), "atcasetypes", caseTypes(db, u, caseTypeList),
                "profile", u.s("profile"), "title", u.s("title"), "tag", "", "isvip", u.s("isvip"),
                "active", 1, "activename", "", "favorable_reception", rev.isEmpty() ? 100 : good * 100 / rev.size(),
                "inquiries", String.valueOf(answers(db, uid)), "min_price", minPrice(db, uid),
                "practicelicenseno", u.s("practicelicenseno"), "is_invite",
                r.has("advice_no") && db.marks.contains("invite/" + r.s("advice_no") + "/" + uid));
    }

    static List<Rec> rows(Req r, List<Rec> lawyers, boolean caseTypeList) {
        List<Rec> out = new ArrayList<>();
        for (Rec u : r.page(lawyers)) out.add(row(r, u, caseTypeList));
        return out;
    }

    /** {uid: {uid, avatarobject, realname, ...}} for lawyerList maps. */
    static Rec lawyerMap(Store db, Iterable<String> uids) {
        Rec m = new Rec();
        for (String uid : uids) {
            Rec u = db.users.get(uid);
            if (u != null) {
                m.put(uid, Json.obj("uid", uid, "avatarobject", u.s("avatarobject"), "realname", u.s("realname"),
                        "service_star", reviews(db, uid).isEmpty() ? 0 : 1, "avg", String.format("%.1f", avg(db, uid)),
                        "provincename", u.s("provincename"), "cityname", u.s("cityname"), "workplace", u.s("workplace"),
                        "isvip", u.s("isvip"), "title", u.s("title")));
            } else if ("0".equals(uid)) {
                m.put(uid, db.editor);
            }
        }
        return m;
    }

    // ---- reference and home -------------------------------------------------------------------

    static Object getRegion(Req r) {
        String[] c = r.need("coordinate").split(",");
        double lng, lat;
        try {
            lng = Double.parseDouble(c[0].trim());
            lat = Double.parseDouble(c[1].trim());
        } catch (RuntimeException e) {
            throw new Fail("坐标格式错误");
        }
        Rec district = null;
        double bestD = Double.MAX_VALUE;
        for (Rec a : r.db.areas.values()) {
            if (!((Rec) a.get("__childs")).isEmpty()) continue; // the districts are the areas without children
            double d = Math.pow((double) a.get("lng") - lng, 2) + Math.pow((double) a.get("lat") - lat, 2);
            if (d < bestD) {
                bestD = d;
                district = a;
            }
        }
        Rec city = r.db.areas.get(district.s("pid"));
        Rec province = r.db.areas.get(city.s("pid"));
        return Json.obj("province_data", province.pick("id", "name"), "city_data", city.pick("id", "name"),
                "district_data", district.pick("id", "name"));
    }

    static Object hotCaseTypes(Req r) {
        List<Rec> out = new ArrayList<>();
        for (Rec t : r.db.caseTypes) if (t.i("hot") == 1) out.add(t.pick("id", "name"));
        return out;
    }

    static Rec typeBean(Rec t) {
        List<?> children = (List<?>) t.get("__childs");
        return Json.obj("id", t.i("id"), "pid", t.i("pid"), "name", t.s("name"), "layer", 1, "pids", 0,
                "sort", t.i("sort"), "icon", t.s("icon"), "bgimg", t.s("bgimg"), "total", children == null ? 0 : children.size(),
                "sublayer", 1, "hot", t.i("hot"), "status", 1, "desc", t.s("desc"), "services", "");
    }

    static Object hotCasetype(Req r) {
        List<Rec> out = new ArrayList<>();
        for (Rec t : r.db.caseTypes) if (t.i("hot") == 1) out.add(typeBean(t));
        return out;
    }

    /** AdviceByCaseBean: the case types, the selected one and the services offered for it. */
    static Object casetypeList(Req r) {
        List<Rec> types = new ArrayList<>();
        for (Rec t : r.db.caseTypes) types.add(typeBean(t));
        Rec selected = r.db.caseType(r.s("id"));
        if (selected == null) selected = r.db.caseTypes.get(0);
        List<Rec> advice = new ArrayList<>();
        for (int sid : new int[] {2, 3, 4, 5}) advice.add(homeService(r.db, sid, selected));
        return Json.obj("casetypes", types, "lawAdvice", advice, "selected", selected.i("id"),
                "selectedname", selected.s("name"));
    }

    /**
     * A service as HomeServiceBean (home grid, AdviceByCaseActivity): the screens it opens read
     * introduce (ServiceDescActivity) and serviceitems: the paid item first (ServiceWriteActivity),
     * for text advice also the free item 29 (AdviceWriteActivity), for case agency the small-claim
     * tier (phone advice) at 0 and the case posting at 1 (CaseAgencyActivity). extend is the hint.
     */
    static Rec homeService(Store db, int sid, Rec caseType) {
        Rec s = db.services.get(sid);
        List<Rec> items = new ArrayList<>();
        if (sid == 4) items.add(serviceItem(db.services.get(3), db.services.get(3).i("price"), "1"));
        items.add(serviceItem(s, sid == 4 ? Community.CASE_FEE : s.i("price"), sid == 4 ? "0" : "1"));
        if (sid == 2) items.add(Json.obj("serviceitemid", 29, "name", "免费咨询", "price", "0", "desc", "律师免费解答",
                "tag", "免费", "selected", "0", "introduce", "律师免费解答"));
        int asked = 0;
        for (Rec a : db.advices.values()) if (a.s("serviceitemid").equals(String.valueOf(sid))) asked++;
        return Json.obj("id", String.valueOf(sid), "code", s.s("code"), "name", s.s("name"), "title", s.s("name"),
                "desc", s.s("desc"), "params", s.s("desc"), "extend", asked > 0 ? asked + "人已咨询" : "", "status", "1",
                "url", s.s("icon"), "simgobject", s.s("icon"), "bgimg", "@/img/service_bg" + sid + ".png",
                "caseTypeId", caseType == null ? 0 : caseType.i("id"), "caseTypeName", caseType == null ? "" : caseType.s("name"),
                "introduce", Json.obj("bgimg", Json.obj("img", "@/img/service_bg" + sid + ".png"),
                        "introduce", Json.obj("title", "服务介绍", "content", s.s("desc")),
                        "desc", Json.obj("title", "服务说明", "content", s.s("name") + "，律师接单后开始服务，未接单全额退款。")),
                "serviceitems", items);
    }

    static Rec serviceItem(Rec s, int price, String selected) {
        return Json.obj("serviceitemid", s.i("serviceitemid"), "name", s.s("name"), "price", String.valueOf(price),
                "desc", s.s("desc"), "tag", "", "selected", selected, "introduce", s.s("desc"));
    }

    /** Index/getHome (HomePresenter): the header, banners, the service grid and the upgrade services. */
    static Object getHome(Req r) {
        Rec nav = Json.obj("id", "1", "code", "nav", "name", "专业律师在线解答您的法律问题", "url", "@/img/home_top.png",
                "status", "1");
        List<Rec> banner = new ArrayList<>();
        List<Rec> top = lawyers(r, "star");
        if (!top.isEmpty()) {
            banner.add(Json.obj("id", "1", "code", "insidelink", "name", top.get(0).s("realname") + "律师",
                    "url", "@/img/banner_lawyer.png", "params", "", "extend", Json.obj("controller", "lawyer",
                            "id", Integer.parseInt(top.get(0).s("uid")))));
        }
        Rec topic = r.db.topics.get(0);
        banner.add(Json.obj("id", "2", "code", "insidelink", "name", topic.s("title"), "url", topic.s("topimage"),
                "params", "", "extend", Json.obj("controller", "activity", "id", topic.i("id"))));
        banner.add(Json.obj("id", "3", "code", "outsidelink", "name", "关于我们", "url", "@/img/banner_about.png",
                "params", "http://www.app-site.example/about_us.html", "extend", Json.obj("controller", "", "id", 0)));
        List<Rec> services = new ArrayList<>(), recommend = new ArrayList<>();
        for (int sid : new int[] {2, 3, 4}) services.add(homeService(r.db, sid, null));
        for (int sid : new int[] {5, 6, 7, 8}) recommend.add(homeService(r.db, sid, null));
        recommend.add(Json.obj("id", "htmb", "code", "htmb", "name", "合同模板", "title", "合同模板", "desc", "常用合同范本",
                "params", "常用合同范本", "extend", "", "url", "@/img/doc.png", "serviceitems", new ArrayList<>()));
        return Json.obj("nav", nav, "banner", banner, "services", services, "recommend", recommend);
    }

    /**
     * Service items keyed "2".."10" with the calling lawyer's own prices; with shape=sorted
     * (MyQuoteActivity, UserHomeServiceAdapter) as {list:{id:item}, sorted:[ids]} instead.
     */
    static Object lawyerServiceItemList(Req r) {
        Rec me = r.user();
        String uid = me != null && me.s("usertype").equals("2") ? me.s("uid") : "";
        return itemList(r, uid, false);
    }

    static Rec itemList(Req r, String uid, boolean onlyEnabled) {
        Rec keyed = new Rec();
        for (int sid : LISTED) {
            Rec item = uid.isEmpty() ? r.db.services.get(sid) : price(r.db, uid, sid);
            if (onlyEnabled && !item.s("status").equals("1")) continue;
            keyed.put(String.valueOf(sid), item);
        }
        return r.s("shape").equals("sorted") ? sorted(keyed) : keyed;
    }

    /** The keyed items as {list:{id:item}, sorted:[ids], types:{"1":[basic ids], "2":[the others]}}. */
    static Rec sorted(Rec keyed) {
        List<Integer> sorted = new ArrayList<>(), basic = new ArrayList<>(), upgrade = new ArrayList<>();
        for (String id : keyed.keySet()) {
            int sid = Integer.parseInt(id);
            sorted.add(sid);
            (java.util.Arrays.stream(BASIC).anyMatch(b -> b == sid) ? basic : upgrade).add(sid);
        }
        return Json.obj("list", keyed, "sorted", sorted, "types", Json.obj("1", basic, "2", upgrade));
    }

    static Object banners(Req r) {
        List<Rec> out = new ArrayList<>();
        List<Rec> top = lawyers(r, "star");
        if (!top.isEmpty()) {
            Rec u = top.get(0);
            out.add(Json.obj("id", "1", "url", "@/img/banner_lawyer.png", "name", u.s("realname") + "律师",
                    "code", "insidelink", "extend", u.s("uid")));
        }
        out.add(Json.obj("id", "2", "url", "@/img/banner_about.png", "name", "关于我们", "code", "outsidelink",
                "extend", "http://www.app-site.example/about_us.html", "params", "http://www.app-site.example/about_us.html"));
        out.add(Json.obj("id", "3", "url", "@/img/banner_rule.png", "name", "用户协议", "code", "outsidelink",
                "extend", "http://www.app-site.example/agreement.html", "params", "http://www.app-site.example/agreement.html"));
        return out;
    }

    static Object userBlock(Req r) {
        int lawyers = lawyers(r, "star").size();
        int asks = 0;
        for (Rec a : r.db.advices.values()) if (a.s("serviceitemid").equals("3")) asks++;
        int texts = 0;
        for (Rec a : r.db.advices.values()) if (a.s("serviceitemid").equals("2")) texts++;
        return Json.arr(Json.obj("code", "telask", "extend", asks + "人已电话咨询"),
                Json.obj("code", "imgtext", "extend", texts + "人已图文咨询"),
                Json.obj("code", "findlawyer", "extend", lawyers + "位律师已入驻"));
    }

    /** Row i: the i-th lawyer by answers and the i-th by income. */
    static Object ranklist(Req r) {
        List<Rec> byReply = lawyers(r, "reply"), byProfit = lawyers(r, "profit");
        List<Rec> rows = new ArrayList<>();
        for (int i = 0; i < byReply.size(); i++) {
            rows.add(Json.obj("reply_star", Json.obj("uid", byReply.get(i).s("uid"), "avatar", byReply.get(i).s("avatarobject"),
                            "realname", byReply.get(i).s("realname"), "count", answers(r.db, byReply.get(i).s("uid"))),
                    "profit_star", Json.obj("uid", byProfit.get(i).s("uid"), "avatar", byProfit.get(i).s("avatarobject"),
                            "realname", byProfit.get(i).s("realname"), "amount", profit(r.db, byProfit.get(i).s("uid")))));
        }
        r.total = rows.size();
        return r.page(rows);
    }

    /** Fast-advice service choices (ChooseServiceActivity shows them reversed: the quick one, last here, first). */
    static Object selectServiceList(Req r) {
        Rec me = r.me();
        List<Rec> list = new ArrayList<>();
        for (int sid : new int[] {2, 3, 9}) {
            Rec s = r.db.services.get(sid);
            list.add(Json.obj("id", sid, "serviceitemid", sid, "name", s.s("name"), "desc", s.s("desc"),
                    "price", s.i("price"), "hide_price", s.i("hide_price"), "integral", s.i("integral"),
                    "limitround", 10, "serviceitemname", s.s("name")));
        }
        return Json.obj("info", Json.obj("mobile", me.s("mobile"), "integral", me.i("integral")), "list", list);
    }

    // ---- lawyers --------------------------------------------------------------------------------

    static Object lawyerList(Req r) {
        String by = r.s("orderby"); // FindLawyerActivity: "" default, "reply_count", "practicedate"
        List<Rec> list = byCaseType(r, lawyers(r, by.equals("reply_count") ? "reply" : by.equals("practicedate") ? "practice" : "star"));
        String area = r.s("areaid");
        String search = r.s("search");
        if (!search.isEmpty()) r.db.searches.add(search);
        list.removeIf(u -> (!area.isEmpty() && !area.equals("0") && !area.equals("100000")
                && !area.equals(u.s("provinceid")) && !area.equals(u.s("cityid")) && !area.equals(u.s("countyid")))
                || (!search.isEmpty() && !(u.s("realname") + u.s("workplace") + u.s("profile")).contains(search)));
        return Json.obj("lawyerlist", rows(r, list, false), "total", list.size());
    }

    static Object lawyerInfo(Req r) {
        Rec u = r.db.users.get(r.s("uid"));
        if (u == null) u = r.me();
        if (!u.s("usertype").equals("2")) throw new Fail("该用户不是律师");
        Store db = r.db;
        String uid = u.s("uid");
        Rec d = row(r, u, false);
        // No case types yet go out as PHP's empty array; the profile screen reads only that form of "none".
        if (((Rec) d.get("atcasetypes")).isEmpty()) d.put("atcasetypes", new ArrayList<>());
        u.put("look", u.i("look") + (uid.equals(r.myUid()) ? 0 : 1));
        int free = 0, paid = 0;
        for (Rec s : db.schemes) {
            if (!s.s("uid").equals(uid)) continue;
            Rec a = db.advices.get(s.s("advice_no"));
            if (a != null && a.s("kind").equals("free")) free++;
            else paid++;
        }
        int articles = 0;
        for (Rec a : db.articles) if (a.s("uid").equals(uid)) articles++;
        Rec keyed = itemList(r, uid, true);
        int serviceCount = keyed.size();
        // One reply for both readers: the v1 profiles take the numeric keys, LawyerInfoActivity list, sorted and types.
        Rec services = sorted(keyed);
        services.putAll(keyed);
        d.putAll(Json.obj("authstatus", u.s("authstatus"), "level", 1, "look", String.valueOf(u.i("look")),
                "freeadvice_answer_count", String.valueOf(free), "payadvice_answer_count", String.valueOf(paid),
                "careerandhonors", u.s("careerandhonors"), "experience", u.s("experience"),
                "focusstatus", db.marks.contains("focus/" + uid + "/" + r.myUid()) ? 1 : 0, "isvip", u.i("isvip"),
                "online_chat", u.i("casePush") == 1, "vip_info", Json.obj("title", u.i("isvip") == 1 ? "VIP律师" : ""),
                "share_url", "@/lawyer/" + uid, "mpcode", "@/img/mpcode_" + uid + ".png", "fans_count", fans(db, uid), "judgements_count", reviews(db, uid).size(),
                "article_count", articles, "service_count", serviceCount, "serviceitemlist", services,
                "sex", u.s("sex"), "issuedate", u.s("issuedate"), "infostatus", u.s("infostatus"),
                "countyid", u.s("countyid")));
        boolean own = uid.equals(r.myUid());
        for (String k : new String[] {"idcardno", "practicelicenseobject1", "practicelicenseobject2", "mobile"}) {
            d.put(k, own ? u.s(k) : "");
        }
        return d;
    }

    /** A lawyer's reviews with the advice text and the reviewers (RecordParser.getJudgementsWithUserInfo). */
    static Object newList(Req r) {
        String touid = r.s("touid").isEmpty() ? r.myUid() : r.s("touid");
        List<Rec> all = reviews(r.db, touid);
        List<Rec> rows = new ArrayList<>();
        Rec adviceList = new Rec();
        List<String> uids = new ArrayList<>();
        for (Rec j : r.page(all)) {
            Rec row = new Rec();
            row.putAll(j);
            rows.add(row.with("avg", String.format("%.1f", score(j)))); // the review's score (LawyerDetailAdapter, LawyerInfoAdapter)
            Rec a = r.db.advices.get(j.s("advice_no"));
            adviceList.put(j.s("advice_no"), Json.obj("requirement", a == null ? "" : a.s("requirement")));
            uids.add(j.s("uid"));
        }
        return Json.obj("judgementList", rows, "adviceList", adviceList, "userList", Accounts.userMap(r.db, uids),
                "total", all.size());
    }

    static Object lawyerJudgementList(Req r) {
        Rec me = r.me();
        List<Rec> all = new ArrayList<>();
        boolean lawyer = me.s("usertype").equals("2");
        for (Rec j : r.db.judgements) if ((lawyer ? j.s("touid") : j.s("uid")).equals(me.s("uid"))) all.add(0, j);
        List<Rec> rows = r.page(all);
        List<String> uids = new ArrayList<>();
        for (Rec j : rows) uids.add(j.s("uid"));
        return Json.obj("judgementList", rows, "userList", Accounts.userMap(r.db, uids), "total", all.size());
    }

    static Object getNewList(Req r) {
        List<Rec> all = reviews(r.db, r.need("touid"));
        List<Rec> rows = new ArrayList<>();
        for (Rec j : r.page(all)) {
            Rec u = r.db.users.get(j.s("uid"));
            rows.add(Json.obj("uid", j.s("uid"), "avatarobject", u == null ? "" : u.s("avatarobject"),
                    "username", u == null ? "" : u.s("username"), "avg", String.format("%.1f", score(j)),
                    "grade", String.format("%.1f", score(j)), "content", j.s("content"), "ct", j.s("ct"),
                    "serviceitemname", j.s("serviceitemname")));
        }
        return Json.obj("list", rows, "total", all.size());
    }

    static Object focus(Req r) {
        Rec me = r.me();
        Rec lawyer = r.db.users.get(r.need("tuid"));
        if (lawyer == null) throw new Fail("律师不存在");
        boolean on = r.db.toggle("focus/" + lawyer.s("uid") + "/" + me.s("uid"));
        r.msg = on ? "关注成功" : "已取消关注";
        return Json.obj("focusstatus", on);
    }

    static Object userfocusList(Req r) {
        String me = r.me().s("uid");
        List<Rec> list = new ArrayList<>();
        for (Rec u : lawyers(r, "star")) if (r.db.marks.contains("focus/" + u.s("uid") + "/" + me)) list.add(u);
        return Json.obj("focuslist", rows(r, list, false), "list", rows(r, list, false), "total", list.size());
    }

    static Object submitLawyerInfo(Req r) {
        Rec u = r.me();
        for (String k : new String[] {"realname", "sex", "provinceid", "cityid", "workplace", "practicelicenseno",
                "issuedate", "idcardno", "profile", "careerandhonors", "experience"}) {
            if (r.params.containsKey(k)) u.put(k, r.s(k));
        }
        u.put("provincename", r.db.areaName(u.s("provinceid")));
        u.put("cityname", r.db.areaName(u.s("cityid")));
        if (r.params.containsKey("atcasetypes")) {
            List<String> ids = new ArrayList<>();
            for (String id : r.s("atcasetypes").split(",")) if (!id.isBlank()) ids.add(id.trim());
            u.put("atcasetypes", ids);
        }
        if (r.files.containsKey("avatarobj")) u.put("avatarobject", r.files.get("avatarobj"));
        for (String k : new String[] {"practicelicenseobject1", "practicelicenseobject2"}) {
            if (r.files.containsKey(k)) u.put(k, r.files.get(k));
        }
        u.put("infostatus", "1");
        r.msg = "保存成功";
        return Json.obj("infostatus", "1");
    }

    static Object submitLawyerServicePrice(Req r) {
        Rec me = r.me();
        int sid = r.i("serviceitemid", 0);
        if (!r.db.services.containsKey(sid)) throw new Fail("服务不存在");
        Rec p = Json.obj("status", r.s("status", "1"), "price", r.i("price", r.db.services.get(sid).i("price")));
        r.db.prices.put(me.s("uid") + "/" + sid, p);
        r.msg = "设置成功";
        return price(r.db, me.s("uid"), sid);
    }

    /** Lawyer/getSorted: type 13 = best rated, 14 = newest; optional casetypeid. */
    static Object getSorted(Req r) {
        List<Rec> list = byCaseType(r, lawyers(r, r.s("type").equals("14") ? "new" : "star"));
        return Json.obj("lawyerlist", rows(r, list, false), "total", list.size());
    }

    /** root.data: lawyers for a case type with their text-advice price (AdviceCallLawyerActivity). */
    static Object recommend3(Req r) {
        List<Rec> out = new ArrayList<>();
        for (Rec u : byCaseType(r, lawyers(r, "star"))) {
            Rec row = row(r, u, false);
            row.put("price", String.valueOf(price(r.db, u.s("uid"), 2).i("price")));
            row.put("keywords", Json.arr(((Rec) row.get("atcasetypes")).values().toArray()));
            out.add(row);
            if (out.size() == 3) break;
        }
        return out;
    }

    /** The lawyer's upgrade services (MyQuoteActivity: all; LawyerInfoActivity shows status 1). */
    static Object customizeServiceList(Req r) {
        Rec u = r.db.users.get(r.s("uid"));
        if (u == null) u = r.me();
        List<Rec> list = new ArrayList<>();
        for (Rec c : r.db.customServices) if (c.s("uid").equals(u.s("uid"))) list.add(c);
        return Json.obj("list", list, "total", list.size());
    }

    /** Typed ServiceModel: the lawyer's open services, basic (own prices) then upgrade ones. */
    static Object lawyerServices(Req r) {
        Rec u = r.db.users.get(r.s("uid"));
        if (u == null) u = r.me();
        List<Rec> list = new ArrayList<>();
        for (int sid : LISTED) {
            Rec p = price(r.db, u.s("uid"), sid);
            if (sid != 9 && p.s("status").equals("1")) list.add(p.with("price_str", yuan(p.i("price")) + "元/次").with("tag", ""));
        }
        for (Rec c : r.db.customServices) {
            if (!c.s("uid").equals(u.s("uid")) || !c.s("status").equals("1")) continue;
            Rec p = new Rec();
            p.putAll(c);
            list.add(p.with("price_str", yuan(c.i("price")) + "元/" + c.s("days") + "天").with("tag", "升级"));
        }
        return Json.obj("list", list, "total", list.size());
    }

    static String yuan(int cents) {
        return cents % 100 == 0 ? String.valueOf(cents / 100) : String.format("%.2f", cents / 100.0);
    }

    /** One of the lawyer's upgrade services by its id, or null. */
    static Rec custom(Store db, String uid, String id) {
        for (Rec c : db.customServices) if (c.s("uid").equals(uid) && c.s("id").equals(id)) return c;
        return null;
    }

    /** Adds (empty id) or edits an upgrade service; VIP lawyers only. Answers the saved service. */
    static Object submitCustomizeService(Req r) {
        Rec me = r.me();
        if (!me.s("usertype").equals("2") || me.i("isvip") != 1) throw new Fail("只有会员律师能够添加自定义服务");
        Rec c = r.has("id") ? custom(r.db, me.s("uid"), r.s("id")) : null;
        if (r.has("id") && c == null) throw new Fail("服务不存在");
        if (r.need("name").isBlank() || r.i("price", 0) <= 0) throw new Fail("请输入服务名称和价格");
        long now = System.currentTimeMillis();
        if (c == null) {
            String id = r.db.nextId();
            c = Json.obj("id", id, "serviceitemid", Integer.parseInt(id), "uid", me.s("uid"), "ct", now,
                    "is_call", "1", "limit_type", "0");
            r.db.customServices.add(c);
        }
        int icon = Math.max(0, r.i("icon_code", 0));
        c.putAll(Json.obj("name", r.s("name").trim(), "desc", r.s("desc"), "status", r.s("status", "1"),
                "price", r.i("price", 0), "days", r.s("days", "1"), "icon_code", icon,
                "icon", "@/img/custom_service" + icon + ".png", "ut", now));
        r.msg = "保存成功";
        return c;
    }

    /** The services the lawyer gave (accepted orders), newest first: {list:[{ct_str, content}], total}. */
    static Object serviceRecordList(Req r) {
        String touid = r.s("touid", r.myUid());
        List<Rec> all = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Rec a : r.db.advices.values()) {
            if (!a.s("bid_selectuid").equals(touid) || a.l("sst") == 0) continue;
            all.add(0, Json.obj("advice_no", a.s("advice_no"), "ct", a.l("sst"), "ct_str", day.format(new Date(a.l("sst"))),
                    "content", "为用户" + a.s("username") + "提供了" + a.s("serviceitemname") + "服务"));
        }
        all.sort(Comparator.comparingLong((Rec x) -> -x.l("ct")));
        return Json.obj("list", r.page(all), "total", all.size());
    }

    /** The lawyer's well-rated reviews. */
    static Object superiorQuality(Req r) {
        List<Rec> list = new ArrayList<>();
        for (Rec j : reviews(r.db, r.need("touid"))) {
            if (score(j) < 4) continue;
            Rec row = new Rec();
            row.putAll(j);
            Rec u = r.db.users.get(j.s("uid"));
            row.putAll(Json.obj("avatarobject", u == null ? "" : u.s("avatarobject"), "username", u == null ? "" : u.s("username"),
                    "grade", String.format("%.1f", score(j))));
            list.add(row);
        }
        return Json.obj("list", list, "total", list.size());
    }
}
