/*
 * Part of the stand-in for the app's backend HTTP API (see BackendServer): discussions and
 * comments (likes, collects, follows, best answer, reward), discussion categories, articles,
 * featured Q&A and collections, topics, contract templates, search tags, and case sources.
 */
package backend;

import static backend.BackendServer.on;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Json.Rec;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Community {
    private Community() {
    }

    static final int CASE_FEE = 1000;

    static void register() {
        on(Community::classify, "classify");
        on(Community::classifyInfo, "classifyInfo");
        on(Community::discussionList, "discussionList");
        on(Community::discussionInfo, "discussionInfo");
        on(Community::commentList, "commentList");
        on(Community::commentInfo, "commentInfo");
        on(Community::publishDiscussion, "publishDiscussion");
        on(Community::publishComment, "publishComment");
        on(r -> like(r, "comment", r.need("comment_id")), "likeComment");
        on(r -> like(r, "discuss", r.need("discuss_id")), "discussLike");
        on(Community::collectDiscuss, "collectDiscuss");
        on(Community::focusDiscuss, "focusDiscuss");
        on(Community::selection, "selection");
        on(r -> Json.obj("tags", tags(r, true)), "discussHotTag");
        on(r -> Json.obj("tags", tags(r, false)), "hotSearch");
        on(Community::myCollectDiscuss, "myCollectDiscuss");
        on(Community::myActions, "myActions");
        on(Community::myComments, "myComments");
        on(Community::myFocus, "myFocus");
        on(Community::articleList, "articleList", "Articles/getList");
        on(Community::articleInfo, "articleInfo");
        on(Community::paragraphs, "Activity/articleInfo");
        on(r -> Json.obj("list", articleRows(r, r.page(r.db.articles))), "articleLatest");
        on(r -> Json.obj("flag", r.db.toggle("collectarticle/" + article(r).s("id") + "/" + r.me().s("uid"))), "articleCollect");
        on(Community::articleCollectList, "articleCollectList");
        on(Community::qaList, "BoutiqueQaList", "BoutiqueQa/getList");
        on(r -> qaInfo(r, qa(r, r.need("id"))), "BoutiqueQaInfo");
        on(Community::favour, "favour");
        on(Community::collect, "collect");
        on(Community::myCollect, "myCollect");
        on(Community::topicHome, "Activity/getInfo");
        on(Community::topicArticle, "Activity/topicArticle");
        on(Community::topicInfo, "topicInfo");
        on(r -> topicList(r, false), "topicList");
        on(r -> topicList(r, true), "topicNewsList");
        on(r -> Json.obj("lawyerlist", Lawyers.rows(r, Lawyers.byCaseType(r, Lawyers.lawyers(r, "star")), false)), "topicLawyers");
        on(Community::topicServices, "topicServices");
        on(Community::contractdocList, "contractdocList");
        on(Community::addCase, "Cases/addCase", "addCase");
        on(Community::userCaseList, "userCaseList");
        on(Community::lawyerCaseList, "lawyerCaseList");
        on(Community::caseInfo, "caseInfo");
        on(Community::applyCheck, "applyCheck");
        on(Community::lookCase, "lookCase");
        on(Community::reportCase, "reportCase");
        on(Community::collectCustomer, "collectCustomer");
        on(Community::margin, "margin");
        on(Community::recharge, "recharge");
        on(Community::withdrawCase, "withdrawCase");
    }

    // ---- discussions ------------------------------------------------------------------------------

    /** {uid: {uid, username, avatarobject}} with anonymous authors masked; includes "0". */
    static Rec users(Req r, List<Rec> rows) {
        Set<String> uids = new LinkedHashSet<>();
        for (Rec row : rows) {
            uids.add(row.s("uid"));
            if (!row.s("touid").isEmpty()) uids.add(row.s("touid"));
        }
        Rec m = Accounts.userMap(r.db, uids);
        m.put("0", Json.obj("uid", "0", "username", "匿名用户", "avatarobject", "@/img/avatar.png"));
        return m;
    }

    static Rec klass(Req r, String cid) {
        for (Rec c : r.db.classes) if (c.s("cid").equals(cid)) return c;
        return null;
    }

    static Rec classRow(Req r, Rec c) {
        int posts = 0, pay = 0;
        Set<String> people = new LinkedHashSet<>();
        for (Rec d : r.db.discussions) {
            if (!d.s("cid").equals(c.s("cid"))) continue;
            posts++;
            people.add(d.s("author"));
            if (d.i("reward") > 0) pay++;
        }
        Rec row = new Rec();
        row.putAll(c);
        row.putAll(Json.obj("posts_count", posts, "user_count", people.size(), "pay_count", pay,
                "is_collect", r.db.marks.contains("collectclass/" + c.s("cid") + "/" + r.myUid()),
                "share_url", "@/discuss/class/" + c.s("cid"), "type", 11, "desc", "话题"));
        return row;
    }

    static Object classify(Req r) {
        List<Rec> all = new ArrayList<>();
        for (Rec c : r.db.classes) if ((c.s("subject") + c.s("introducer")).contains(r.s("search"))) all.add(classRow(r, c));
        List<Rec> rows = r.page(all);
        return Json.obj("list", rows, "users", users(r, rows), "total", all.size());
    }

    static Object classifyInfo(Req r) {
        Rec c = klass(r, r.need("cid"));
        if (c == null) throw new Fail("话题不存在");
        Rec row = classRow(r, c);
        row.put("cid", c.i("cid"));
        return row;
    }

    static Rec discussion(Req r, String id) {
        for (Rec d : r.db.discussions) if (d.s("id").equals(id)) return d;
        throw new Fail("讨论不存在");
    }

    static Rec comment(Req r, String id) {
        for (Rec c : r.db.comments) if (c.s("id").equals(id)) return c;
        throw new Fail("评论不存在");
    }

    static int count(Req r, String prefix) {
        int n = 0;
        for (String m : r.db.marks) if (m.startsWith(prefix)) n++;
        return n;
    }

    /** A discussion row; "uid" is "0" for anonymous posts (the real author is kept in "author"). */
    static Rec discussRow(Req r, Rec d) {
        String id = d.s("id");
        int comments = 0;
        for (Rec c : r.db.comments) if (c.s("discuss_id").equals(id)) comments++;
        Rec k = klass(r, d.s("cid"));
        Rec row = new Rec();
        row.putAll(d);
        row.remove("author");
        Rec u = r.db.users.get(d.s("uid"));
        row.putAll(Json.obj("like_count", count(r, "likediscuss/" + id + "/"), "comment_count", comments,
                "collect_count", count(r, "collectdiscuss/" + id + "/"), "visit_count", d.i("visit_count"),
                "cname", k == null ? "" : k.s("subject"), "is_like", r.db.marks.contains("likediscuss/" + id + "/" + r.myUid()),
                "is_collect", r.db.marks.contains("collectdiscuss/" + id + "/" + r.myUid()),
                "is_focus", r.db.marks.contains("focususer/" + d.s("uid") + "/" + r.myUid()),
                "username", u == null ? "匿名用户" : u.s("username"), "avatarobject", u == null ? "@/img/avatar.png" : u.s("avatarobject"),
                "share_url", "@/discuss/" + id, "discussion", d.s("title"), "discuss_id", id, "target", id,
                "desc", "发布了求助", "type", d.i("type")));
        return row;
    }

    static List<Rec> visibleDiscussions(Req r) {
        List<Rec> list = new ArrayList<>();
        for (Rec d : r.db.discussions) if (d.i("reward") == 0 || d.i("reward_paid") == 1 || d.s("author").equals(r.myUid())) list.add(d);
        return list;
    }

    /** type 1 newest, 2 hot (likes and comments), 3 reward; optional cid, search and author uid. */
    static Object discussionList(Req r) {
        String search = r.s("search"), cid = r.s("cid"), uid = r.s("uid");
        if (!search.isEmpty()) r.db.searches.add(search);
        List<Rec> all = new ArrayList<>();
        for (Rec d : visibleDiscussions(r)) {
            if (!cid.isEmpty() && !cid.equals("0") && !cid.equals(d.s("cid"))) continue;
            if (!uid.isEmpty() && !uid.equals("0") && !uid.equals(d.s("uid"))) continue;
            if (!(d.s("title") + d.s("content")).contains(search)) continue;
            if (r.s("type").equals("3") && d.i("reward") == 0) continue;
            all.add(0, discussRow(r, d));
        }
        if (r.s("type").equals("2")) all.sort(Comparator.comparingInt(x -> -(x.i("like_count") + x.i("comment_count"))));
        if (r.s("type").equals("3")) all.sort(Comparator.comparingInt(x -> -x.i("reward")));
        List<Rec> rows = r.page(all);
        return Json.obj("list", rows, "users", users(r, rows), "total", all.size());
    }

    static Object discussionInfo(Req r) {
        Rec d = discussion(r, r.need("discuss_id"));
        d.put("visit_count", d.i("visit_count") + 1);
        return Json.obj("info", discussRow(r, d));
    }

    /** Comments on a discussion (no comment_id) or the replies to one comment. */
    static Object commentList(Req r) {
        String did = r.s("discuss_id"), cid = r.s("comment_id");
        List<Rec> all = new ArrayList<>();
        for (Rec c : r.db.comments) {
            if (!did.isEmpty() && !c.s("discuss_id").equals(did)) continue;
            if (!c.s("comment_id").equals(cid.isEmpty() ? "0" : cid)) continue;
            all.add(commentRow(r, c));
        }
        all.sort(Comparator.comparingInt((Rec x) -> -x.i("is_best")));
        List<Rec> rows = r.page(all);
        return Json.obj("list", rows, "users", users(r, rows), "total", all.size());
    }

    static Rec commentRow(Req r, Rec c) {
        String id = c.s("id");
        List<Rec> replys = new ArrayList<>();
        for (Rec x : r.db.comments) {
            if (!x.s("comment_id").equals(id)) continue;
            Rec u = r.db.users.get(x.s("uid")), to = r.db.users.get(x.s("touid"));
            replys.add(Json.obj("id", x.s("id"), "uid", x.s("uid"), "username", u == null ? "匿名用户" : u.s("username"),
                    "tousername", to == null ? "" : to.s("username"), "content", x.s("content"), "ct", x.l("ct")));
        }
        Rec row = new Rec();
        row.putAll(c);
        row.remove("author");
        Rec d = null;
        for (Rec x : r.db.discussions) if (x.s("id").equals(c.s("discuss_id"))) d = x;
        row.putAll(Json.obj("reply_count", replys.size(), "replys", replys, "like_count", count(r, "likecomment/" + id + "/"),
                "is_like", r.db.marks.contains("likecomment/" + id + "/" + r.myUid()) ? 1 : 0,
                "collect_count", count(r, "collectcomment/" + id + "/"), "discussion", d == null ? "" : d.s("title"),
                "comment", c.s("content"), "comment_id", id, "target", c.s("discuss_id"), "type", 8, "desc", "回答了问题"));
        return row;
    }

    static Object commentInfo(Req r) {
        Rec c = comment(r, r.need("comment_id"));
        Rec d = discussion(r, c.s("discuss_id"));
        Rec row = commentRow(r, c);
        List<Rec> both = new ArrayList<>(List.of(row, discussRow(r, d)));
        return Json.obj("discussion", discussRow(r, d), "comment", row, "users", users(r, both));
    }

    static boolean flag(Req r, String k) {
        String v = r.s(k);
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    /** A new (id "") or edited discussion; a reward makes an order to pay first (order_no "0" when none). */
    static Object publishDiscussion(Req r) {
        Rec me = r.me();
        Rec d;
        if (r.has("id")) {
            d = discussion(r, r.s("id"));
            if (!d.s("author").equals(me.s("uid"))) throw new Fail("只能编辑自己的讨论");
        } else {
            d = Json.obj("id", r.db.nextId(), "ct", System.currentTimeMillis(), "reward", 0, "is_reward", 0,
                    "visit_count", 0, "status", 1, "location", me.s("cityname"));
            r.db.discussions.add(d);
        }
        boolean anonym = flag(r, "is_anonym");
        List<String> imgs = new ArrayList<>();
        for (String f : new String[] {"file1", "file2", "file3"}) if (r.files.containsKey(f)) imgs.add(r.files.get(f));
        d.putAll(Json.obj("uid", anonym ? "0" : me.s("uid"), "author", me.s("uid"), "title", r.s("title"),
                "content", r.s("content"), "cid", r.s("cid", "0"), "is_anonym", anonym ? 1 : 0,
                "advice_no", r.s("advice_no"), "ut", System.currentTimeMillis(), "imgobjects", imgs, "type", 1));
        int reward = Math.max(0, r.i("reward", 0));
        String orderNo = "0";
        if (reward > 0 && d.i("reward_paid") == 0) {
            d.put("reward", reward);
            Rec o = Advice.newOrder(r.db, "", me.s("uid"), "0", reward, 5, "reward", "讨论悬赏");
            o.put("discuss_id", d.s("id"));
            orderNo = o.s("order_no");
        }
        r.msg = "发布成功";
        return Json.obj("order_no", orderNo, "award", String.valueOf(reward), "discuss_id", d.s("id"), "amount", reward);
    }

    static Object publishComment(Req r) {
        Rec me = r.me();
        Rec d = discussion(r, r.need("discuss_id"));
        String parent = r.s("comment_id");
        Rec p = parent.isEmpty() || parent.equals("0") ? null : comment(r, parent);
        boolean anonym = flag(r, "is_anonym");
        r.db.comments.add(Json.obj("id", r.db.nextId(), "discuss_id", d.s("id"), "comment_id", p == null ? "0" : p.s("id"),
                "uid", anonym ? "0" : me.s("uid"), "author", me.s("uid"), "touid", p == null ? "0" : p.s("uid"),
                "content", r.need("content"), "ct", System.currentTimeMillis(), "is_best", 0, "reward", 0,
                "is_anonym", anonym ? 1 : 0, "status", 1));
        r.msg = "评论成功";
        if (p == null) return Json.obj("reply_count", 0, "replys", new ArrayList<>(), "discuss_id", d.s("id"));
        Rec row = commentRow(r, p);
        return Json.obj("reply_count", row.i("reply_count"), "replys", row.get("replys"), "discuss_id", d.s("id"));
    }

    static Object like(Req r, String kind, String id) {
        String me = r.me().s("uid");
        if (kind.equals("comment")) comment(r, id);
        else discussion(r, id);
        boolean on = r.db.toggle("like" + kind + "/" + id + "/" + me);
        return Json.obj("flag", on, "like_count", String.valueOf(count(r, "like" + kind + "/" + id + "/")));
    }

    /** Collects a comment (discuss_id + comment_id), a discussion (discuss_id) or a category (cid). */
    static Object collectDiscuss(Req r) {
        String me = r.me().s("uid");
        String key;
        if (r.has("comment_id")) key = "collectcomment/" + comment(r, r.s("comment_id")).s("id");
        else if (r.has("discuss_id")) key = "collectdiscuss/" + discussion(r, r.s("discuss_id")).s("id");
        else if (r.has("cid") && klass(r, r.s("cid")) != null) key = "collectclass/" + r.s("cid");
        else throw new Fail("收藏对象不存在");
        return Json.obj("flag", r.db.toggle(key + "/" + me));
    }

    static Object focusDiscuss(Req r) {
        String me = r.me().s("uid");
        Rec u = r.db.users.get(r.need("uid"));
        if (u == null) throw new Fail("用户不存在");
        if (u.s("uid").equals(me)) throw new Fail("不能关注自己");
        boolean on = r.db.toggle("focususer/" + u.s("uid") + "/" + me);
        r.msg = on ? "关注成功" : "已取消关注";
        return Json.obj("flag", on, "focusstatus", on);
    }

    /** The asker marks the best answer; its paid reward goes to the answerer and counts as given (is_reward 1). */
    static Object selection(Req r) {
        Rec me = r.me();
        Rec c = comment(r, r.need("comment_id"));
        Rec d = discussion(r, c.s("discuss_id"));
        if (!d.s("author").equals(me.s("uid"))) throw new Fail("只有提问者可以采纳");
        for (Rec x : r.db.comments) if (x.s("discuss_id").equals(d.s("id")) && x.i("is_best") == 1) throw new Fail("已采纳过最佳答案");
        c.put("is_best", 1);
        Rec answerer = r.db.users.get(c.s("author"));
        if (d.i("reward") > 0 && d.i("reward_paid") == 1 && answerer != null) {
            c.put("reward", d.i("reward"));
            r.db.addBalance(answerer, d.i("reward"), "悬赏奖励", me.s("uid"), "", 7);
            d.put("is_reward", 1);
        }
        r.msg = "采纳成功";
        return Json.obj("comment_id", c.s("id"), "is_best", 1);
    }

    /** The most searched words, then case type names. */
    static List<Rec> tags(Req r, boolean discuss) {
        Map<String, Integer> n = new HashMap<>();
        for (String s : r.db.searches) n.merge(s, 1, Integer::sum);
        List<String> words = new ArrayList<>(n.keySet());
        words.sort(Comparator.comparingInt(w -> -n.get(w)));
        for (Rec t : r.db.caseTypes) if (!words.contains(t.s("name"))) words.add(t.s("name"));
        if (discuss) for (Rec c : r.db.classes) if (!words.contains(c.s("subject"))) words.add(0, c.s("subject"));
        List<Rec> out = new ArrayList<>();
        for (String w : words.subList(0, Math.min(8, words.size()))) out.add(Json.obj("name", w));
        return out;
    }

    static Rec withUsers(Req r, List<Rec> all) {
        List<Rec> rows = r.page(all);
        return Json.obj("list", rows, "users", users(r, rows), "total", all.size());
    }

    /** The user's collected discussions (type 7), categories (11) and answers (8). */
    static Object myCollectDiscuss(Req r) {
        String uid = Accounts.target(r).s("uid");
        List<Rec> all = new ArrayList<>();
        for (Rec d : r.db.discussions) if (r.db.marks.contains("collectdiscuss/" + d.s("id") + "/" + uid)) all.add(discussRow(r, d).with("type", 7));
        for (Rec c : r.db.classes) if (r.db.marks.contains("collectclass/" + c.s("cid") + "/" + uid)) all.add(classRow(r, c).with("uid", "0"));
        for (Rec c : r.db.comments) if (r.db.marks.contains("collectcomment/" + c.s("id") + "/" + uid)) all.add(commentRow(r, c));
        return withUsers(r, all);
    }

    /** What the user did: posted discussions (1), answers (8) and follows (6), newest first. */
    static Object myActions(Req r) {
        String uid = Accounts.target(r).s("uid");
        List<Rec> all = new ArrayList<>();
        for (Rec d : r.db.discussions) if (d.s("uid").equals(uid)) all.add(discussRow(r, d).with("type", 1));
        for (Rec c : r.db.comments) if (c.s("uid").equals(uid)) all.add(commentRow(r, c));
        for (Rec u : r.db.users.values()) {
            if (r.db.marks.contains("focususer/" + u.s("uid") + "/" + uid)) {
                all.add(Json.obj("uid", uid, "type", 6, "target", u.s("uid"), "focus", u.s("username"),
                        "avatarobject", u.s("avatarobject"), "desc", "关注了用户", "ct", System.currentTimeMillis(), "status", 1));
            }
        }
        all.sort(Comparator.comparingLong(x -> -x.l("ct")));
        return withUsers(r, all);
    }

    static Object myComments(Req r) {
        String uid = Accounts.target(r).s("uid");
        List<Rec> all = new ArrayList<>();
        for (Rec c : r.db.comments) if (c.s("uid").equals(uid)) all.add(0, commentRow(r, c));
        return withUsers(r, all);
    }

    static Object myFocus(Req r) {
        String uid = Accounts.target(r).s("uid");
        List<Rec> all = new ArrayList<>();
        for (Rec u : r.db.users.values()) {
            if (r.db.marks.contains("focususer/" + u.s("uid") + "/" + uid)) {
                all.add(Json.obj("uid", u.s("uid"), "usertype", u.i("usertype"), "username", u.s("username"),
                        "avatarobject", u.s("avatarobject"), "ct", System.currentTimeMillis()));
            }
        }
        return withUsers(r, all);
    }

    // ---- articles and Q&A ---------------------------------------------------------------------------

    static Rec article(Req r) {
        for (Rec a : r.db.articles) if (a.s("id").equals(r.s("id"))) return a;
        throw new Fail("文章不存在");
    }

    static List<Rec> articleRows(Req r, List<Rec> list) {
        List<Rec> out = new ArrayList<>();
        for (Rec a : list) {
            Rec row = new Rec();
            row.putAll(a);
            row.remove("body");
            Rec author = Lawyers.lawyerMap(r.db, List.of(a.s("uid"))).isEmpty() ? r.db.editor
                    : (Rec) Lawyers.lawyerMap(r.db, List.of(a.s("uid"))).get(a.s("uid"));
            row.put("avatarobject", author.s("avatarobject"));
            row.put("realname", author.s("realname"));
            row.put("is_collect", r.db.marks.contains("collectarticle/" + a.s("id") + "/" + r.myUid()));
            out.add(row);
        }
        return out;
    }

    /** By case type (or its children), type (1 解读 / 2 案例; 0 all), author uid, search; "id" leaves that article out. */
    static Object articleList(Req r) {
        String ct = r.s("casetypeid"), uid = r.s("uid"), search = r.s("search");
        if (!search.isEmpty()) r.db.searches.add(search);
        List<Rec> all = new ArrayList<>();
        for (Rec a : r.db.articles) {
            if (!ct.isEmpty() && !ct.equals("0") && !r.db.inCaseType(a.s("casetypeid"), ct)) continue;
            if (!uid.isEmpty() && !uid.equals(a.s("uid"))) continue;
            if (List.of("1", "2").contains(r.s("type")) && !r.s("type").equals(a.s("type"))) continue;
            if (r.has("id") && r.s("id").equals(a.s("id"))) continue;
            if (!(a.s("subject") + a.s("introduce") + a.get("keywords")).contains(search)) continue;
            all.add(a);
        }
        List<Rec> rows = articleRows(r, r.page(all));
        return Json.obj("total", all.size(), "articles", rows, "list", rows, "authors", Lawyers.lawyerMap(r.db, authorIds(rows)));
    }

    static List<String> authorIds(List<Rec> rows) {
        List<String> ids = new ArrayList<>();
        for (Rec a : rows) ids.add(a.s("uid"));
        return ids;
    }

    static Object articleInfo(Req r) {
        Rec a = article(r);
        a.put("visit_count", a.i("visit_count") + 1);
        Rec d = new Rec();
        d.putAll(a);
        Rec author = (Rec) Lawyers.lawyerMap(r.db, List.of(a.s("uid"))).get(a.s("uid"));
        d.put("is_collect", r.db.marks.contains("collectarticle/" + a.s("id") + "/" + r.myUid()));
        d.put("author", Json.obj("uid", Integer.parseInt(a.s("uid")), "avatarobject", author.s("avatarobject"),
                "realname", author.s("realname"), "profile", author.s("profile"), "title", author.s("title")));
        return d;
    }

    static Object articleCollectList(Req r) {
        String me = r.me().s("uid");
        List<Rec> all = new ArrayList<>();
        for (Rec a : r.db.articles) if (r.db.marks.contains("collectarticle/" + a.s("id") + "/" + me)) all.add(a);
        List<Rec> rows = articleRows(r, r.page(all));
        return Json.obj("total", all.size(), "articles", rows, "list", rows, "authors", Lawyers.lawyerMap(r.db, authorIds(rows)));
    }

    static Rec qa(Req r, String id) {
        for (Rec q : r.db.qas) if (q.s("id").equals(id)) return q;
        throw new Fail("问答不存在");
    }

    /** A BoutiqueQaBean row with its lawyers, answer, likes and collects for the caller. */
    static Rec qaRow(Req r, Rec q) {
        Rec row = new Rec();
        row.putAll(q);
        Rec solve = new Rec();
        solve.putAll((Rec) q.get("lawyer_solve"));
        String sid = solve.s("id");
        solve.put("favour", String.valueOf(count(r, "favour/" + sid + "/")));
        solve.put("is_favour", r.db.marks.contains("favour/" + sid + "/" + r.myUid()));
        row.put("lawyer_solve", solve);
        row.put("lawyers", Lawyers.lawyerMap(r.db, List.of(solve.s("uid"))));
        row.put("collection", String.valueOf(count(r, "collectqa/" + q.s("id") + "/")));
        row.put("is_collect", r.db.marks.contains("collectqa/" + q.s("id") + "/" + r.myUid()));
        return row;
    }

    /** One Q&A row plus its answers, each with its lawyer, as "lawyer_solves" (AdviceQualityActivity). */
    static Rec qaInfo(Req r, Rec q) {
        Rec row = qaRow(r, q);
        Rec solve = new Rec();
        solve.putAll((Rec) ((Rec) row.get("lawyers")).get(((Rec) row.get("lawyer_solve")).s("uid")));
        solve.putAll((Rec) row.get("lawyer_solve"));
        solve.put("keywords", q.get("keywords"));
        row.put("lawyer_solves", List.of(solve));
        return row;
    }

    static Object qaList(Req r) {
        String ct = r.s("casetypeid"), search = r.s("search"), touid = r.s("touid");
        if (!search.isEmpty()) r.db.searches.add(search);
        List<Rec> all = new ArrayList<>();
        for (Rec q : r.db.qas) {
            if (!ct.isEmpty() && !ct.equals("0") && !r.db.inCaseType(q.s("casetypeid"), ct)) continue;
            if (!touid.isEmpty() && !touid.equals(((Rec) q.get("lawyer_solve")).s("uid"))) continue;
            if (!(q.s("issue") + ((Rec) q.get("lawyer_solve")).s("answer")).contains(search)) continue;
            all.add(qaRow(r, q));
        }
        return Json.obj("list", r.page(all), "total", all.size());
    }

    static Object favour(Req r) {
        String me = r.me().s("uid"), id = r.need("id");
        boolean found = false;
        for (Rec q : r.db.qas) if (((Rec) q.get("lawyer_solve")).s("id").equals(id)) found = true;
        if (!found) throw new Fail("回答不存在");
        boolean on = r.db.toggle("favour/" + id + "/" + me);
        return Json.obj("count", count(r, "favour/" + id + "/"), "flag", on);
    }

    static Object collect(Req r) {
        Rec q = qa(r, r.need("id"));
        boolean on = r.db.toggle("collectqa/" + q.s("id") + "/" + r.me().s("uid"));
        return Json.obj("count", count(r, "collectqa/" + q.s("id") + "/"), "flag", on);
    }

    static Object myCollect(Req r) {
        String me = r.me().s("uid");
        List<Rec> all = new ArrayList<>();
        for (Rec q : r.db.qas) if (r.db.marks.contains("collectqa/" + q.s("id") + "/" + me)) all.add(qaRow(r, q));
        return Json.obj("list", r.page(all), "total", all.size());
    }

    // ---- topics and contract templates -----------------------------------------------------------

    static Rec topic(Req r, String id) {
        for (Rec t : r.db.topics) if (t.s("id").equals(id)) return t;
        return r.db.topics.get(0);
    }

    static List<Rec> articlesOf(Req r, String cid) {
        List<Rec> out = new ArrayList<>();
        for (Rec a : r.db.articles) if (r.db.inCaseType(a.s("casetypeid"), cid)) out.add(a);
        return articleRows(r, out);
    }

    /** TopicBean: header, its articles and the other topics with theirs. */
    static Object topicHome(Req r) {
        Rec t = topic(r, r.s("id"));
        List<Rec> others = new ArrayList<>();
        for (Rec x : r.db.topics) {
            others.add(Json.obj("id", x.s("id"), "subject", x.s("subject"), "desc", x.s("desc"), "articles", articlesOf(r, x.s("cid"))));
        }
        Rec d = new Rec();
        d.putAll(t);
        d.put("articles", articlesOf(r, t.s("cid")));
        d.put("topics", others);
        return d;
    }

    static List<Rec> lawyersOf(Req r, String cid) {
        List<Rec> out = new ArrayList<>();
        for (Rec u : Lawyers.lawyers(r, "star")) {
            if (Lawyers.byCaseType(r, List.of(u)).isEmpty() && !r.s("casetypeid").isEmpty()) continue;
            out.add(Lawyers.row(r, u, true));
        }
        return out;
    }

    /**
     * A topic section's article by its id (what TopicDetailctivity and TopicContentActivity send),
     * over the topic of its case type; a topic by its id when no article has it.
     */
    static Rec sectionArticle(Req r) {
        for (Rec a : r.db.articles) {
            if (!a.s("id").equals(r.s("id"))) continue;
            Rec t = new Rec();
            t.putAll(r.db.topics.get(0));
            for (Rec x : r.db.topics) if (x.s("cid").equals(a.s("casetypeid"))) t.putAll(x);
            t.putAll(Json.obj("id", a.s("id"), "subject", a.s("subject"), "title", a.s("subject"), "desc", a.s("introduce"), "ut", a.l("ct")));
            return t;
        }
        return topic(r, r.s("id"));
    }

    /** TopicDetailBean: author, catalog, recommended lawyers, similar Q&A and articles. */
    static Object topicArticle(Req r) {
        Rec t = sectionArticle(r);
        List<Rec> qas = new ArrayList<>();
        for (Rec q : r.db.qas) if (q.s("casetypeid").equals(t.s("cid"))) qas.add(qaRow(r, q));
        Rec d = new Rec();
        d.putAll(t);
        d.putAll(Json.obj("uid", 0, "author", Json.obj("uid", 0, "title", r.db.editor.s("title"),
                        "realname", r.db.editor.s("realname"), "avatarobject", r.db.editor.s("avatarobject")),
                "catalog", Json.arr(Json.obj("icon", "@/img/catalog1.png", "name", "法律解读", "code", "fl"),
                        Json.obj("icon", "@/img/catalog2.png", "name", "律师咨询", "code", "zx")),
                "recommend_lawyer", lawyersOf(r, t.s("cid")), "similar_wenda", qas, "similar_articles", articlesOf(r, t.s("cid"))));
        return d;
    }

    /** The section article's paragraphs; "zx" holds {list:[lawyers]}. */
    static Object paragraphs(Req r) {
        Rec t = sectionArticle(r);
        return Json.obj("id", t.s("id"), "paragraph", Json.arr(
                Json.obj("name", "法律解读", "code", "fl", "content", t.s("desc") + "。具体问题请咨询专业律师。"),
                Json.obj("name", "律师咨询", "code", "zx", "content", Json.obj("list", lawyersOf(r, t.s("cid"))))));
    }

    static Object topicInfo(Req r) {
        Rec t = topic(r, r.s("id"));
        t.put("visit_count", t.i("visit_count") + 1);
        Rec info = new Rec();
        info.putAll(t);
        info.put("cid", t.i("cid"));
        info.put("id", t.i("id"));
        List<Rec> lawyers = lawyersOf(r, t.s("cid"));
        Rec lawyer = lawyers.isEmpty() ? r.db.editor : lawyers.get(0);
        return Json.obj("info", info, "lawyer", lawyer, "lawyers", lawyers);
    }

    /** Topics of a category (topicList) or its news (topicNewsList), with the authors. */
    static Object topicList(Req r, boolean news) {
        String cid = r.s("cid");
        List<Rec> all = new ArrayList<>();
        for (Rec t : r.db.topics) {
            if (!cid.isEmpty() && !cid.equals("0") && !t.s("cid").equals(cid)) continue;
            Rec row = new Rec();
            row.putAll(t);
            row.put("avatarobject", t.s("imgurl"));
            row.put("casetypename", r.db.caseTypeName(t.s("cid")));
            row.put("visit_count", t.i("visit_count"));
            all.add(row);
        }
        if (news) for (Rec a : articlesOf(r, cid)) all.add(a.with("from", "平台编辑").with("casetypename", a.s("case")).with("visit_count", a.i("visit_count")));
        List<Rec> rows = r.page(all);
        return Json.obj("list", rows, "lawyers", Lawyers.lawyerMap(r.db, authorIds(rows)), "total", all.size());
    }

    static Object topicServices(Req r) {
        List<Rec> list = new ArrayList<>();
        Rec t = null;
        for (Rec x : r.db.topics) if (x.s("cid").equals(r.s("cid"))) t = x;
        for (int sid : new int[] {2, 3, 5}) {
            Rec s = r.db.services.get(sid);
            list.add(Json.obj("serviceitemid", sid, "title", s.s("name"), "name", s.s("name"), "price", String.valueOf(s.i("price")),
                    "unit", "次", "index", list.size() + 1, "desc", s.s("desc"), "docs_id", t == null ? "" : t.s("docs_id"), "cid", r.i("cid", 0)));
        }
        return Json.obj("list", list, "total", list.size());
    }

    /** Templates of a category, or those listed in "ids". */
    static Object contractdocList(Req r) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : r.s("ids").split(",")) if (!id.isBlank()) ids.add(id.trim());
        List<Rec> all = new ArrayList<>();
        for (Rec d : r.db.docs) {
            if (!ids.isEmpty() ? ids.contains(d.s("id")) : (!r.has("cid") || d.s("cid").equals(r.s("cid")))) all.add(d);
        }
        List<Rec> rows = r.page(all);
        return Json.obj("docList", rows, "list", rows, "total", all.size());
    }

    // ---- case sources ------------------------------------------------------------------------------

    static Rec caseOf(Req r) {
        for (Rec c : r.db.cases) if (c.s("case_no").equals(r.s("case_no"))) return c;
        throw new Fail("案源不存在");
    }

    /** A case source of the user's: type 1 from the case agency form, 2 from a consultation; status 1 published, 4 to pay. */
    static Rec newCase(Store db, String uid, String ct, String details, int amount, String mobile, String provinceid,
            String cityid, String countyid, int type, int status) {
        Rec c = Json.obj("case_no", db.nextNo(""), "uid", uid, "casetypeid", ct, "casetypename", db.caseTypeName(ct),
                "reason", db.caseTypeName(ct), "details", details, "involve_amount", amount,
                "mobile", mobile, "provinceid", provinceid, "provincename", db.areaName(provinceid),
                "cityid", cityid, "cityname", db.areaName(cityid), "countyid", countyid,
                "countyname", db.areaName(countyid), "appeal", "", "analyze", "", "evidence", "",
                "progressname", "未起诉", "settlename", "未结案", "ct", System.currentTimeMillis(),
                "et", System.currentTimeMillis() + 30L * 86400000, "type", type, "status", status, "price", CASE_FEE);
        db.cases.add(c);
        return c;
    }

    /** A case agency request; publishing it costs CASE_FEE (the order goes to the pay screen). */
    static Object addCase(Req r) {
        Rec me = r.me();
        Rec c = newCase(r.db, me.s("uid"), r.s("casetypeid"), r.need("details"), r.i("involve_amount", 0), r.s("mobile", me.s("mobile")),
                r.s("provinceid"), r.s("cityid"), r.s("countyid"), 1, 4); // 4: to pay (MyCaseUserActivity)
        Rec o = Advice.newOrder(r.db, "", me.s("uid"), "0", CASE_FEE, 7, "case", "案源发布");
        c.put("order_no", o.s("order_no"));
        r.msg = "提交成功";
        return Json.obj("order_no", o.s("order_no"), "amount", CASE_FEE, "advice_no", c.s("case_no"), "type", 7);
    }

    /** The platform's case source of a consultation: its user, case type, region and text, and its advice_no (历史记录). */
    static Rec caseFromAdvice(Store db, Rec a) {
        Rec u = db.users.get(a.s("uid"));
        Rec c = newCase(db, a.s("uid"), a.s("casetypeid"), a.s("requirement"), 0, u.s("mobile"), a.s("provinceid"),
                a.s("cityid"), "", 2, 1);
        c.put("advice_no", a.s("advice_no"));
        return c;
    }

    static Object userCaseList(Req r) {
        String me = r.me().s("uid");
        List<Rec> all = new ArrayList<>();
        for (Rec c : r.db.cases) if (c.s("uid").equals(me)) all.add(0, c);
        return Json.obj("list", r.page(all), "total", all.size());
    }

    /** type 1: the published cases of others the lawyer can look at (ReportDetailActivity); otherwise the lawyer's own. */
    static Object lawyerCaseList(Req r) {
        String me = r.me().s("uid");
        boolean others = r.s("type").equals("1");
        List<Rec> all = new ArrayList<>();
        for (Rec c : r.db.cases) {
            if (c.i("status") == 1 && c.s("uid").equals(me) != others) all.add(0, c);
        }
        return Json.obj("list", r.page(all), "total", all.size());
    }

    static Object caseInfo(Req r) {
        Rec me = r.me();
        Rec c = caseOf(r);
        Rec u = r.db.users.get(c.s("uid"));
        Rec info = new Rec();
        info.putAll(c);
        info.put("uid", Integer.parseInt(c.s("uid")));
        Rec checker = new Rec();
        for (Rec l : r.db.users.values()) if (r.db.marks.contains("caselook/" + c.s("case_no") + "/" + l.s("uid"))) checker.put(l.s("uid"), c.s("case_no"));
        info.put("checker", checker);
        info.put("check_count", checker.size());
        boolean applied = r.db.marks.contains("casecheck/" + c.s("case_no") + "/" + me.s("uid"));
        return Json.obj("caseInfo", Json.obj("info", info,
                "is_collect", r.db.marks.contains("collectuser/" + c.s("uid") + "/" + me.s("uid")),
                "user", u == null ? new Rec() : Accounts.brief(u),
                "publisher", Json.obj("avatarobject", u == null ? "" : u.s("avatarobject"), "realname", u == null ? "" : u.s("username"),
                        "margin", u == null ? 0 : u.i("margin")),
                "apply", Json.obj("status", applied ? 1 : -2, "result", applied ? "审核通过" : "")));
    }

    static Object applyCheck(Req r) {
        Rec c = caseOf(r);
        r.db.marks.add("casecheck/" + c.s("case_no") + "/" + r.me().s("uid"));
        int n = 0;
        for (Rec x : r.db.cases) if (r.db.marks.contains("casecheck/" + x.s("case_no") + "/" + r.me().s("uid"))) n++;
        return Json.obj("case_count", String.valueOf(n), "status", 1);
    }

    /**
     * Looking at a case's contact costs its price: first an order for it (advice_no "0"), which the
     * app pays on its pay screen; once paid, the case's chat group (its case_no).
     */
    static Object lookCase(Req r) {
        Rec me = r.me();
        Rec c = caseOf(r);
        if (!r.db.marks.contains("caselook/" + c.s("case_no") + "/" + me.s("uid"))) {
            Rec o = Advice.newOrder(r.db, "", me.s("uid"), "0", c.i("price"), 7, "caselook", "查看案源");
            o.put("case_no", c.s("case_no"));
            return Json.obj("amount", o.i("amount"), "order_no", o.s("order_no"), "advice_no", "0", "type", 7);
        }
        return Json.obj("amount", 0, "advice_no", c.s("case_no"), "mobile", c.s("mobile"));
    }

    static Object reportCase(Req r) {
        Rec c = caseOf(r);
        r.db.marks.add("casereport/" + c.s("case_no") + "/" + r.me().s("uid"));
        r.msg = "举报已提交";
        return Json.obj("case_no", c.s("case_no"));
    }

    static Object collectCustomer(Req r) {
        String me = r.me().s("uid");
        String key = "collectuser/" + r.need("uid");
        return Json.obj("flag", r.db.toggle(key + "/" + me), "is_collect", r.db.marks.contains(key + "/" + me));
    }

    static Object margin(Req r) {
        Rec me = r.me();
        Rec s = r.db.services.get(11);
        return Json.obj("margin", me.i("margin"), "price", String.valueOf(s.i("price")), "service_desc", s.s("name"),
                "desc", "缴纳保证金后可发布和查看案源，保证金可随时提取", "tips", "保证金将退回到账户余额");
    }

    static Object recharge(Req r) {
        Rec me = r.me();
        int amount = r.db.services.get(11).i("price");
        Rec o = Advice.newOrder(r.db, "", me.s("uid"), "0", amount, 6, "margin", "保证金");
        o.put("serviceitemid", "11");
        return Json.obj("order_no", o.s("order_no"), "amount", amount, "advice_no", "", "type", 6);
    }

    static Object withdrawCase(Req r) {
        Rec me = r.me();
        int m = me.i("margin");
        if (m <= 0) throw new Fail("没有可提取的保证金");
        me.put("margin", 0);
        r.db.addBalance(me, m, "保证金退回", me.s("uid"), "", 8);
        r.msg = "保证金已退回余额";
        return Json.obj("margin", 0, "balance", me.i("balance"));
    }
}
