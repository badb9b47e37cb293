/*
 * Part of the stand-in for the app's backend HTTP API (see BackendServer): free questions and
 * replies, paid advice (bidding, quick and direct orders), schemes, orders and their status
 * changes, payment (balance; WeChat and Alipay answer unpaid), the chat group's order actions
 * (extra services, calls, rounds, refunds, settlement, arbitration, ending), reviews, red packets
 * (coupons: part of an order's amount) and the VIP membership order.
 *
 * Advice status: -1 cancelled, 1 waiting for the lawyer to accept, 2 unpaid, 10 open (bidding or
 * waiting to be grabbed), 20 in service, 25 end requested, 30 finished, 40 closed. Free questions
 * are 10 while open and 30 once a reply is adopted or the time is up. The chat group id is the
 * advice_no. Payment orders are "0" unpaid, "1" paid, "2" refunded.
 */
package backend;

import static backend.BackendServer.on;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Json.Rec;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Advice {
    private Advice() {
    }

    static final long FREE_OPEN_MS = 48L * 3600 * 1000;

    static void register() {
        on(Advice::publishFreeAdvice, "publishFreeAdvice", "FreeAdvice/addAdvice");
        on(Advice::freeAdviceInfo, "FreeAdviceInfo");
        on(Advice::freeAdviceBean, "FreeAdvice/getInfo");
        on(Advice::freeadviceReply, "freeadviceReply");
        on(Advice::getReplys, "FreeAdvice/getReplys");
        on(Advice::invite, "FreeAdvice/invite", "invite");
        on(Advice::replyAdvice, "replyAdvice");
        on(Advice::adoptReply, "adoptReply");
        on(r -> myAdvices(r, "free", "freeAdviceList"), "getMyFreeadviceList", "FreeAdviceList");
        on(Advice::getMyReplyList, "getMyReplyList");
        on(r -> Json.obj("advice_no", advice(r).s("advice_no"), "status", "10"), "jixuliao");
        on(r -> submit(r, "bid"), "submitBidAdvice", "Payadvice/submitBidAdvice");
        on(r -> submit(r, "quick"), "submitQuickBidAdvice", "Payadvice/submitQuickBidAdvice");
        on(r -> submit(r, "direct"), "requestNotBidAdvice", "Payadvice/requestNotBidAdvice", "leavemsg2lawyer");
        on(Advice::onlineAdvice, "onlineAdvice");
        on(Advice::getNotBidAdviceProcess, "getNotBidAdviceProcess", "Payadvice/getNotBidAdviceProcess");
        on(Advice::pushLawyerCount, "pushLawyerCount");
        on(r -> bidList(r, "payAdviceList", false), "PayadviceList");
        on(r -> bidList(r, "payAdviceList", true), "getRecommendList");
        on(Advice::quickList, "quickList");
        on(Advice::payadviceInfo, "PayadviceInfo");
        on(Advice::schemeInfo, "schemeInfo");
        on(Advice::submitBid, "submitBid");
        on(Advice::adoptScheme, "adoptScheme");
        on(Advice::getLawyerBidList, "getLawyerBidList");
        on(Advice::bidQuickAsk, "bidQuickAsk");
        on(r -> orderList(r, false), "userOrderList");
        on(r -> orderList(r, true), "lawyerOrderList");
        on(Advice::orderInfo, "orderInfo");
        on(Advice::adviceActionList, "adviceActionList");
        on(Advice::agreeNotBidAdvice, "agreeNotBidAdvice");
        on(Advice::cancelNotBidAdvice, "cancelNotBidAdvice");
        on(Advice::orderPayInfo, "orderPayInfo");
        on(Advice::orderPay, "orderPay");
        on(Advice::reCoupon, "reCoupon");
        on(Advice::couponList, "couponList");
        on(Advice::buyVip, "buyVip");
        on(Advice::lawyerJudgement, "lawyerJudgement");
        on(Advice::lawyerMindflower, "lawyerMindflower");
        on(Advice::mindflowerList, "LawyerMindflowerList");
        on(Advice::chatGroupInfo, "chatGroupInfo");
        on(Advice::enterGroup, "enterGroup");
        on(Advice::beforeCheckChatMobPay, "beforeCheckChatMobPay");
        on(Advice::checkChatMobPay, "checkChatMobPay");
        on(Advice::insChatRound, "insChatRound");
        on(Advice::submitServiceOrder, "submitServicePayAdviceOrder", "submitInPayAdviceOrder");
        on(Advice::getOrderInfo, "getOrderInfo");
        on(r -> Json.obj("orderList", paidOrders(r, "settle")), "canSettleList");
        on(Advice::applySettle, "applySettle");
        on(Advice::applySettleList, "applySettleList");
        on(Advice::agreeSettle, "agreeSettle");
        on(r -> Json.obj("orderList", paidOrders(r, "refund")), "canRefundOrderList");
        on(Advice::applyRefund, "applyRefund");
        on(Advice::refundInfo, "refundInfo");
        on(Advice::agreeRefund, "agreeRefund");
        on(r -> Json.obj("payadviceInfo", advice(r).pick("advice_no", "status", "arbitrate_status")), "arbitrationInfo");
        on(r -> arbitrate(r, "1", "申请仲裁"), "applyArbitration");
        on(r -> arbitrate(r, "0", "取消仲裁"), "cancelArbitration");
        on(r -> arbitrate(r, "2", "提交仲裁材料"), "submitArbitration");
        on(Advice::serviceFinished, "serviceFinished");
        on(Advice::summaryCase, "summaryCase");
    }

    // ---- records and views ----------------------------------------------------------------------

    static String statusName(Rec a) {
        switch (a.s("status")) {
            case "-1": return "已取消";
            case "1": return "待律师接单";
            case "2": return "待付款";
            case "10": return a.s("kind").equals("bid") ? "竞价中" : a.s("kind").equals("free") ? "待回复" : "待接单";
            case "20": return "服务中";
            case "25": return "申请结束";
            case "30": return "已完成";
            case "40": return "已关闭";
            default: return "";
        }
    }

    static String type(Rec a) {
        switch (a.s("kind")) {
            case "quick": return "1";
            case "direct": return "3";
            default: return "0";
        }
    }

    /** The advice named by advice_no (or groupId / targetId). */
    static Rec advice(Req r) {
        String no = r.s("advice_no", r.s("groupId", r.s("targetId")));
        Rec a = r.db.advices.get(no);
        if (a == null) throw new Fail("咨询不存在");
        return a;
    }

    /** The consultation's lawyer: the one a direct order names, else the chosen bidder. */
    static String lawyerOf(Rec a) {
        return a.s("kind").equals("direct") ? a.s("touid") : a.s("bid_selectuid");
    }

    static Rec order(Req r, String no) {
        Rec o = r.db.orders.get(no);
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    static void log(Store db, Rec a, String notes) {
        db.actions.add(Json.obj("advice_no", a.s("advice_no"), "notes", notes, "action", notes,
                "status", a.s("status"), "ct", System.currentTimeMillis()));
    }

    static void status(Store db, Rec a, String status, String notes) {
        a.put("status", status);
        if (status.equals("20") && a.l("sst") == 0) a.put("sst", System.currentTimeMillis());
        if (status.equals("30") && a.l("sst") > 0) a.put("duration", (System.currentTimeMillis() - a.l("sst")) / 1000);
        log(db, a, notes);
    }

    static Rec newAdvice(Req r, Rec u, String kind, int sid) {
        Store db = r.db;
        long now = System.currentTimeMillis();
        Rec s = db.services.get(sid);
        String ct = r.s("casetypeid");
        return Json.obj("advice_no", db.nextNo(""), "kind", kind, "uid", u.s("uid"), "username", u.s("username"),
                "serviceitemid", String.valueOf(sid), "serviceitemname", s == null ? "免费咨询" : s.s("name"),
                "casetypeid", ct, "casetypename", db.caseTypeName(ct), "requirement", r.s("content"), "ct", now,
                "et", now + FREE_OPEN_MS, "status", "10", "reply_count", 0, "bid_count", 0, "bid_selectuid", "0",
                "bid_selectschemeid", "0", "touid", "0", "amount", 0, "contactway", r.s("contactway"),
                "documentpages", r.s("documentpages"), "meetplace", r.s("meetplace"),
                "expectedtime", r.s("expectedtime"), "is_hide", r.s("is_hide", "0"), "provinceid", u.s("provinceid"),
                "provincename", u.s("provincename"), "cityid", u.s("cityid"), "cityname", u.s("cityname"),
                "judged", 0, "summary", "", "notes", "", "sst", 0, "duration", 0, "arbitrate_status", "0",
                "rounds", 0, "calls", 0);
    }

    /** Free questions close when their time is up. */
    static Rec fresh(Rec a) {
        if (a.s("kind").equals("free") && a.s("status").equals("10") && System.currentTimeMillis() > a.l("et")) {
            a.put("status", "30");
        }
        return a;
    }

    /** An advice row with its computed fields and the asker/lawyer inline. */
    static Rec row(Store db, Rec a) {
        fresh(a);
        Rec row = new Rec();
        row.putAll(a);
        Rec u = db.users.get(a.s("uid"));
        Rec l = db.users.get(a.s("bid_selectuid"));
        row.put("statusname", statusName(a));
        row.put("type", type(a));
        row.put("bid_status", a.s("bid_selectuid").equals("0") ? 0 : 1);
        row.put("forder_amount", a.i("amount"));
        row.put("real_amount", a.i("amount"));
        row.put("username", u == null ? "" : u.s("username"));
        row.put("userinfo", u == null ? new Rec() : Accounts.brief(u));
        if (l != null) row.put("lawyerinfo", Lawyers.lawyerMap(db, List.of(l.s("uid"))).get(l.s("uid")));
        return row;
    }

    static List<Rec> schemesOf(Store db, String adviceNo) {
        List<Rec> list = new ArrayList<>();
        for (Rec s : db.schemes) if (s.s("advice_no").equals(adviceNo)) list.add(s);
        return list;
    }

    /** {schemesList, userList, lawyerList} of an advice's replies or bids. */
    static Rec schemes(Store db, Rec a) {
        List<Rec> list = schemesOf(db, a.s("advice_no"));
        Set<String> users = new LinkedHashSet<>(), lawyers = new LinkedHashSet<>();
        for (Rec s : list) (s.s("usertype").equals("2") ? lawyers : users).add(s.s("uid"));
        users.add(a.s("uid"));
        return Json.obj("schemesList", list, "userList", Accounts.userMap(db, users),
                "lawyerList", Lawyers.lawyerMap(db, lawyers));
    }

    static Rec mapOf(Store db, List<Rec> rows, String key, boolean lawyers) {
        Set<String> uids = new LinkedHashSet<>();
        for (Rec row : rows) uids.add(row.s(key));
        return lawyers ? Lawyers.lawyerMap(db, uids) : Accounts.userMap(db, uids);
    }

    // ---- free questions -------------------------------------------------------------------------

    static Object publishFreeAdvice(Req r) {
        Rec u = r.me();
        r.need("content");
        Rec a = newAdvice(r, u, "free", 0);
        r.db.advices.put(a.s("advice_no"), a);
        log(r.db, a, "发布咨询");
        r.msg = "发布成功";
        return Json.obj("advice_no", a.s("advice_no"), "order_no", "", "amount", 0, "type", 0,
                "ct", a.l("ct"), "requirement", a.s("requirement"), "casetypeid", a.s("casetypeid"));
    }

    /** The advice's own fields, info (the same), userinfo and schemes{...}. */
    static Object freeAdviceInfo(Req r) {
        Rec a = advice(r);
        Rec d = row(r.db, a);
        d.put("info", row(r.db, a));
        d.put("schemes", schemes(r.db, a));
        return d;
    }

    /** FreeAdviceBean for the typed screens. */
    static Object freeAdviceBean(Req r) {
        Rec a = fresh(advice(r));
        Rec info = row(r.db, a);
        info.put("is_bound", !a.s("bid_selectuid").equals("0"));
        info.put("reply_uids", String.join(",", uidsOf(schemesOf(r.db, a.s("advice_no")))));
        List<Rec> rec = new ArrayList<>();
        for (Rec l : Lawyers.byCaseType(r, Lawyers.lawyers(r, "star"))) {
            rec.add(Lawyers.row(r, l, false));
            if (rec.size() == 5) break;
        }
        Rec s2 = r.db.services.get(2);
        Rec item = Json.obj("serviceitemid", 2, "name", s2.s("name"), "price", String.valueOf(s2.i("price")),
                "desc", s2.s("desc"), "tag", "", "selected", "1", "introduce", s2.s("desc"));
        return Json.obj("info", info, "tips", a.i("reply_count") == 0 ? "律师正在赶来，请耐心等待" : "已有律师回复",
                "is_collect", r.db.marks.contains("collectadvice/" + a.s("advice_no") + "/" + r.myUid()),
                "limit", 3, "is_timeout", System.currentTimeMillis() > a.l("et"), "back_recommend", new ArrayList<>(),
                "bottom_recommend", Json.obj("img", "@/img/recommend.png", "serviceitems", Json.arr(item)),
                "recommend", Json.obj("icon", s2.s("icon"), "tips", "找律师一对一咨询", "casetypeid", a.s("casetypeid"),
                        "serviceitemname", s2.s("name"), "serviceitemid", 2, "service_duration", "24小时",
                        "avatar", "@/img/avatar.png", "serviceitems", Json.arr(item)),
                "recommend_lawyer", rec);
    }

    static List<String> uidsOf(List<Rec> rows) {
        List<String> out = new ArrayList<>();
        for (Rec s : rows) out.add(s.s("uid"));
        return out;
    }

    static Object freeadviceReply(Req r) {
        Rec a = advice(r);
        List<Rec> all = schemesOf(r.db, a.s("advice_no"));
        List<Rec> rows = r.page(all);
        List<Rec> rec = new ArrayList<>();
        for (Rec l : Lawyers.byCaseType(r, Lawyers.lawyers(r, "star"))) if (rec.size() < 3) rec.add(Lawyers.row(r, l, false));
        return Json.obj("total", all.size(), "schemes", rows, "lawyers", mapOf(r.db, rows, "uid", true),
                "info", row(r.db, a), "recommend", rec);
    }

    /** AdviceReplyBean: replies as SchemesBean rows with the lawyer inline. */
    static Object getReplys(Req r) {
        Rec a = advice(r);
        List<Rec> all = schemesOf(r.db, a.s("advice_no"));
        List<Rec> rows = new ArrayList<>();
        for (Rec s : r.page(all)) {
            Rec row = new Rec();
            row.putAll(s);
            Rec u = r.db.users.get(s.s("uid"));
            row.put("avatarobject", u == null ? "" : u.s("avatarobject"));
            row.put("realname", u == null ? "" : u.s("realname"));
            row.put("isvip", u == null ? "0" : u.s("isvip"));
            row.put("userinfo", Json.obj("uid", s.s("uid"), "avatarobject", row.s("avatarobject"), "realname", row.s("realname")));
            rows.add(row);
        }
        return Json.obj("total", all.size(), "schemes", rows, "lawyers", mapOf(r.db, rows, "uid", true));
    }

    static Object invite(Req r) {
        r.me();
        Rec a = advice(r);
        Rec l = r.db.users.get(r.need("touid"));
        if (l == null || !l.s("usertype").equals("2")) throw new Fail("律师不存在");
        r.db.marks.add("invite/" + a.s("advice_no") + "/" + l.s("uid"));
        r.msg = "邀请成功";
        return Json.obj("advice_no", a.s("advice_no"), "touid", l.s("uid"), "is_invite", true);
    }

    /** A reply (lawyer) or a follow-up (asker); reply_id edits an earlier one. data is null (callers read result). */
    static Object replyAdvice(Req r) {
        Rec u = r.me();
        Rec a = fresh(advice(r));
        String content = r.need("content");
        boolean lawyer = u.s("usertype").equals("2");
        if (lawyer && !(u.s("authstatus").equals("1") && u.s("infostatus").equals("1"))) throw new Fail("请先完成律师认证");
        if (!lawyer && !u.s("uid").equals(a.s("uid"))) throw new Fail("只有提问者可以追问");
        if (!a.s("status").equals("10")) throw new Fail("该咨询已结束");
        for (Rec s : schemesOf(r.db, a.s("advice_no"))) {
            if (s.s("id").equals(r.s("reply_id")) && s.s("uid").equals(u.s("uid"))) {
                s.put("content", content);
                s.put("ut", System.currentTimeMillis());
                r.msg = "修改成功";
                return null;
            }
        }
        r.db.schemes.add(scheme(r, u, a, content));
        if (lawyer) a.put("reply_count", a.i("reply_count") + 1);
        r.msg = "回复成功";
        return null;
    }

    static Rec scheme(Req r, Rec u, Rec a, String content) {
        long now = System.currentTimeMillis();
        return Json.obj("id", r.db.nextId(), "advice_no", a.s("advice_no"), "uid", u.s("uid"), "usertype",
                u.s("usertype").equals("2") ? "2" : "1", "content", content, "ct", now, "ut", now, "istaked", "0",
                "strongbrief", "", "pricemode", "0", "price1", 0, "price2", 0, "is_pay", "0", "tag", "",
                "serviceitemid", a.s("serviceitemid"), "provinceid", u.s("provinceid"), "cityid", u.s("cityid"),
                "takedtime", "0", "zxjd_no", "");
    }

    static Rec schemeOf(Req r, Rec a, String id) {
        for (Rec s : schemesOf(r.db, a.s("advice_no"))) if (s.s("id").equals(id)) return s;
        throw new Fail("方案不存在");
    }

    static Object adoptReply(Req r) {
        Rec u = r.me();
        Rec a = advice(r);
        if (!a.s("uid").equals(u.s("uid"))) throw new Fail("只有提问者可以采纳");
        Rec s = schemeOf(r, a, r.s("reply_id", r.s("scheme_id")));
        s.put("istaked", "1");
        s.put("takedtime", System.currentTimeMillis());
        a.put("bid_selectuid", s.s("uid"));
        a.put("bid_selectschemeid", s.s("id"));
        if (a.s("kind").equals("free")) status(r.db, a, "30", "采纳回复");
        r.msg = "采纳成功";
        return Json.obj("advice_no", a.s("advice_no"), "adopt_status", 1);
    }

    /** The caller's own advices of a kind ("free", or "paid" for the others) under listKey, also as "list". */
    static Object myAdvices(Req r, String kind, String listKey) {
        Rec u = r.me();
        List<Rec> all = new ArrayList<>();
        for (Rec a : r.db.advices.values()) {
            if (a.s("uid").equals(u.s("uid")) && a.s("kind").equals(kind)) all.add(0, row(r.db, a));
        }
        List<Rec> rows = r.page(all);
        return Json.obj(listKey, rows, "list", rows, "userList", mapOf(r.db, rows, "uid", false), "total", all.size());
    }

    static Object getMyReplyList(Req r) {
        Rec u = r.me();
        List<Rec> all = new ArrayList<>();
        for (Rec a : r.db.advices.values()) {
            if (!a.s("kind").equals("free")) continue;
            Rec mine = null;
            for (Rec s : schemesOf(r.db, a.s("advice_no"))) if (s.s("uid").equals(u.s("uid"))) mine = s;
            if (mine == null) continue;
            Rec row = row(r.db, a);
            row.put("reply_content", mine.s("content"));
            all.add(0, row);
        }
        List<Rec> rows = r.page(all);
        return Json.obj("freeAdviceList", rows, "list", rows, "userList", mapOf(r.db, rows, "uid", false), "total", all.size());
    }

    // ---- paid advice ------------------------------------------------------------------------------

    /** A payment order; amount_type 1 advice, 2 scheme, 3 extra service, 4+ others. */
    static Rec newOrder(Store db, String adviceNo, String payer, String payee, int amount, int amountType,
                        String kind, String title) {
        Rec a = db.advices.get(adviceNo);
        Rec o = Json.obj("order_no", db.nextNo(""), "advice_no", adviceNo, "uid", payer, "touid", payee,
                "amount", amount, "real_amount", amount, "amount_type", amountType, "kind", kind, "title", title,
                "desc", "", "serviceitemid", a == null ? "0" : a.s("serviceitemid"),
                "serviceitemname", a == null ? title : a.s("serviceitemname"), "status", "0", "ct", System.currentTimeMillis(),
                "paytime", 0, "payment_id", 0, "discuss_id", "0", "expectedtime", a == null ? "" : a.s("expectedtime"),
                "service_duration", 0, "settle", "0", "refund_amount", 0);
        db.orders.put(o.s("order_no"), o);
        return o;
    }

    /** submitBidAdvice (kind bid), submitQuickBidAdvice (quick), requestNotBidAdvice (direct). */
    static Object submit(Req r, String kind) {
        Rec u = r.me();
        int sid = r.i("serviceitemid", kind.equals("quick") ? 9 : 2);
        boolean upgrade = kind.equals("direct") && Lawyers.custom(r.db, r.s("touid"), String.valueOf(sid)) != null;
        if (!r.db.services.containsKey(sid) && !upgrade) throw new Fail("服务不存在");
        Rec a = newAdvice(r, u, kind, sid);
        // The service's price (a private quick question: its fee); a direct order: the lawyer's own price.
        Rec item = r.db.services.get(sid);
        int amount = item == null ? 0 : item.i(kind.equals("quick") && r.s("is_hide").equals("1") ? "hide_price" : "price");
        if (kind.equals("direct")) {
            Rec l = r.db.users.get(r.need("touid"));
            if (l == null || !l.s("usertype").equals("2")) throw new Fail("律师不存在");
            Rec p = Lawyers.price(r.db, l.s("uid"), sid);
            if (!p.s("status").equals("1")) throw new Fail("该律师暂未开通此服务");
            amount = p.i("price");
            a.put("touid", l.s("uid"));
            a.put("serviceitemname", p.s("name"));
        }
        if (kind.equals("quick")) {
            int points = item.i("integral");
            if (u.i("integral") < points) throw new Fail("积分不足");
            r.db.addIntegral(u, -points, "快速咨询");
            a.put("integral", points);
        }
        a.put("amount", amount);
        r.db.advices.put(a.s("advice_no"), a);
        String orderNo = "";
        if (amount > 0) {
            orderNo = newOrder(r.db, a.s("advice_no"), u.s("uid"), a.s("touid"), amount, 1, "advice", a.s("serviceitemname"))
                    .s("order_no");
            status(r.db, a, "2", "提交订单");
        } else {
            status(r.db, a, kind.equals("direct") ? "1" : "10", "提交订单");
        }
        r.msg = "提交成功";
        return Json.obj("order_no", orderNo, "advice_no", a.s("advice_no"), "amount", amount, "type",
                Integer.parseInt(type(a)), "touid", a.s("touid"), "requirement", a.s("requirement"),
                "casetypeid", a.s("casetypeid"), "ct", a.l("ct"), "serviceitemid", sid,
                "serviceitemname", a.s("serviceitemname"));
    }

    /** Free online chat with a lawyer: the open one with this lawyer, else a new one in service. */
    static Object onlineAdvice(Req r) {
        Rec u = r.me();
        Rec l = r.db.users.get(r.need("touid"));
        if (l == null || !l.s("usertype").equals("2")) throw new Fail("律师不存在");
        for (Rec a : r.db.advices.values()) {
            if (a.s("kind").equals("online") && a.s("uid").equals(u.s("uid")) && a.s("touid").equals(l.s("uid"))
                    && a.s("status").equals("20")) return Json.obj("advice_no", a.s("advice_no"));
        }
        Rec a = newAdvice(r, u, "online", 2);
        a.put("touid", l.s("uid"));
        a.put("bid_selectuid", l.s("uid"));
        r.db.advices.put(a.s("advice_no"), a);
        status(r.db, a, "20", "在线咨询");
        return Json.obj("advice_no", a.s("advice_no"));
    }

    static Rec unpaidOrder(Store db, String adviceNo) {
        for (Rec o : db.orders.values()) if (o.s("advice_no").equals(adviceNo) && o.s("status").equals("0")) return o;
        return null;
    }

    /** 0 new, 1 waiting for the lawyer, 2 unpaid order (order_no, advice_no, amount), 3 chat open (advice_no). */
    static Object getNotBidAdviceProcess(Req r) {
        Rec u = r.me();
        String touid = r.need("touid"), sid = r.s("serviceitemid");
        Rec found = null;
        for (Rec a : r.db.advices.values()) {
            if (a.s("uid").equals(u.s("uid")) && a.s("touid").equals(touid) && a.s("kind").equals("direct")
                    && (sid.isEmpty() || a.s("serviceitemid").equals(sid))
                    && List.of("1", "2", "20", "25").contains(a.s("status"))) found = a;
        }
        Rec l = r.db.users.get(touid);
        Rec item = sid.isEmpty() || (!r.db.services.containsKey(Integer.parseInt(sid)) && Lawyers.custom(r.db, touid, sid) == null)
                ? new Rec() : Lawyers.price(r.db, touid, Integer.parseInt(sid));
        if (!item.isEmpty()) {
            int served = 0;
            for (Rec a : r.db.advices.values()) if (a.s("bid_selectuid").equals(touid) && a.s("serviceitemid").equals(sid) && a.l("sst") > 0) served++;
            item.putAll(Json.obj("id", sid, "serviceCount", served));
        }
        Rec d = Json.obj("process", 0, "status", 0, "advice_no", "", "order_no", "", "amount", 0,
                "lawyer", l == null ? new Rec() : Lawyers.row(r, l, false), "requirement", "",
                "serviceitemInfo", item, "desc", item.s("desc"));
        if (found != null) {
            String st = found.s("status");
            Rec o = unpaidOrder(r.db, found.s("advice_no"));
            d.putAll(Json.obj("process", st.equals("2") ? 2 : st.equals("1") ? 1 : 3, "status", found.i("status"),
                    "advice_no", found.s("advice_no"), "requirement", found.s("requirement"),
                    "order_no", o == null ? "" : o.s("order_no"), "amount", o == null ? 0 : o.i("amount")));
        }
        return d;
    }

    static Object pushLawyerCount(Req r) {
        Rec a = advice(r);
        List<Rec> lawyers = Lawyers.byCaseType(r, Lawyers.lawyers(r, "star"));
        a.put("pushed", lawyers.size());
        return Json.obj("advice_no", a.s("advice_no"), "count", lawyers.size(), "bid_selectuid", a.s("bid_selectuid"));
    }

    static List<Rec> filter(Req r, String kind, boolean recommend) {
        Rec me = r.user();
        String area = r.s("areaid", r.s("current_city_adcode")), ct = r.s("casetypeid"), sid = r.s("serviceitemid");
        List<Rec> out = new ArrayList<>();
        for (Rec a : r.db.advices.values()) {
            if (!a.s("kind").equals(kind) || !a.s("status").equals("10")) continue;
            if (!area.isEmpty() && !area.equals("0") && !area.equals("100000") && !area.equals(a.s("provinceid"))
                    && !area.equals(a.s("cityid"))) continue;
            if (!ct.isEmpty() && !ct.equals("0") && !r.db.inCaseType(a.s("casetypeid"), ct)) continue;
            if (!sid.isEmpty() && !sid.equals("0") && !sid.equals(a.s("serviceitemid"))) continue;
            if (recommend && me != null && !((List<?>) me.get("atcasetypes")).isEmpty()
                    && !((List<?>) me.get("atcasetypes")).contains(a.s("casetypeid"))) continue;
            out.add(0, row(r.db, a));
        }
        return out;
    }

    /** Open bidding requests (PayadviceList) or those matching the lawyer's case types (getRecommendList). */
    static Object bidList(Req r, String key, boolean recommend) {
        List<Rec> all = filter(r, "bid", recommend);
        List<Rec> rows = r.page(all);
        return Json.obj(key, rows, "list", rows, "userList", mapOf(r.db, rows, "uid", false), "total", all.size());
    }

    /** Quick questions and paid text/phone requests, open or already grabbed, newest first. */
    static Object quickList(Req r) {
        List<Rec> all = new ArrayList<>();
        for (Rec a : r.db.advices.values()) {
            boolean quick = a.s("kind").equals("quick") || (a.s("kind").equals("bid") && List.of("2", "3").contains(a.s("serviceitemid")));
            // is_hide=1 leaves out private questions; is_touid=1 keeps those a lawyer has taken.
            if (r.s("is_hide").equals("1") && a.s("is_hide").equals("1")
                    || r.s("is_touid").equals("1") && a.s("bid_selectuid").equals("0")) continue;
            if (quick && List.of("10", "20", "25", "30").contains(a.s("status"))) all.add(0, row(r.db, a));
        }
        List<Rec> rows = r.page(all);
        return Json.obj("payAdviceList", rows, "userList", mapOf(r.db, rows, "uid", false),
                "lawyerList", mapOf(r.db, rows, "bid_selectuid", true), "total", all.size());
    }

    static Object payadviceInfo(Req r) {
        Rec a = advice(r);
        Rec d = row(r.db, a);
        List<Rec> top = new ArrayList<>();
        for (Rec s : schemesOf(r.db, a.s("advice_no"))) {
            Rec l = r.db.users.get(s.s("uid"));
            if (l != null && top.size() < 5) top.add(Json.obj("uid", l.s("uid"), "avatarobject", l.s("avatarobject"), "realname", l.s("realname")));
        }
        d.put("toplawyerlist", top);
        d.put("schemes", schemes(r.db, a));
        return d;
    }

    static Object schemeInfo(Req r) {
        Rec me = r.me();
        Rec a = advice(r);
        for (Rec s : schemesOf(r.db, a.s("advice_no"))) if (s.s("uid").equals(me.s("uid"))) return s;
        return Json.obj("id", "", "advice_no", a.s("advice_no"), "strongbrief", "", "content", "", "pricemode", "0",
                "price1", 0, "price2", 0);
    }

    /** A lawyer's bid (scheme_id edits it). data is null (callers read result). */
    static Object submitBid(Req r) {
        Rec me = r.me();
        Rec a = advice(r);
        if (!(me.s("usertype").equals("2") && me.s("authstatus").equals("1"))) throw new Fail("请先完成律师认证");
        if (!a.s("status").equals("10")) throw new Fail("该咨询已停止竞价");
        Rec s = null;
        for (Rec x : schemesOf(r.db, a.s("advice_no"))) if (x.s("uid").equals(me.s("uid"))) s = x;
        if (s == null) {
            s = scheme(r, me, a, r.need("content"));
            r.db.schemes.add(s);
            a.put("bid_count", a.i("bid_count") + 1);
        }
        s.putAll(Json.obj("content", r.need("content"), "strongbrief", r.s("strongbrief"), "pricemode", r.s("pricemode", "0"),
                "price1", r.i("price1", 0), "price2", r.i("price2", 0), "ut", System.currentTimeMillis()));
        r.msg = "竞价成功";
        return null;
    }

    /** 1: adopted and the chat opens (the bid is covered by what was paid); 2: an order for the difference. */
    static Object adoptScheme(Req r) {
        Rec me = r.me();
        Rec a = advice(r);
        if (!a.s("uid").equals(me.s("uid"))) throw new Fail("只有发布者可以选标");
        if (!a.s("status").equals("10")) throw new Fail("该咨询不在竞价中");
        Rec s = schemeOf(r, a, r.need("scheme_id"));
        a.put("bid_selectschemeid", s.s("id"));
        int due = s.i("price1") - a.i("amount");
        if (due > 0) {
            Rec o = newOrder(r.db, a.s("advice_no"), me.s("uid"), s.s("uid"), due, 2, "scheme", "方案差价");
            o.put("scheme_id", s.s("id"));
            return Json.obj("adopt_status", 2, "order_amount", String.valueOf(due), "order_no", o.s("order_no"),
                    "advice_no", a.s("advice_no"));
        }
        takeScheme(r.db, a, s);
        r.msg = "选标成功";
        return Json.obj("adopt_status", 1, "advice_no", a.s("advice_no"));
    }

    static void takeScheme(Store db, Rec a, Rec s) {
        s.put("istaked", "1");
        s.put("takedtime", System.currentTimeMillis());
        a.put("bid_selectuid", s.s("uid"));
        a.put("bid_selectschemeid", s.s("id"));
        status(db, a, "20", "选标成功，开始服务");
    }

    static Object getLawyerBidList(Req r) {
        Rec me = r.me();
        List<Rec> all = new ArrayList<>();
        for (Rec s : r.db.schemes) {
            Rec a = r.db.advices.get(s.s("advice_no"));
            if (!s.s("uid").equals(me.s("uid")) || a == null || !a.s("kind").equals("bid")) continue;
            Rec row = row(r.db, a);
            row.putAll(Json.obj("bid_content", s.s("content"), "pricemode", s.s("pricemode"), "price1", s.i("price1"),
                    "price2", s.i("price2"), "scheme_id", s.s("id"), "istaked", s.s("istaked")));
            all.add(0, row);
        }
        List<Rec> rows = r.page(all);
        return Json.obj("bidList", rows, "list", rows, "userList", mapOf(r.db, rows, "uid", false), "total", all.size());
    }

    /** A lawyer grabs a quick question; the chat group opens. */
    static Object bidQuickAsk(Req r) {
        Rec me = r.me();
        Rec a = advice(r);
        if (!(me.s("usertype").equals("2") && me.s("authstatus").equals("1"))) throw new Fail("请先完成律师认证");
        if (!a.s("status").equals("10") || !a.s("bid_selectuid").equals("0")) throw new Fail("该问题已被其他律师抢答");
        a.put("bid_selectuid", me.s("uid"));
        status(r.db, a, "20", "律师抢答成功");
        return Json.obj("advice_no", a.s("advice_no"), "groupId", a.s("advice_no"));
    }

    // ---- orders -----------------------------------------------------------------------------------

    static boolean isLawyerOf(Rec a, String uid) {
        return a.s("bid_selectuid").equals(uid) || (a.s("kind").equals("direct") && a.s("touid").equals(uid));
    }

    static Object orderList(Req r, boolean lawyer) {
        String me = r.me().s("uid");
        String search = r.s("search");
        List<Rec> all = new ArrayList<>();
        for (Rec a : r.db.advices.values()) {
            if (a.s("kind").equals("free")) continue;
            if (lawyer ? !isLawyerOf(a, me) : !a.s("uid").equals(me)) continue;
            if (!search.isEmpty() && !(a.s("requirement") + a.s("serviceitemname") + a.s("advice_no")).contains(search)) continue;
            Rec row = row(r.db, a);
            if (a.s("kind").equals("direct") && !row.containsKey("lawyerinfo")) {
                row.put("lawyerinfo", Lawyers.lawyerMap(r.db, List.of(a.s("touid"))).get(a.s("touid")));
            }
            all.add(0, row);
        }
        List<Rec> rows = r.page(all);
        Set<String> lawyers = new LinkedHashSet<>();
        for (Rec row : rows) lawyers.add(lawyerOf(row));
        return Json.obj("orderList", rows, "list", rows, "lawyerList", Lawyers.lawyerMap(r.db, lawyers),
                "userList", mapOf(r.db, rows, "uid", false), "total", all.size());
    }

    static Rec orderInfoOf(Req r, Rec a) {
        Rec d = row(r.db, a);
        Rec l = r.db.users.get(lawyerOf(a));
        d.put("lawyerinfo", l == null ? Json.obj("uid", "0", "avatarobject", "", "realname", "", "workplace", "")
                : Json.obj("uid", l.s("uid"), "avatarobject", l.s("avatarobject"), "realname", l.s("realname"),
                "workplace", l.s("workplace"), "mobile", l.s("mobile")));
        int paid = 0;
        for (Rec o : r.db.orders.values()) if (o.s("advice_no").equals(a.s("advice_no")) && o.s("status").equals("1")) paid += o.i("amount");
        d.put("real_amount", paid);
        return d;
    }

    static Object orderInfo(Req r) {
        return Json.obj("orderInfo", orderInfoOf(r, advice(r)));
    }

    static Object adviceActionList(Req r) {
        Rec a = advice(r);
        List<Rec> list = new ArrayList<>();
        for (Rec x : r.db.actions) if (x.s("advice_no").equals(a.s("advice_no"))) list.add(0, x);
        return Json.obj("actionList", list, "orderInfo", orderInfoOf(r, a));
    }

    /** The lawyer accepts (action 1) or refuses (0) a direct order; refusing refunds the user. */
    static Object agreeNotBidAdvice(Req r) {
        Rec me = r.me();
        Rec a = advice(r);
        if (!a.s("touid").equals(me.s("uid"))) throw new Fail("无权操作该订单");
        if (!a.s("status").equals("1")) throw new Fail("订单状态已改变");
        if (r.s("action").equals("1")) {
            a.put("bid_selectuid", me.s("uid"));
            status(r.db, a, "20", "律师已接单");
        } else {
            refundAll(r.db, a);
            status(r.db, a, "-1", "律师已拒绝");
        }
        return Json.obj("payadvice_info", row(r.db, a));
    }

    static Object cancelNotBidAdvice(Req r) {
        Rec me = r.me();
        Rec a = advice(r);
        if (!a.s("uid").equals(me.s("uid"))) throw new Fail("无权操作该订单");
        if (!List.of("1", "2", "10").contains(a.s("status"))) throw new Fail("服务已开始，不能取消");
        refundAll(r.db, a);
        for (Rec o : r.db.orders.values()) if (o.s("advice_no").equals(a.s("advice_no")) && o.s("status").equals("0")) o.put("status", "-1");
        status(r.db, a, "-1", "用户取消订单");
        r.msg = "订单已取消";
        return Json.obj("payadvice_info", row(r.db, a));
    }

    static void refundAll(Store db, Rec a) {
        for (Rec o : db.orders.values()) {
            if (o.s("advice_no").equals(a.s("advice_no")) && o.s("status").equals("1")) refund(db, o, o.i("amount"));
        }
    }

    static void refund(Store db, Rec o, int amount) {
        Rec payer = db.users.get(o.s("uid"));
        int cash = Math.max(0, Math.min(amount, o.i("real_amount") - o.i("refund_amount"))); // a red packet covers the rest
        if (payer != null && cash > 0) db.addBalance(payer, cash, "订单退款", o.s("touid"), o.s("order_no"), 5);
        o.put("refund_amount", o.i("refund_amount") + amount);
        if (o.i("refund_amount") >= o.i("amount")) o.put("status", "2");
    }

    static Rec findOrder(Req r) {
        if (r.has("order_no")) return order(r, r.s("order_no"));
        Rec o = unpaidOrder(r.db, advice(r).s("advice_no"));
        if (o == null) throw new Fail("没有待支付的订单");
        return o;
    }

    static Object orderPayInfo(Req r) {
        Rec me = r.me();
        Rec o = findOrder(r);
        Rec a = r.db.advices.get(o.s("advice_no"));
        Rec s = r.db.services.get(Integer.parseInt(o.s("serviceitemid").isEmpty() ? "0" : o.s("serviceitemid")));
        Rec info = new Rec();
        info.putAll(o);
        info.putAll(Json.obj("bill", Json.arr(Json.obj("title", o.s("title"), "price", o.i("amount"))),
                "requirement", a == null ? "" : a.s("requirement"), "casetypeid", a == null ? "" : a.s("casetypeid"),
                "ct", a == null ? o.l("ct") : a.l("ct"), "serviceitem_detail", s == null ? o.s("title") : s.s("desc"),
                "icon", s == null ? "@/img/service.png" : s.s("icon"), "service_duration_str", "",
                "serviceitemid", s == null ? 0 : s.i("serviceitemid")));
        Rec l = r.db.users.get(o.s("touid"));
        Rec d = Json.obj("userbalance", me.i("balance"), "orderInfo", info, "mobile", me.s("mobile"),
                "paymentList", Json.obj("1", Json.obj("id", 1, "name", "余额支付"), "15", Json.obj("id", 15, "name", "微信支付"),
                        "20", Json.obj("id", 20, "name", "支付宝支付")));
        if (l != null) d.put("lawyer", Lawyers.lawyerMap(r.db, List.of(l.s("uid"))).get(l.s("uid"))); // no lawyer row without one
        // The red packet bound to the order (order_coupon, card_no "" when none), else the best usable one.
        Rec bound = null, best = null;
        for (Rec c : coupons(r.db, me.s("uid"))) {
            if (c.s("order_no").equals(o.s("order_no"))) bound = c;
            else if (usable(c, o) && (best == null || c.i("amount") > best.i("amount"))) best = c;
        }
        d.put("order_coupon", bound == null ? Json.obj("card_no", "", "amount", 0, "name", "") : bound.pick("card_no", "amount", "name"));
        if (bound == null && best != null) d.put("coupon", best.pick("card_no", "amount", "name"));
        return d;
    }

    /** Balance (1) pays at once; WeChat (15) and Alipay (20) get their request and stay unpaid. */
    static Object orderPay(Req r) {
        Rec me = r.me();
        Rec o = order(r, r.need("order_no"));
        if (!o.s("status").equals("0")) throw new Fail("订单已支付或已关闭");
        if (r.has("card_no")) useCoupon(r.db, me, o, r.s("card_no"));
        int payment = r.i("payment_id", 0);
        if (payment == 15) {
            // In this stub the prepayid, noncestr and sign are random hex and the appid and
            // partnerid are fixed. With WeChat Pay, the prepayid comes from WeChat's order API for
            // the merchant, and the sign is computed by the merchant over the other fields.
            String prepay = "wx" + r.db.randomHex(12);
            return Json.obj("apppayInfo", Json.obj("appid", "wx0000000000000000", "partnerid", "1000000000",
                    "prepayid", prepay, "package", "Sign=WXPay", "noncestr", r.db.randomHex(8),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", r.db.randomHex(16)),
                    "order_no", o.s("order_no"));
        }
        if (payment == 20) {
            // This stub's Alipay string carries only app_id, the order number as biz_content, and
            // total_amount. It has no method, charset, timestamp, version, sign_type or sign. An
            // Alipay app-payment order string carries all of those, with biz_content as a JSON
            // object, and is signed by the merchant.
            return Json.obj("html", "app_id=0&biz_content=" + o.s("order_no") + "&total_amount=" + o.i("real_amount"),
                    "order_no", o.s("order_no"));
        }
        if (payment != 1) throw new Fail("不支持的支付方式");
        if (me.i("balance") < o.i("real_amount")) throw new Fail("余额不足");
        r.db.addBalance(me, -o.i("real_amount"), "支付：" + o.s("title"), o.s("touid").equals("0") ? me.s("uid") : o.s("touid"),
                o.s("order_no"), 1);
        paid(r.db, o, payment);
        r.msg = "支付成功";
        return Json.obj("order_no", o.s("order_no"), "advice_no", o.s("advice_no"), "amount_type", o.i("amount_type"),
                "discuss_id", o.s("discuss_id"));
    }

    /** What a paid order starts, by its kind. */
    static void paid(Store db, Rec o, int payment) {
        o.put("status", "1");
        o.put("paytime", System.currentTimeMillis());
        o.put("payment_id", payment);
        Rec a = db.advices.get(o.s("advice_no"));
        switch (o.s("kind")) {
            case "advice":
                if (a != null && a.s("status").equals("2")) status(db, a, a.s("kind").equals("direct") ? "1" : "10", "支付成功");
                break;
            case "scheme":
                if (a != null) for (Rec s : db.schemes) if (s.s("id").equals(o.s("scheme_id"))) takeScheme(db, a, s);
                break;
            case "mindflower":
                Rec l = db.users.get(o.s("touid"));
                if (l != null) db.addBalance(l, o.i("amount"), "收到心意", o.s("uid"), o.s("order_no"), 6);
                db.mindflowers.add(Json.obj("uid", o.s("uid"), "touid", o.s("touid"), "ct", System.currentTimeMillis(),
                        "mindflowernum", o.i("amount"), "amount", o.i("amount")));
                break;
            case "margin":
                Rec u = db.users.get(o.s("uid"));
                if (u != null) u.put("margin", u.i("margin") + o.i("amount"));
                break;
            case "reward":
                for (Rec d : db.discussions) if (d.s("id").equals(o.s("discuss_id"))) d.put("reward_paid", 1);
                break;
            case "case":
                for (Rec c : db.cases) if (c.s("order_no").equals(o.s("order_no"))) c.put("status", 1);
                break;
            case "caselook":
                db.marks.add("caselook/" + o.s("case_no") + "/" + o.s("uid"));
                break;
            case "vip":
                Rec v = db.users.get(o.s("uid"));
                if (v != null) v.put("isvip", 1);
                break;
            default:
                if (a != null) log(db, a, "支付：" + o.s("title"));
        }
    }

    /** The user's red packets. No screen hands them out: each account gets one welcome packet. */
    static List<Rec> coupons(Store db, String uid) {
        List<Rec> list = new ArrayList<>();
        for (Rec c : db.coupons) if (c.s("uid").equals(uid)) list.add(c);
        if (list.isEmpty()) {
            Rec c = Json.obj("card_no", db.nextNo("HB"), "uid", uid, "name", "新人红包", "amount", 1000,
                    "et", System.currentTimeMillis() + 30L * 86400000, "order_no", "");
            db.coupons.add(c);
            list.add(c);
        }
        return list;
    }

    /** An unused, unexpired packet smaller than the order, on an advice or service order. */
    static boolean usable(Rec c, Rec o) {
        return c.s("order_no").isEmpty() && c.l("et") > System.currentTimeMillis() && c.i("amount") < o.i("amount")
                && List.of(1, 2, 3, 9).contains(o.i("amount_type"));
    }

    /** Binds the packet to the unpaid order instead of any other: it pays part of the amount. */
    static void useCoupon(Store db, Rec me, Rec o, String cardNo) {
        Rec use = null;
        for (Rec c : coupons(db, me.s("uid"))) {
            if (c.s("card_no").equals(cardNo) && (c.s("order_no").equals(o.s("order_no")) || usable(c, o))) use = c;
        }
        if (use == null) throw new Fail("红包不可用");
        releaseCoupon(db, o);
        use.put("order_no", o.s("order_no"));
        o.put("card_no", cardNo);
        o.put("real_amount", o.i("amount") - use.i("amount"));
    }

    static void releaseCoupon(Store db, Rec o) {
        for (Rec c : db.coupons) if (c.s("order_no").equals(o.s("order_no"))) c.put("order_no", "");
        o.put("card_no", "");
        o.put("real_amount", o.i("amount"));
    }

    /** The pay screen was left: an unpaid order gives its packet back. */
    static Object reCoupon(Req r) {
        Rec o = order(r, r.need("order_no"));
        if (o.s("status").equals("0")) releaseCoupon(r.db, o);
        return Json.obj("order_no", o.s("order_no"), "card_no", "");
    }

    /** RedPacketListActivity: the caller's unused packets (touid: any lawyer's order takes them). */
    static Object couponList(Req r) {
        List<Rec> list = new ArrayList<>();
        for (Rec c : coupons(r.db, r.me().s("uid"))) {
            if (c.s("order_no").isEmpty() && c.l("et") > System.currentTimeMillis()) list.add(c.pick("card_no", "amount", "name", "et"));
        }
        return Json.obj("list", r.page(list), "total", list.size());
    }

    static final int VIP_PRICE = 99800;

    /** VipBuyActivity: the calling lawyer's (open) membership order; paying it sets isvip. */
    static Object buyVip(Req r) {
        Rec me = r.me();
        if (!me.s("usertype").equals("2")) throw new Fail("只有律师可以开通会员");
        Rec o = null;
        for (Rec x : r.db.orders.values()) {
            if (x.s("kind").equals("vip") && x.s("uid").equals(me.s("uid")) && x.s("status").equals("0")) o = x;
        }
        if (o == null) o = newOrder(r.db, "", me.s("uid"), "0", VIP_PRICE, 8, "vip", "会员律师");
        return Json.obj("order_no", o.s("order_no"), "advice_no", "", "amount", o.i("amount"), "amount_type", 8,
                "serviceitemname", o.s("title"));
    }

    /** Paid orders of the finished service go to the lawyer. */
    static void settle(Store db, Rec a) {
        Rec l = db.users.get(a.s("bid_selectuid"));
        if (l == null) return;
        for (Rec o : db.orders.values()) {
            if (o.s("advice_no").equals(a.s("advice_no")) && o.s("status").equals("1") && o.s("settle").equals("0")
                    && !o.s("kind").equals("mindflower")) {
                int amount = o.i("amount") - o.i("refund_amount");
                if (amount > 0) db.addBalance(l, amount, "服务收入：" + a.s("serviceitemname"), a.s("uid"), o.s("order_no"), 4);
                o.put("settle", "2");
            }
        }
    }

    static Object lawyerJudgement(Req r) {
        Rec me = r.me();
        Rec a = advice(r);
        if (!a.s("uid").equals(me.s("uid"))) throw new Fail("只能评价自己的订单");
        if (a.i("judged") == 1) throw new Fail("已评价");
        String touid = r.s("touid", a.s("bid_selectuid"));
        Rec j = Json.obj("id", r.db.nextId(), "advice_no", a.s("advice_no"), "uid", me.s("uid"), "touid", touid,
                "prodegree", r.s("prodegree", "5"), "responsespeed", r.s("responsespeed", "5"),
                "attitude", r.s("attitude", "5"), "content", r.s("content"), "ct", System.currentTimeMillis(),
                "serviceitemname", a.s("serviceitemname"));
        try {
            Lawyers.score(j);
        } catch (NumberFormatException e) {
            throw new Fail("评分格式错误");
        }
        r.db.judgements.add(j);
        a.put("judged", 1);
        log(r.db, a, "用户已评价");
        r.msg = "评价成功";
        return j;
    }

    static Object lawyerMindflower(Req r) {
        Rec me = r.me();
        Rec l = r.db.users.get(r.need("touid"));
        if (l == null) throw new Fail("律师不存在");
        int amount = r.i("amount", 0);
        if (amount <= 0) throw new Fail("请选择金额");
        Rec o = newOrder(r.db, "", me.s("uid"), l.s("uid"), amount, 4, "mindflower", "送心意给" + l.s("realname") + "律师");
        return Json.obj("order_no", o.s("order_no"), "amount", amount, "advice_no", "", "type", 4, "touid", l.s("uid"),
                "lawyer_name", l.s("realname"));
    }

    static Object mindflowerList(Req r) {
        String me = r.me().s("uid");
        List<Rec> all = new ArrayList<>();
        for (Rec m : r.db.mindflowers) if (m.s("touid").equals(me)) all.add(0, m);
        List<Rec> rows = r.page(all);
        return Json.obj("mindflowerList", rows, "userList", mapOf(r.db, rows, "uid", false), "total", all.size());
    }

    // ---- chat group ---------------------------------------------------------------------------

    /** {list:{advice_no:{realname (lawyer), username (user), avatarobject (the other party)}}}. */
    static Object chatGroupInfo(Req r) {
        String me = r.myUid();
        Rec list = new Rec();
        for (String no : r.s("groupIds").split(",")) {
            Rec a = r.db.advices.get(no.trim());
            if (a == null) continue;
            Rec u = r.db.users.get(a.s("uid"));
            Rec l = r.db.users.get(lawyerOf(a));
            Rec other = a.s("uid").equals(me) ? l : u;
            list.put(a.s("advice_no"), Json.obj("advice_no", a.s("advice_no"), "realname", l == null ? "" : l.s("realname"),
                    "username", u == null ? "" : u.s("username"), "avatarobject", other == null ? "@/img/avatar.png" : other.s("avatarobject"),
                    "uid", a.s("uid"), "touid", l == null ? "0" : l.s("uid"), "status", a.s("status"),
                    "serviceitemname", a.s("serviceitemname")));
        }
        return Json.obj("list", list);
    }

    static Object enterGroup(Req r) {
        Rec a = advice(r);
        String lawyer = lawyerOf(a);
        Rec l = r.db.users.get(lawyer);
        boolean open = List.of("20", "25").contains(a.s("status"));
        // ConversationActivity keeps this reply for the chat plugins (PayServiceActivity reads
        // payadviceInfo.serviceitemid).
        return Json.obj("chatInfo", Json.obj("status", open ? 1 : 0, "advice_no", a.s("advice_no"), "rounds", a.i("rounds"),
                "touserInfo", Json.obj("id", lawyer, "uid", lawyer, "realname", l == null ? "" : l.s("realname"),
                        "avatarobject", l == null ? "" : l.s("avatarobject"))), "payadviceInfo", row(r.db, a));
    }

    /** 1: calls are covered (phone service, or a paid call order); else 0 with a call order to pay. */
    static Object beforeCheckChatMobPay(Req r) {
        Rec a = advice(r);
        Rec unpaid = callOrder(r.db, a);
        if (unpaid == null) return Json.obj("status", 1, "advice_no", a.s("advice_no"));
        return Json.obj("status", 0, "advice_no", a.s("advice_no"), "order_no", unpaid.s("order_no"),
                "amount", unpaid.i("amount"));
    }

    /** Null when calls are covered, else the call order to pay, at the lawyer's phone price (item 3). */
    static Rec callOrder(Store db, Rec a) {
        boolean ok = a.s("serviceitemid").equals("3");
        Rec unpaid = null;
        for (Rec o : db.orders.values()) {
            // A call order, or the lawyer's bill for the phone service (item 3), covers the calls.
            boolean call = o.s("kind").equals("call") || o.s("serviceitemid").equals("3");
            if (!o.s("advice_no").equals(a.s("advice_no")) || !call) continue;
            if (o.s("status").equals("1")) ok = true;
            if (o.s("status").equals("0")) unpaid = o;
        }
        if (ok) return null;
        if (unpaid != null) return unpaid;
        String lawyer = lawyerOf(a);
        return newOrder(db, a.s("advice_no"), a.s("uid"), lawyer, Lawyers.price(db, lawyer, 3).i("price"), 3, "call", "电话沟通");
    }

    /** A covered call gives both mobiles; an unpaid one is pushed to the user to pay (status 0, the order). */
    static Object checkChatMobPay(Req r) {
        Rec a = advice(r);
        Rec unpaid = callOrder(r.db, a);
        if (unpaid != null) {
            log(r.db, a, "推送电话咨询服务");
            return Json.obj("status", 0, "advice_no", a.s("advice_no"), "order_no", unpaid.s("order_no"),
                    "amount", unpaid.i("amount"));
        }
        a.put("calls", a.i("calls") + 1);
        log(r.db, a, "电话沟通");
        Rec u = r.db.users.get(a.s("uid"));
        Rec l = r.db.users.get(a.s("bid_selectuid"));
        return Json.obj("status", 1, "mobile", u == null ? "" : u.s("mobile"), "lawyer_mobile", l == null ? "" : l.s("mobile"));
    }

    static Object insChatRound(Req r) {
        Rec a = advice(r);
        a.put("rounds", a.i("rounds") + r.i("num", 0));
        log(r.db, a, "延长对话" + r.i("num", 0) + "轮");
        return Json.obj("advice_no", a.s("advice_no"), "rounds", a.i("rounds"));
    }

    /** An extra paid item inside the chat (or the bond order of MyBondActivity). */
    static Object submitServiceOrder(Req r) {
        Rec me = r.me();
        int amount = r.i("amount", 0);
        if (amount <= 0) throw new Fail("请输入金额");
        int sid = r.i("serviceitemid", 0);
        Rec a = r.db.advices.get(r.s("advice_no"));
        Rec o;
        if (sid == 11 || a == null) {
            amount = r.db.services.get(11).i("price"); // the bond costs its service's price
            o = newOrder(r.db, r.s("advice_no"), me.s("uid"), "0", amount, 6, "margin", r.db.services.get(11).s("name"));
        } else {
            String lawyer = lawyerOf(a);
            o = newOrder(r.db, a.s("advice_no"), a.s("uid"), lawyer, amount, 3, "service",
                    r.s("title", sid > 0 && r.db.services.containsKey(sid) ? r.db.services.get(sid).s("name") : "附加服务"));
            log(r.db, a, "律师发起付款：" + o.s("title"));
        }
        o.put("desc", r.s("desc"));
        o.put("expectedtime", r.s("expectedtime"));
        if (sid > 0) o.put("serviceitemid", String.valueOf(sid));
        if (r.db.services.containsKey(sid)) o.put("serviceitemname", r.db.services.get(sid).s("name"));
        return Json.obj("order_no", o.s("order_no"), "advice_no", o.s("advice_no"), "amount", amount, "type", o.i("amount_type"));
    }

    static Object getOrderInfo(Req r) {
        Rec o = order(r, r.need("order_no"));
        Rec info = new Rec();
        info.putAll(o);
        Rec u = r.db.users.get(o.s("uid"));
        info.put("serviceitemid", Integer.parseInt(o.s("serviceitemid").isEmpty() ? "0" : o.s("serviceitemid")));
        info.put("userinfo", u == null ? new Rec() : Accounts.brief(u));
        info.put("desc", o.s("desc").isEmpty() ? "null" : o.s("desc"));
        if (info.s("expectedtime").isEmpty()) info.put("expectedtime", o.l("ct"));
        // The bill screens read "0" unpaid and, in the order codes of StatusUtil, 10 paid and 40 closed (refunded).
        if (!o.s("status").equals("0")) info.put("status", o.s("status").equals("1") ? "10" : "40");
        return Json.obj("orderInfo", info);
    }

    /** Paid orders of the group that can still be settled ("settle") or refunded ("refund"). */
    static List<Rec> paidOrders(Req r, String what) {
        Rec a = advice(r);
        List<Rec> list = new ArrayList<>();
        for (Rec o : r.db.orders.values()) {
            if (!o.s("advice_no").equals(a.s("advice_no")) || !o.s("status").equals("1") || o.s("kind").equals("mindflower")) continue;
            if (what.equals("settle") && !o.s("settle").equals("0")) continue;
            Rec row = settleRow(o);
            row.put("can_refund_amount", String.valueOf(o.i("amount") - o.i("refund_amount")));
            list.add(row);
        }
        return list;
    }

    /**
     * A paid order as the settlement screens read it: what a red packet (the platform's) paid of it,
     * what the lawyer can be settled, and iset_status (0 not settled, 1 requested, 10 settled).
     */
    static Rec settleRow(Rec o) {
        Rec row = new Rec();
        row.putAll(o);
        row.put("platform_card_deduct_amount", o.i("amount") - o.i("real_amount"));
        row.put("lawyer_card_deduct_amount", 0);
        row.put("can_settle_amount", o.i("amount") - o.i("refund_amount"));
        row.put("iset_status", o.s("settle").equals("2") ? "10" : o.s("settle"));
        return row;
    }

    /** A settlement request: its orders keep its number (settle_req), and the group keeps its latest. */
    static Object applySettle(Req r) {
        Rec a = advice(r);
        String request = r.db.nextNo("");
        int n = 0;
        for (String no : r.need("order_nos").split(",")) {
            Rec o = r.db.orders.get(no.trim());
            if (o != null && o.s("advice_no").equals(a.s("advice_no")) && o.s("settle").equals("0")) {
                o.put("settle", "1");
                o.put("settle_req", request);
                n++;
            }
        }
        if (n == 0) throw new Fail("请选择要结算的订单");
        a.put("settle_req", request);
        log(r.db, a, "律师申请结算");
        r.msg = "结算申请已提交";
        return Json.obj("advice_no", a.s("advice_no"), "count", n);
    }

    /** The orders of the group's latest settlement request (both screens send only advice_no), and their total. */
    static Object applySettleList(Req r) {
        Rec a = advice(r);
        List<Rec> list = new ArrayList<>();
        int total = 0;
        for (Rec o : r.db.orders.values()) {
            if (o.s("advice_no").equals(a.s("advice_no")) && !a.s("settle_req").isEmpty()
                    && o.s("settle_req").equals(a.s("settle_req"))) {
                list.add(settleRow(o));
                total += o.i("amount") - o.i("refund_amount");
            }
        }
        Rec u = r.db.users.get(a.s("uid"));
        return Json.obj("orderList", list, "userInfo", u == null ? new Rec() : Accounts.brief(u), "total_amount", total);
    }

    /** The user answers a settlement request: action 1 pays the requested orders to the lawyer. */
    static Object agreeSettle(Req r) {
        Rec a = advice(r);
        if (!a.s("uid").equals(r.me().s("uid"))) throw new Fail("只有用户可以处理结算申请");
        boolean agree = !r.s("action").equals("2") && !r.s("action").equals("0");
        Rec l = r.db.users.get(lawyerOf(a));
        for (Rec o : r.db.orders.values()) {
            if (!o.s("advice_no").equals(a.s("advice_no")) || !o.s("settle").equals("1")) continue;
            o.put("settle", agree ? "2" : "0");
            int amount = o.i("amount") - o.i("refund_amount");
            if (agree && l != null && amount > 0) r.db.addBalance(l, amount, "结算收入：" + o.s("title"), a.s("uid"), o.s("order_no"), 4);
        }
        log(r.db, a, agree ? "用户同意结算" : "用户拒绝结算");
        return Json.obj("advice_no", a.s("advice_no"), "action", agree ? 1 : 2);
    }

    static Object applyRefund(Req r) {
        Rec me = r.me();
        Rec o = order(r, r.need("order_no"));
        if (!o.s("uid").equals(me.s("uid")) || !o.s("status").equals("1")) throw new Fail("该订单不能退款");
        int amount = r.i("amount", 0);
        if (amount <= 0 || amount > o.i("amount") - o.i("refund_amount")) throw new Fail("退款金额不正确");
        // Status 1 waits for the lawyer's answer; then 10 refunded or -2 refused.
        Rec f = Json.obj("refund_no", r.db.nextNo(""), "order_no", o.s("order_no"), "bind_no", o.s("advice_no"),
                "amount", amount, "desc", r.s("desc"), "status", "1", "ct", System.currentTimeMillis());
        r.db.refunds.add(f);
        Rec a = r.db.advices.get(o.s("advice_no"));
        if (a != null) log(r.db, a, "用户申请退款");
        r.msg = "退款申请已提交";
        return f;
    }

    static Rec refundOf(Req r) {
        for (Rec f : r.db.refunds) if (f.s("refund_no").equals(r.s("refund_no"))) return f;
        throw new Fail("退款申请不存在");
    }

    /** refundInfo: the refund with the user (userinfo) and its order (orderInfo; refund_amount already refunded). */
    static Object refundInfo(Req r) {
        Rec f = refundOf(r);
        Rec o = r.db.orders.get(f.s("order_no"));
        Rec u = r.db.users.get(o.s("uid"));
        Rec info = new Rec();
        info.putAll(f);
        info.put("userinfo", u == null ? new Rec() : Accounts.brief(u));
        info.put("orderInfo", o);
        return Json.obj("refundInfo", info);
    }

    /** The order's lawyer answers: action 1 agrees (the amount goes back to the user's balance), otherwise refuses. */
    static Object agreeRefund(Req r) {
        Rec f = refundOf(r);
        Rec o = r.db.orders.get(f.s("order_no"));
        if (!o.s("touid").equals(r.me().s("uid"))) throw new Fail("只有律师可以处理退款申请");
        if (!f.s("status").equals("1")) throw new Fail("该退款已处理");
        boolean agree = r.s("action").equals("1");
        f.put("status", agree ? "10" : "-2");
        if (agree) refund(r.db, o, f.i("amount"));
        r.msg = agree ? "已同意退款" : "已拒绝退款";
        return f;
    }

    static Object arbitrate(Req r, String status, String notes) {
        Rec a = advice(r);
        a.put("arbitrate_status", status);
        if (r.files.containsKey("imgobject")) a.put("arbitrate_img", r.files.get("imgobject"));
        if (r.has("desc")) a.put("arbitrate_desc", r.s("desc"));
        log(r.db, a, notes);
        return Json.obj("payadviceInfo", a.pick("advice_no", "status", "arbitrate_status"));
    }

    /** The user ends the service (3) or answers the lawyer's end request: 1 agrees, 2 refuses. */
    static Object serviceFinished(Req r) {
        Rec a = advice(r);
        if (!a.s("uid").equals(r.me().s("uid"))) throw new Fail("只有用户可以结束服务");
        String action = r.s("action", "3");
        if (!List.of("20", "25").contains(a.s("status"))) throw new Fail("服务未在进行中");
        if (action.equals("2")) {
            status(r.db, a, "20", "用户拒绝结束服务");
        } else {
            settle(r.db, a);
            status(r.db, a, "30", "服务已完成");
        }
        return Json.obj("orderInfo", orderInfoOf(r, a));
    }

    /** The lawyer's case summary, which asks the user to end the service. */
    static Object summaryCase(Req r) {
        Rec a = advice(r);
        a.put("summary", r.need("summary"));
        if (a.s("status").equals("20")) status(r.db, a, "25", "律师申请结束服务");
        return Json.obj("orderInfo", orderInfoOf(r, a));
    }
}
