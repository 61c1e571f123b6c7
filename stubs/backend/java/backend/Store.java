// Stand-in for the app's backend (the store behind backend.Backend): written from the app's calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands for the backend's database and business rules: tables of JSON rows filled from seed.json,
 * relations between users and things, and one handler per API route answering in the envelope
 * {code, msg, data} the app reads (code 0 and msg "success" on success, code 1 on a refused action).
 */
class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Private half of the key whose public half is in the app's RSAUtils; encrypts video URL suffixes. */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgMNBcBPWZ0t45dr4aF5nt6hC90DSCOxE8S3thgUdD6ep5tN7mQW0uZRPIEp+t3AMSt3qOW+LZkyNXOwZvKtXNjVgQupYqQGU+hPOlkJf6eT6RGaap+IVF2HBXsPBpCQSGYqSB8h/Rvr4cUcEe53FNN6ZHRQpBDnLSL1Pubip49r9nzJjG3yAsBPLXFPpBUjAZAxHO+38IzvxMnVuDAGU+kpG8yFJJ2wrCHX6+s8ygN/s/FMnsn++/vVBiRhkgO4FWxNK0hcv0arQc7LrpFTZsl67Cplfk8biBoYKH8sKeMOJ8YbWv4lskci+Pn4zNqRVF2dq7lWgTswpESPJDyUnkSg+i6+g9jEvQ5lF/ApYHLZLI6ZVTj2v/aPd/MYvc6l5GR5yrhwkdbfc0HBBkuTdaQZ8m/UVsDdEaH14EuZ5IdT45cnWhxVBoWXQNv72mKSPGTWQKHREtJC+lIbevZ5217pO/kghXLcmfoDYnb7Uz4x/TtvWAXcWBmsiSOMOUoWMZK8c+VpGPk6+FXL+j3pvihMih2dZeIFIEFfsr1VYxOO0oeCQO4D2exR74vC6tQFuqGQe+yW3gIs0TxUANFgvY3HX7UkYPZhBpvRBe8FrF9zga0D/PsoXdSQbMJyf+ZJ0UAN/KU/Iw0C3kx17BkyWgksar+n7mLhOl8DbJbs9+zenpYWVZFm1n2HG0nsku4gl1NVairmPVL0METVWHr3cNOrNrAmx4RkjmEE7VW352xbRncMThQuJDedAygYyfBZyIi8HLVhqHtVcUazhmloWOhjvzQP+krcIFdDqC==";
    private static final int CHECKIN_POINTS = 5, SECTION_POINTS = 10, PAGE = 10;
    private static final Random RANDOM = new SecureRandom();

    /** An answer other than 200: 401 without a valid token, 404 for an unknown id or route. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final String base;
    private final JsonObject defaults, dict;
    private final Map<String, Map<Integer, JsonObject>> tables = new HashMap<>();
    private final Set<String> rel = new LinkedHashSet<>();      // "kind:a:b", e.g. "follow:4:1"
    private final Map<String, String> codes = new HashMap<>();  // mobile -> last SMS code not yet used
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1001;

    Store(String base) throws Exception {
        this.base = base;
        String text = new String(Store.class.getResourceAsStream("/seed.json").readAllBytes(), UTF_8);
        JsonObject seed = GSON.fromJson(text.replace("{base}", base), JsonObject.class);
        defaults = seed.getAsJsonObject("defaults");
        dict = seed.getAsJsonObject("dict");
        for (String table : List.of("categories", "users", "courses", "banners", "sections", "gifts", "badges", "rechargeItems", "coupons", "posts")) {
            for (JsonElement e : seed.getAsJsonArray(table)) {
                add(table, e.getAsJsonObject());
            }
        }
        for (JsonObject u : rows("users", x -> true)) {
            welcome(u);
            for (JsonElement f : u.getAsJsonArray("follows")) {
                rel.add("follow:" + id(u) + ":" + f.getAsInt());
            }
        }
        for (JsonObject c : rows("courses", x -> true)) {
            for (JsonElement e : arr(c.remove("videos"))) {
                JsonObject v = e.getAsJsonObject();
                String path = base + "/media/" + s(v, "file");
                // a video's ext6 is its URL suffix (a media host's signature) encrypted for RSAUtils;
                // an mp3 item is played from ext6 itself, so it carries the plain URL
                put(v, "courseId", id(c), "path", path, "ext6", path.endsWith(".mp3") ? path : encrypt("?sign=" + hex(16)));
                add("videos", v);
            }
            for (JsonElement e : arr(c.remove("comments"))) {
                add("courseComments", put(e.getAsJsonObject(), "courseId", id(c)));
            }
        }
        for (JsonObject post : rows("posts", x -> true)) {
            for (JsonElement e : arr(post.remove("comments"))) {
                add("postComments", put(e.getAsJsonObject(), "postId", id(post)));
            }
        }
    }

    JsonObject user(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : rowsById("users").get(id);
    }

    JsonObject api(String method, String path, Map<String, String> p, JsonObject me) throws Exception {
        int id = path.matches(".*/\\d+") ? num(path.substring(path.lastIndexOf('/') + 1)) : 0;
        int u = me == null ? 0 : id(me);
        String last = path.substring(path.lastIndexOf('/') + 1);
        switch (method + " " + path.replaceAll("/\\d+$", "/{id}")) {
            case "POST /api/code/send": {
                String code = String.format("%04d", RANDOM.nextInt(10000));
                codes.put(p.get("mobile"), code);
                System.out.println("[backend] SMS to " + p.get("mobile") + ": your login code is " + code);
                return ok(null);
            }
            case "POST /api/login/mobile": {
                String mobile = p.get("mobile");
                if (!code(mobile, p.get("code"))) {
                    return fail("验证码错误");
                }
                JsonObject user = rows("users", x -> s(x, "mobile").equals(mobile)).stream().findFirst().orElse(null);
                if (user == null) {
                    user = welcome(add("users", o("mobile", mobile, "name", s(defaults.getAsJsonObject("users"), "name") + mobile.substring(Math.max(0, mobile.length() - 4)))));
                }
                String token = hex(16);
                tokens.put(token, id(user));
                return ok(o("token", token));
            }
            case "GET /api/user/info":
                need(me);
                return ok(put(copy(me, "id", "name", "avatar", "mobile", "sex", "birthday", "amount", "score", "stTime", "vipIcon", "levelIcon"),
                        "postNum", rows("posts", x -> i(x, "userId") == u).size(), "followNum", related("follow", u, "users").size(),
                        "fansNum", rows("users", x -> has("follow", id(x), u)).size(), "badges", badges(me), "checkInToday", LocalDate.now().toString().equals(s(me, "checkinDate"))));
            case "POST /api/user/update":
                need(me);
                for (String k : List.of("name", "avatar")) {
                    if (p.get(k) != null) {
                        me.addProperty(k, p.get(k));
                    }
                }
                if (p.get("sex") != null) {
                    me.addProperty("sex", num(p.get("sex")));
                }
                if (p.get("birthdayStr") != null) {
                    String[] d = p.get("birthdayStr").split("-");
                    me.addProperty("birthday", LocalDate.of(num(d[0]), num(d[1]), num(d[2])).toString());
                }
                return ok(null);
            case "GET /api/user/{id}": {
                JsonObject x = row("users", id);
                return ok(put(copy(x, "id", "name", "avatar", "levelIcon", "remark"), "followed", has("follow", u, id),
                        "status", has("teacher", u, id) ? 1 : 0, "badges", badges(x)));
            }
            case "POST /api/user/mobile/bind":
                need(me);
                if (!code(p.get("mobile"), p.get("code"))) {
                    return fail("验证码错误");
                }
                me.addProperty("mobile", p.get("mobile"));
                return ok(null);
            case "POST /api/user/feedback":
                add("feedback", o("userId", need(me), "content", p.get("content"), "createTime", now()));
                return ok(null);
            case "GET /api/qiniu/token/image": {
                need(me);
                String policy = o("scope", "avatar", "deadline", System.currentTimeMillis() / 1000 + 3600).toString();
                String token = "solnorix:" + hex(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(UTF_8));
                uploadTokens.add(token);
                return put(ok(null), "token", token, "domain", base + "/files");
            }
            case "GET /api/dict/info": {
                String code = p.get("code");
                return ok(dict.has(code) ? o("code", code, "keyValue", dict.get(code)) : null);
            }
            case "GET /api/banner/index", "GET /api/banner/index2":
                return ok(map(rows("banners", x -> s(x, "slot").equals(last)), x -> copy(x, "id", "picture", "title", "link")));
            case "GET /api/category/list": {
                int parent = num(p.getOrDefault("parentId", "0"));
                return ok(map(rows("categories", x -> i(x, "parentId") == parent), x -> copy(x, "id", "name", "icon", "parentId")));
            }
            case "GET /api/course/recommend/index":
                return ok(map(rows("sections", x -> true), x -> put(copy(x, "id", "title", "icon"),
                        "topCourse", x.has("topCourseId") ? card(row("courses", i(x, "topCourseId")), u) : null,
                        "courses", map(refs(x, "courseIds", "courses"), c -> card(c, u)))));
            case "GET /api/course/recommend", "GET /api/course/latest": {
                List<JsonObject> l = rows("courses", x -> true);
                l.sort(Comparator.comparingInt(x -> -i(x, last.equals("latest") ? "id" : "buyCount")));
                return ok(page(map(l, c -> card(c, u)), p));
            }
            case "GET /api/course/search": {
                String keywords = p.getOrDefault("keywords", ""), category = p.get("categoryId"), teacher = p.get("teacherId");
                List<JsonObject> hits = rows("courses", c -> (s(c, "title").contains(keywords) || s(row("users", i(c, "teacherId")), "name").contains(keywords))
                        && (category == null || i(c, "categoryId") == num(category) || i(row("categories", i(c, "categoryId")), "parentId") == num(category))
                        && (teacher == null || i(c, "teacherId") == num(teacher)));
                // a category's pinned courses head its list, in the root-level "top"
                Predicate<JsonObject> pinned = c -> category != null && c.has("top");
                return put(ok(page(map(hits.stream().filter(pinned.negate()).collect(Collectors.toList()), c -> card(c, u)), p)),
                        "top", map(hits.stream().filter(pinned).collect(Collectors.toList()), c -> card(c, u)));
            }
            case "GET /api/course/detail/{id}": {
                JsonObject c = row("courses", id), teacher = row("users", i(c, "teacherId"));
                return ok(put(card(c, u), "coverBanner", s(c, "coverBanner"), "teacherId", id(teacher), "categoryId", i(c, "categoryId"),
                        "teacher", copy(teacher, "id", "name", "avatar"), "teacherCollection", has("teacher", u, id(teacher)),
                        "buy", has("buy", u, id), "commented", has("commented", u, id), "totalProgress", progress(c, u),
                        "videos", map(videos(c), v -> put(copy(v, "id", "title", "path", "ext6", "time", "ext2", "ext3"), "scoreStatus", status(v, u))),
                        "wares", arr(c.get("wares"))));
            }
            case "GET /api/course/comment/list": {
                int course = num(p.get("courseId"));
                List<JsonObject> l;
                if (p.containsKey("cursor")) {
                    // pulling down: the comments before the oldest one shown, newest first
                    int cursor = num(p.get("cursor"));
                    l = rows("courseComments", x -> i(x, "courseId") == course && id(x) < cursor);
                    Collections.reverse(l);
                    l = l.subList(0, Math.min(PAGE, l.size()));
                } else {
                    l = rows("courseComments", x -> i(x, "courseId") == course);
                    l = l.subList(Math.max(0, l.size() - PAGE), l.size());
                }
                return ok(o("records", map(l, this::comment)));
            }
            case "POST /api/course/comment/submit": {
                JsonObject c = row("courses", num(p.get("courseId")));
                add("courseComments", o("courseId", id(c), "userId", need(me), "content", p.get("content"), "star", p.get("star"), "ext1", null, "ext", null, "createTime", now()));
                rel.add("commented:" + u + ":" + id(c));
                return ok(null);
            }
            case "POST /api/course/viewLog": {
                JsonObject c = row("courses", num(p.get("courseId")));
                add("viewLogs", o("userId", need(me), "courseId", id(c), "createTime", now()));
                bump(c, "viewCount", 1);
                rel.add("study:" + u + ":" + id(c));
                return ok(null);
            }
            case "POST /api/course/progress": {
                JsonObject v = row("videos", num(p.get("sectionId")));
                rel.add("study:" + need(me) + ":" + i(v, "courseId"));
                if (num(p.get("progress")) >= i(v, "time")) {
                    rel.add("done:" + u + ":" + id(v));
                }
                return ok(null);
            }
            case "POST /api/course/score/get": {
                need(me);
                int got = 0;
                for (String s : p.getOrDefault("sectionIds", "").split(",")) {
                    if (!s.isEmpty() && status(row("videos", num(s)), u) == 2) {
                        rel.add("claimed:" + u + ":" + num(s));
                        got += SECTION_POINTS;
                    }
                }
                bump(me, "score", got);
                log(u, "score", "课时练习奖励", got);
                return ok(got);
            }
            case "POST /api/relation/course/collection": {
                JsonObject c = row("courses", num(p.get("courseId")));
                boolean on = toggle("collect", need(me), id(c));
                bump(c, "collectionCount", on ? 1 : -1);
                return ok(on);
            }
            case "POST /api/relation/teacher/collection":
                return ok(toggle("teacher", need(me), id(row("users", num(p.get("teacherId"))))));
            case "GET /api/relation/teacher/collection":
                return ok(page(map(related("teacher", need(me), "users"), x -> copy(x, "id", "name", "avatar", "remark")), p));
            case "GET /api/course/list/collection":
                return ok(page(map(related("collect", need(me), "courses"), c -> card(c, u)), p));
            case "GET /api/course/list/unfinished", "GET /api/course/list/finished": {
                boolean finished = last.equals("finished");
                return ok(page(related("study", need(me), "courses").stream().filter(c -> (progress(c, u) >= 1) == finished).map(c -> {
                    JsonObject teacher = row("users", i(c, "teacherId"));
                    long done = videos(c).stream().filter(v -> status(v, u) > 1).count();
                    return o("courseId", id(c), "title", s(c, "title"), "cover", s(c, "cover"), "tAvatar", s(teacher, "avatar"), "tName", s(teacher, "name"),
                            "time", "已学 " + done + "/" + videos(c).size() + " 节");
                }).collect(Collectors.toList()), p));
            }
            case "GET /api/order/confirm": {
                JsonObject c = row("courses", num(p.get("courseId")));
                need(me);
                int price = i(c, "price"), valid = price / 10, mine = i(me, "score");
                return ok(o("courseId", id(c), "courseCover", s(c, "cover"), "courseTitle", s(c, "title"), "items", items(c), "coursePrice", price,
                        "offerPrice", mine >= valid && price > valid ? price - valid : price, "myScore", mine, "validScore", valid,
                        "coupons", map(rows("userCoupons", x -> i(x, "userId") == u && state(x) == 1 && i(x, "man") <= price), this::coupon)));
            }
            case "POST /api/course/buy": {
                JsonObject c = row("courses", num(p.get("courseId")));
                need(me);
                if (has("buy", u, id(c))) {
                    return fail("已购买该课程");
                }
                int price = i(c, "price"), used = Math.min(num(p.getOrDefault("score", "0")), price / 10);
                JsonObject coupon = num(p.getOrDefault("coupon", "0")) == 0 ? null : row("userCoupons", num(p.get("coupon")));
                if (used > i(me, "score")) {
                    return fail("积分不足");
                }
                if (coupon != null && (i(coupon, "userId") != u || state(coupon) != 1 || i(coupon, "man") > price)) {
                    return fail("优惠券不可用");
                }
                int pay = Math.max(0, price - used - (coupon == null ? 0 : i(coupon, "jian")));
                if (i(me, "amount") < pay) {
                    return fail("余额不足，请充值");
                }
                bump(me, "amount", -pay);
                bump(me, "score", -used);
                log(u, "amount", "购买课程《" + s(c, "title") + "》", -pay);
                log(u, "score", "购买课程《" + s(c, "title") + "》抵扣", -used);
                if (coupon != null) {
                    coupon.addProperty("used", true);
                }
                JsonObject order = add("orders", o("userId", u, "courseId", id(c), "coursePrice", price, "realPrice", pay, "scoreUsed", used,
                        "coupon", coupon == null ? null : copy(coupon, "man", "jian"), "state", 2, "createTime", now()));
                order.addProperty("orderNum", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", id(order)));
                rel.add("buy:" + u + ":" + id(c));
                rel.add("study:" + u + ":" + id(c));
                bump(c, "buyCount", 1);
                return ok(o("orderId", id(order)));
            }
            case "GET /api/order/list": {
                int state = num(p.get("state"));
                need(me);
                return ok(page(map(newestFirst(rows("orders", x -> i(x, "userId") == u && i(x, "state") == state)), x -> {
                    JsonObject c = row("courses", i(x, "courseId"));
                    return put(copy(x, "orderNum", "courseId", "state"), "orderId", id(x), "title", s(c, "title"), "cover", s(c, "cover"), "payAmount", i(x, "realPrice"));
                }), p));
            }
            case "GET /api/order/info": {
                JsonObject x = row("orders", num(p.get("orderId")));
                if (i(x, "userId") != need(me)) {
                    throw new Fail(404, "no order " + id(x) + " of this user");
                }
                JsonObject c = row("courses", i(x, "courseId"));
                return ok(put(copy(x, "orderNum", "courseId", "createTime", "coursePrice", "realPrice", "coupon"), "orderId", id(x),
                        "courseCover", s(c, "cover"), "courseTitle", s(c, "title"), "items", items(c)));
            }
            case "GET /api/relation/my/coupon": {
                int state = num(p.get("state"));
                need(me);
                return ok(page(map(rows("userCoupons", x -> i(x, "userId") == u && state(x) == state), this::coupon), p));
            }
            case "GET /api/pay/recharge/items":
                return ok(map(rows("rechargeItems", x -> true), x -> copy(x, "id", "rmb", "nn")));
            case "POST /api/pay/wxpay", "POST /api/pay/alipay": {
                // an order the payment service would settle; it stays unpaid here (see Backend.markPaid)
                JsonObject item = row("rechargeItems", num(p.get("itemId")));
                JsonObject order = add("recharges", o("userId", need(me), "itemId", id(item), "channel", last, "paid", false, "createTime", now()));
                String no = "R" + id(order);
                order.addProperty("outTradeNo", no);
                if (last.equals("alipay")) {
                    return ok("out_trade_no=" + no + "&total_amount=" + i(item, "rmb") + "&subject=" + URLEncoder.encode("充值" + i(item, "nn") + "诺米", UTF_8));
                }
                return ok(o("outTradeNo", no, "json", o("appid", "YOUR_WECHAT_APP_ID", "partnerid", "solnorix", "prepayid", "wx" + no,
                        "noncestr", hex(8), "timestamp", "" + System.currentTimeMillis() / 1000, "sign", hex(16)).toString()));
            }
            case "POST /api/pay/wxpay/query": {
                need(me);
                JsonObject order = recharge(p.get("outTradeNo"));
                return ok(order != null && order.get("paid").getAsBoolean());
            }
            case "GET /api/post/user/{id}":
                row("users", id);
                return ok(page(map(newestFirst(rows("posts", x -> i(x, "userId") == id)), x -> put(copy(x, "id", "userId", "createTime", "content", "likeNum"),
                        "creator", copy(row("users", id), "id", "name", "avatar"), "commentNum", rows("postComments", c -> i(c, "postId") == id(x)).size(),
                        "liked", has("like", u, id(x)), "status", has("follow", u, id) ? 1 : 0, "attachments", arr(x.get("attachments")))), p));
            case "POST /api/post/like": {
                JsonObject post = row("posts", num(p.get("postId")));
                boolean on = toggle("like", need(me), id(post));
                bump(post, "likeNum", on ? 1 : -1);
                return ok(on);
            }
            case "POST /api/post/follow":
                return ok(toggle("follow", need(me), id(row("users", num(p.get("followUserId"))))));
            case "GET /api/post/comment/list": {
                int post = num(p.get("postId"));
                return ok(page(map(rows("postComments", x -> i(x, "postId") == post), this::comment), p));
            }
            case "POST /api/post/comment/submit":
                add("postComments", o("postId", id(row("posts", num(p.get("postId")))), "userId", need(me), "content", p.get("content"), "createTime", now()));
                return ok(null);
            case "POST /api/post/report/submit":
                add("reports", o("postId", id(row("posts", num(p.get("postId")))), "userId", need(me), "content", p.get("content"), "createTime", now()));
                return ok(null);
            case "GET /api/user/my/follows":
                return ok(page(map(related("follow", need(me), "users"), x -> copy(x, "id", "name", "avatar")), p));
            case "GET /api/user/my/fans":
                need(me);
                return ok(page(map(rows("users", x -> has("follow", id(x), u)), x -> copy(x, "id", "name", "avatar")), p));
            case "GET /api/gift/list":
                return ok(map(rows("gifts", x -> p.get("type") == null || i(x, "type") == num(p.get("type"))), x -> copy(x, "id", "name", "icon", "price")));
            case "POST /api/gift/send": {
                JsonObject gift = row("gifts", num(p.get("giftId"))), c = row("courses", num(p.get("courseId")));
                need(me);
                if (i(me, "amount") < i(gift, "price")) {
                    return fail("余额不足，请充值");
                }
                bump(me, "amount", -i(gift, "price"));
                log(u, "amount", "赠送礼物「" + s(gift, "name") + "」", -i(gift, "price"));
                // the gift shows in the course's comment stream as "<nickname> 送出 <gift>"
                add("courseComments", o("courseId", id(c), "userId", u, "content", "", "ext1", "" + id(gift), "ext", copy(gift, "id", "name", "icon"), "createTime", now()));
                return ok(null);
            }
            case "POST /api/message/send":
                add("messages", o("fromId", need(me), "toId", id(row("users", num(p.get("toId")))), "content", p.get("content"), "ext1", p.get("ext1"), "createTime", now()));
                return ok(null);
            case "GET /api/badge/list":
                need(me);
                return ok(badges(me));
            case "GET /api/log/amount", "GET /api/log/score":
                need(me);
                return ok(page(map(newestFirst(rows("logs", x -> i(x, "userId") == u && s(x, "kind").equals(last))), x -> copy(x, "id", "remark", "createTime", "score")), p));
            case "POST /api/log/checkin":
                need(me);
                if (LocalDate.now().toString().equals(s(me, "checkinDate"))) {
                    return fail("今日已签到");
                }
                me.addProperty("checkinDate", LocalDate.now().toString());
                bump(me, "score", CHECKIN_POINTS);
                log(u, "score", "每日签到", CHECKIN_POINTS);
                return ok(null);
            default:
                throw new Fail(404, "no route " + method + " " + path);
        }
    }

    /** A Qiniu form upload: stores the file under its key (its hash when no key is given). */
    JsonObject upload(Map<String, byte[]> form) throws Exception {
        // Only checks that this store handed out the token. Qiniu itself checks the token's
        // signature against the access key and refuses it once the deadline in its put policy has
        // passed, and this stub never reads that deadline.
        if (!uploadTokens.contains(new String(form.getOrDefault("token", new byte[0]), UTF_8))) {
            throw new Fail(401, "bad upload token");
        }
        byte[] file = form.get("file");
        // The hash here is plain URL-safe Base64 of the file's SHA-1 digest. Qiniu's hash puts a
        // marker byte before the SHA-1 of a small file and hashes block digests for a large one,
        // so it does not match the hash Qiniu would give for the same file.
        String hash = Base64.getUrlEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1").digest(file));
        String key = form.containsKey("key") ? new String(form.get("key"), UTF_8) : hash;
        files.put(key, file);
        return o("key", key, "hash", hash);
    }

    byte[] file(String key) {
        if (!files.containsKey(key)) {
            throw new Fail(404, "no file " + key);
        }
        return files.get(key);
    }

    // test hooks, called through Backend

    String lastCode(String mobile) {
        return codes.get(mobile);
    }

    boolean markPaid(String outTradeNo) {
        JsonObject order = recharge(outTradeNo);
        if (order == null || order.get("paid").getAsBoolean()) {
            return false;
        }
        order.addProperty("paid", true);
        int coins = i(row("rechargeItems", i(order, "itemId")), "nn");
        bump(row("users", i(order, "userId")), "amount", coins);
        log(i(order, "userId"), "amount", "充值", coins);
        return true;
    }

    void giveCoins(String mobile, int coins) {
        JsonObject user = rows("users", x -> s(x, "mobile").equals(mobile)).get(0);
        bump(user, "amount", coins);
        log(id(user), "amount", "充值", coins);
    }

    List<String> reports(int postId) {
        return rows("reports", x -> i(x, "postId") == postId).stream().map(x -> s(x, "content")).collect(Collectors.toList());
    }

    void putDict(String code, String keyValue) {
        if (keyValue == null) {
            dict.remove(code);
        } else {
            dict.addProperty(code, keyValue);
        }
    }

    List<String> feedback(String mobile) {
        int u = id(rows("users", x -> s(x, "mobile").equals(mobile)).get(0));
        return rows("feedback", x -> i(x, "userId") == u).stream().map(x -> s(x, "content")).collect(Collectors.toList());
    }

    List<String> letters(int toId) {
        return rows("messages", x -> i(x, "toId") == toId).stream().map(x -> s(x, "content")).collect(Collectors.toList());
    }

    // views and rules

    private JsonObject card(JsonObject c, int u) {
        JsonObject teacher = row("users", i(c, "teacherId"));
        return put(copy(c, "id", "title", "cover", "topCover", "price", "buyCount", "collectionCount", "viewCount", "living", "type", "link"),
                "tname", s(teacher, "name"), "tavatar", s(teacher, "avatar"), "collection", has("collect", u, id(c)));
    }

    private JsonObject comment(JsonObject x) {
        JsonObject author = row("users", i(x, "userId"));
        return put(copy(x, "id", "userId", "content", "ext1", "ext", "createTime"), "nickname", s(author, "name"), "avatar", s(author, "avatar"));
    }

    private JsonObject coupon(JsonObject x) {
        return put(copy(x, "id", "man", "jian", "startTime", "endTime"), "state", state(x));
    }

    /** 1 usable, 2 expired, 3 used. */
    private int state(JsonObject coupon) {
        return coupon.get("used").getAsBoolean() ? 3 : s(coupon, "endTime").compareTo(LocalDate.now().toString()) < 0 ? 2 : 1;
    }

    private List<JsonObject> badges(JsonObject user) {
        return map(refs(user, "badges", "badges"), x -> copy(x, "id", "name", "icon"));
    }

    /** The four order lines the app shows by index: way, time, teacher, total length. */
    private List<JsonObject> items(JsonObject c) {
        int seconds = videos(c).stream().mapToInt(v -> i(v, "time")).sum();
        return List.of(o("title", "方式", "content", i(c, "type") == 1 ? "直播" : "录播"), o("title", "时间", "content", "购买后随时学习"),
                o("title", "老师", "content", s(row("users", i(c, "teacherId")), "name")), o("title", "总时长", "content", seconds / 60 + "分钟"));
    }

    private List<JsonObject> videos(JsonObject c) {
        return rows("videos", v -> i(v, "courseId") == id(c));
    }

    /** 1 to practise, 2 practised (points to claim), 3 points claimed. */
    private int status(JsonObject video, int u) {
        return has("claimed", u, id(video)) ? 3 : has("done", u, id(video)) ? 2 : 1;
    }

    private float progress(JsonObject c, int u) {
        List<JsonObject> v = videos(c);
        return v.isEmpty() ? 0 : (float) v.stream().filter(x -> status(x, u) > 1).count() / v.size();
    }

    /** A new user's coupons. */
    private JsonObject welcome(JsonObject user) {
        for (JsonObject c : rows("coupons", x -> true)) {
            add("userCoupons", put(copy(c, "man", "jian", "startTime", "endTime"), "userId", id(user), "used", false));
        }
        return user;
    }

    private boolean code(String mobile, String code) {
        boolean right = code != null && code.equals(codes.get(mobile));
        if (right) {
            codes.remove(mobile);
        }
        return right;
    }

    private JsonObject recharge(String outTradeNo) {
        return rows("recharges", x -> s(x, "outTradeNo").equals(outTradeNo)).stream().findFirst().orElse(null);
    }

    private void log(int u, String kind, String remark, int change) {
        if (change != 0) {
            add("logs", o("userId", u, "kind", kind, "remark", remark, "score", change, "createTime", now()));
        }
    }

    /** Pages a list when the request asks for a page (current or size), else gives it whole. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int size = num(p.getOrDefault("size", p.containsKey("current") ? "" + PAGE : "" + Math.max(1, all.size())));
        int current = num(p.getOrDefault("current", "1"));
        return o("records", all.subList(Math.min(all.size(), (current - 1) * size), Math.min(all.size(), current * size)),
                "total", all.size(), "size", size, "current", current, "pages", (all.size() + size - 1) / size);
    }

    // tables and relations

    private Map<Integer, JsonObject> rowsById(String table) {
        return tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    private JsonObject row(String table, int id) {
        JsonObject x = rowsById(table).get(id);
        if (x == null) {
            throw new Fail(404, "no " + table + " " + id);
        }
        return x;
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return rowsById(table).values().stream().filter(filter).collect(Collectors.toList());
    }

    private JsonObject add(String table, JsonObject x) {
        if (!x.has("id")) {
            x.addProperty("id", nextId++);
        }
        JsonObject d = defaults.getAsJsonObject(table);
        if (d != null) {
            d.entrySet().forEach(e -> {
                if (!x.has(e.getKey())) {
                    x.add(e.getKey(), e.getValue().deepCopy());
                }
            });
        }
        rowsById(table).put(id(x), x);
        return x;
    }

    /** The rows of a table that an array of ids in x names, in that order. */
    private List<JsonObject> refs(JsonObject x, String key, String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(x.get(key))) {
            l.add(row(table, e.getAsInt()));
        }
        return l;
    }

    /** The rows b with a relation "kind:a:b", in the order they were made. */
    private List<JsonObject> related(String kind, int a, String table) {
        String prefix = kind + ":" + a + ":";
        return rel.stream().filter(k -> k.startsWith(prefix)).map(k -> row(table, num(k.substring(prefix.length())))).collect(Collectors.toList());
    }

    private boolean has(String kind, int a, int b) {
        return rel.contains(kind + ":" + a + ":" + b);
    }

    /** Turns a relation on or off; returns whether it is on now. */
    private boolean toggle(String kind, int a, int b) {
        String k = kind + ":" + a + ":" + b;
        return rel.remove(k) ? false : rel.add(k);
    }

    private static int need(JsonObject me) {
        if (me == null) {
            throw new Fail(401, "not logged in");
        }
        return id(me);
    }

    // JSON helpers

    static JsonObject o(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject x, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) {
            x.add((String) kv[k], tree(kv[k + 1]));
        }
        return x;
    }

    private static JsonElement tree(Object v) {
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            ((List<?>) v).forEach(e -> a.add(tree(e)));
            return a;
        }
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    private static JsonObject ok(Object data) {
        return o("code", 0, "msg", "success", "data", data);
    }

    private static JsonObject fail(String msg) {
        return o("code", 1, "msg", msg, "data", null);
    }

    private static JsonObject copy(JsonObject x, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (x.has(k)) {
                r.add(k, x.get(k));
            }
        }
        return r;
    }

    private static List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        Collections.reverse(l);
        return l;
    }

    private static JsonArray arr(JsonElement e) {
        return e == null || e.isJsonNull() ? new JsonArray() : e.getAsJsonArray();
    }

    private static void bump(JsonObject x, String key, int by) {
        x.addProperty(key, i(x, key) + by);
    }

    private static int id(JsonObject x) {
        return x.get("id").getAsInt();
    }

    private static int i(JsonObject x, String key) {
        return x.has(key) && !x.get(key).isJsonNull() ? x.get(key).getAsInt() : 0;
    }

    private static String s(JsonObject x, String key) {
        return x.has(key) && !x.get(key).isJsonNull() ? x.get(key).getAsString() : "";
    }

    private static int num(String s) {
        if (s == null) {
            throw new Fail(400, "a parameter is missing");
        }
        return Integer.parseInt(s.trim());
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
    }
}
