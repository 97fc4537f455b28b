/*
 * Stand-in for the app's backend server, which can't be had here. A plain HTTP server on
 * loopback that answers the endpoints the app calls from what it was sent, keeping its state in
 * memory: a verification code it hands out logs that phone in (another code is refused), the
 * session is a cookie, and lists it holds come back paged. start() points the app at it through
 * the "feizao.server" setting.
 */
package com.lormedex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** Anchors per page of a list. */
    public static final int PAGE_SIZE = 10;

    private static BackendServer running;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    /** Startup data: ad and switches. */
    public final JsonObject startup = new JsonObject();
    /** Home banners. */
    public final JsonArray banners = new JsonArray();
    /** Anchors, in list order. */
    public final JsonArray anchors = new JsonArray();
    /** 主播 id → 本场直播数据统计（/room/getLiveData） */
    public final Map<String, JsonObject> liveData = new HashMap<>();
    /** Codes handed out, by phone. */
    private final Map<String, String> codes = new HashMap<>();
    /** Users by id, and ids by phone. */
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    /** The id the next sign-up gets; ids are never reused, not even a deleted user's. */
    private int nextUserId = 10000;
    /** Device ids uploaded, by user id. */
    public final Map<String, String> deviceIds = new HashMap<>();
    /** Sound cards by user id: nickname, audioUrls (each with id, typeId, typeName, url, duration, price) … */
    public final Map<String, JsonObject> soundCards = new HashMap<>();
    /** Feathers by user id, paid to unlock a priced clip on a sound card. */
    public final Map<String, Integer> feathers = new HashMap<>();
    /** Clip ids each user has unlocked. */
    private final Map<String, java.util.Set<Integer>> unlockedClips = new HashMap<>();
    /** Each user's own clips, one per type. */
    public final Map<String, JsonArray> myClips = new HashMap<>();
    /** Teen-mode videos, in list order. */
    public final JsonArray teenModeVideos = new JsonArray();
    /** Bodies of the statistics reports received. */
    public final List<String> reports = new ArrayList<>();
    /** Follows: follower id -> ids followed. */
    private final Map<String, java.util.Set<String>> follows = new HashMap<>();
    /** Captcha answers by challenge, and the challenges answered right. */
    private final Map<String, String> captchas = new HashMap<>();
    public final List<String> captchaPassed = new ArrayList<>();
    /** A room's rank lists by "rid:type" (type day, week, all or fans), best first. */
    public final Map<String, JsonArray> roomRanks = new HashMap<>();
    /** Redeem codes not yet used, with what each gives; a code is used once. */
    public final Map<String, String> redeemCodes = new HashMap<>();
    /** Greetings sent, as "from->to". */
    public final List<String> greetings = new ArrayList<>();
    /** Fans medals by user id: mid, nickname, medalName, medalPic, isUse; at most FANS_MEDAL_MAX each. */
    public final Map<String, JsonArray> fansMedals = new HashMap<>();
    public static final int FANS_MEDAL_MAX = 5;
    /** Users' last reported place by id: {latitude, longitude}; /social/nearby lists them nearest first. */
    public final Map<String, double[]> locations = new HashMap<>();
    /** Profile tags (id, name), in list order. */
    public final JsonArray tags = new JsonArray();
    /** Blacklists: user id -> ids blocked. */
    private final Map<String, java.util.Set<String>> blacks = new HashMap<>();
    /** A user's short videos, by user id. */
    public final Map<String, JsonArray> userVideos = new HashMap<>();
    /** Users reported, as "reporter->reported". */
    public final List<String> userReports = new ArrayList<>();
    /** PK between rooms: invitations by pkId (from, mid, rid, time, state invited/accepted/refused/ended, cards), and the PK records /pk/record lists. */
    public final Map<String, JsonObject> pkInvites = new HashMap<>();
    public final JsonArray pkRecords = new JsonArray();
    private int nextPkId = 1;
    /** The ranking page's lists: moderatorIncomeRank, userConsumeRank, hotRank, pk, levelRank, each {last, week, all}. */
    public final JsonObject rankList = new JsonObject();
    /** Push registration ids, by user id. */
    public final Map<String, String> pushRegistrations = new HashMap<>();
    /** Bodies of the user info reports (network diagnostics) received. */
    public final List<String> userInfoReports = new ArrayList<>();

    /** Moments, newest first, and their comments in the order written; likes as "uid:dynamicId". */
    public final JsonArray dynamics = new JsonArray();
    public final List<JsonObject> comments = new ArrayList<>();
    private final java.util.Set<String> dynamicLikes = new java.util.HashSet<>();
    private long nextMomentId = 1;
    /** Uploaded files (a moment's media, avatars), by the path they are served at (/files/n/name). */
    public final Map<String, byte[]> files = new HashMap<>();

    /** Beauty stickers /effect/index lists (name, ename, pic, url of the sticker file). */
    public final JsonArray beautyEffects = new JsonArray();
    /** Viewers in each room (/room/getOnlineUsers), by room id: uid, nickname, headPic, level … */
    public final Map<String, JsonArray> roomAudiences = new HashMap<>();
    /** Boxes in each room, by room id: boxId, pic, time, gift (what opening it gives). */
    public final Map<String, JsonArray> roomBoxes = new HashMap<>();
    /** Each anchor's guards (/room/getGuards), by anchor id: uid, nickname, headPic, cost, type, timeType. */
    public final Map<String, JsonArray> roomGuards = new HashMap<>();
    /** The room's welfare (/room/getWelfare): show, title, pic, url, dialogHeight, participationState; empty for none. */
    public final JsonObject welfare = new JsonObject();
    /** Recorded videos: upload codes handed out by /video/getUploadSign (code -> mid), and the videos /video/uploadSuccess was told of (code -> fileUrl, cover, mid). */
    private final Map<String, String> videoUploadCodes = new HashMap<>();
    public final Map<String, JsonObject> recordVideos = new HashMap<>();

    /** Sessions handed out at login (PHPSESSID → uid); the room sockets admit a user by them. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The live room's message servers: chat (msgIp/msgPort) and favor (flowerIp/flowerPort). */
    public RoomSocketServer roomSocket;
    public RoomSocketServer flowerSocket;

    /** The live room's gifts (id, name, imgUrl, price), the same in every room. */
    public final JsonArray liveGifts = new JsonArray();
    /** Coins by user id, paid for gifts. */
    public final Map<String, Integer> coins = new HashMap<>();
    /** Broadcast cards per user id (none when absent); a broadcast costs 100 coins without one. */
    public final Map<String, Integer> broadcastCards = new HashMap<>();
    /** Each user's backpack gifts (id, name, imgUrl, price, num). */
    public final Map<String, JsonArray> giftPackages = new HashMap<>();
    /** Gifts sent, as "from->anchor:giftId x num". */
    public final List<String> giftsSent = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/gift/getGifts", (ex, p) -> ok(liveGifts));
        route("/gift/getPackage", (ex, p) -> {
            JsonObject me = currentUser(ex);
            JsonObject data = new JsonObject();
            data.add("gifts", me == null ? new JsonArray() : giftPackages.computeIfAbsent(me.get("id").getAsString(), k -> new JsonArray()));
            return ok(data);
        });
        route("/gift/sendGift", this::sendGift);
        route("/app/startup", (ex, p) -> ok(startup));
        route("/effect/index", (ex, p) -> ok(beautyEffects));
        route("/video/getUploadSign", (ex, p) -> {
            String mid = p.get("mid");
            if (mid == null || mid.isEmpty()) {
                return fail(1, "缺少主播");
            }
            String code = "v" + (videoUploadCodes.size() + 1);
            videoUploadCodes.put(code, mid);
            JsonObject sign = new JsonObject();
            sign.addProperty("sign", "sign-" + code);
            sign.addProperty("code", code);
            return ok(sign);
        });
        route("/video/uploadSuccess", (ex, p) -> {
            String code = p.get("code");
            if (code == null || !p.get("mid").equals(videoUploadCodes.get(code)) || p.get("fileUrl") == null) {
                return fail(1, "上传信息有误");
            }
            JsonObject video = new JsonObject();
            video.addProperty("mid", p.get("mid"));
            video.addProperty("fileUrl", p.get("fileUrl"));
            video.addProperty("cover", p.get("cover"));
            recordVideos.put(code, video);
            return ok(null);
        });
        route("/video/getShareInfo", (ex, p) -> {
            JsonObject video = recordVideos.get(p.get("code"));
            if (video == null) {
                return fail(1, "视频不存在");
            }
            JsonObject share = new JsonObject();
            share.addProperty("title", "精彩直播片段");
            share.addProperty("content", "来看主播" + video.get("mid").getAsString() + "的直播");
            share.addProperty("icon", video.get("cover").getAsString());
            share.addProperty("url", video.get("fileUrl").getAsString());
            return ok(share);
        });
        // Moments: posts, comments (a reply belongs to its first-floor comment) and likes.
        route("/dynamic/list", (ex, p) -> ok(dynamicsFor(ex, page(dynamics, p))));
        route("/dynamic/userList", (ex, p) -> {
            JsonArray mine = new JsonArray();
            for (JsonElement d : dynamics) {
                if (d.getAsJsonObject().get("userId").getAsString().equals(p.get("uid"))) {
                    mine.add(d);
                }
            }
            return ok(dynamicsFor(ex, page(mine, p)));
        });
        route("/dynamic/detail", (ex, p) -> {
            JsonObject d = findDynamic(p.get("dynamicId"));
            return d == null ? fail(50206, "动态已被删除") : ok(dynamicFor(ex, d));
        });
        route("/dynamic/release", this::releaseDynamic);
        route("/dynamic/releaseVideo", this::releaseDynamic);
        route("/dynamic/like", this::likeDynamic);
        route("/dynamic/delete", (ex, p) -> {
            JsonObject me = currentUser(ex);
            JsonObject d = findDynamic(p.get("dynamicId"));
            if (me == null || d == null || !d.get("userId").getAsString().equals(me.get("id").getAsString())) {
                return fail(me == null ? 401 : 403, me == null ? "请先登录" : "不能删除他人的动态");
            }
            dynamics.remove(d);
            comments.removeIf(c -> c.get("dynamicId").getAsString().equals(d.get("id").getAsString()));
            return ok(null);
        });
        route("/dynamic/comments", (ex, p) -> commentPage(p, "dynamicId", p.get("dynamicId"), true));
        route("/dynamic/replies", (ex, p) -> commentPage(p, "replyId", p.get("commentId"), false));
        route("/dynamic/comment", this::addComment);
        route("/dynamic/deleteComment", this::deleteComment);
        route("/dynamic/report", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            userReports.add(me.get("id").getAsString() + "->" + ("1".equals(p.get("isMoment")) ? "moment:" : "comment:") + p.get("msgId"));
            return ok(null);
        });
        route("/dynamic/upload", (ex, p) -> {
            String url = storeFile(ex);
            if (url == null) {
                return fail(1, "没有上传文件");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            return ok(data);
        });
        server.createContext("/files/", ex -> {
            byte[] file;
            synchronized (BackendServer.this) {
                file = files.get(ex.getRequestURI().getPath());
            }
            ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file == null ? new byte[0] : file);
            }
        });
        route("/video/uploadRecordPicture", (ex, p) -> {
            // the picture passes review unless nothing was received
            String body = p.getOrDefault("body", "");
            return body.contains("filename=") ? ok(null) : fail(1, "图片审核未通过");
        });
        route("/user/getLoginVerifyCode", this::sendCode);
        route("/user/verifyCodeLogin", this::login);
        route("/user/reportUserInfo", (ex, p) -> {
            synchronized (userInfoReports) {
                userInfoReports.add(p.containsKey("body") ? p.get("body") : String.valueOf(p.get("data")));
            }
            return ok(null);
        });
        route("/user/registerPush", (ex, p) -> {
            JsonObject user = currentUser(ex);
            if (user == null) {
                return fail(401, "请先登录");
            }
            pushRegistrations.put(user.get("id").getAsString(), p.get("regId"));
            return ok(null);
        });
        route("/user/myInfo", (ex, p) -> {
            JsonObject user = currentUser(ex);
            if (user == null) {
                return fail(401, "请先登录");
            }
            // an anchor's own room
            JsonObject anchor = findAnchor("id", user.get("id").getAsString());
            if (anchor != null) {
                user.add("rid", anchor.get("rid"));
            }
            return ok(user);
        });
        route("/user/uploadDeviceInfo", (ex, p) -> {
            JsonObject user = currentUser(ex);
            if (user == null) {
                return fail(401, "请先登录");
            }
            deviceIds.put(user.get("id").getAsString(), p.get("deviceId"));
            return ok(null);
        });
        route("/user/getVerifyCode", (ex, p) -> {
            // Security-check codes have six digits.
            if (p.get("mobile") == null || p.get("mobile").length() < 11) {
                return fail(1001, "手机号格式不正确");
            }
            codes.put(p.get("mobile"), String.valueOf(100000 + random.nextInt(900000)));
            return ok(null);
        });
        route("/user/checkVerifyCode", (ex, p) -> {
            // The code alone names the phone it was sent to; that phone's user is logged in.
            for (Map.Entry<String, String> entry : codes.entrySet()) {
                if (entry.getValue().equals(p.get("code"))) {
                    p.put("mobile", entry.getKey());
                    return login(ex, p);
                }
            }
            return fail(1002, "验证码错误");
        });
        route("/user/deleteAccount", (ex, p) -> {
            JsonObject user = currentUser(ex);
            if (user == null) {
                return fail(401, "请先登录");
            }
            String uid = user.get("id").getAsString();
            users.remove(uid);
            userIds.values().remove(uid);
            return ok(null);
        });
        route("/user/alipayAuthInfo", (ex, p) -> {
            JsonObject user = currentUser(ex);
            if (user == null) {
                return fail(401, "请先登录");
            }
            JsonObject info = new JsonObject();
            info.addProperty("str", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get"
                    + "&target_id=" + user.get("id").getAsString());
            return ok(info);
        });
        route("/user/alipayCertify", (ex, p) -> {
            if (currentUser(ex) == null) {
                return fail(401, "请先登录");
            }
            if (p.get("authCode") == null || p.get("authCode").isEmpty()) {
                return fail(1003, "授权失败");
            }
            JsonObject result = new JsonObject();
            result.addProperty("isCertified", "1");
            return ok(result);
        });
        route("/captcha/gtFirst", (ex, p) -> {
            // A challenge and its question: the four digits the user has to type back.
            String challenge = Long.toHexString(random.nextLong());
            String answer = String.valueOf(1000 + random.nextInt(9000));
            captchas.put(challenge, answer);
            JsonObject data = new JsonObject();
            data.addProperty("success", 1);
            data.addProperty("challenge", challenge);
            data.addProperty("question", answer);
            return ok(data);
        });
        route("/captcha/gtSecond", (ex, p) -> {
            String answer = captchas.remove(String.valueOf(p.get("geetest_challenge")));
            JsonObject body = answer != null && answer.equals(p.get("geetest_validate")) ? ok(null) : fail(1, "验证失败");
            body.addProperty("errno", body.get("code").getAsInt());
            if (body.get("code").getAsInt() == 0) {
                captchaPassed.add(p.get("geetest_challenge"));
            }
            return body;
        });
        route("/im/getChatAuth", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            // Private message rights with each uid sent: anyone but oneself may be chatted with and read.
            String myId = me.get("id").getAsString();
            JsonArray list = new JsonArray();
            for (String uid : String.valueOf(p.get("uids")).split(",")) {
                JsonObject auth = new JsonObject();
                auth.addProperty("uid", uid);
                auth.addProperty("canChat", !uid.equals(myId));
                auth.addProperty("canRead", true);
                auth.addProperty("messageCardAvailable", false);
                list.add(auth);
            }
            return ok(list);
        });
        route("/stat/report", (ex, p) -> {
            reports.add(p.toString());
            return ok(null);
        });
        route("/index/banners", (ex, p) -> ok(banners));
        // The live room: info and extra info of an anchor's room, hot rank, guards and room managers.
        route("/room/getRoomInfo", this::liveRoomInfo);
        // The anchor's push address (its own room only), encrypted as the app decrypts it (Base64 of {"pushAddr":...}).
        route("/room/getPushAddress", (ex, p) -> {
            JsonObject me = currentUser(ex);
            JsonObject anchor = findAnchor("rid", p.get("rid"));
            if (me == null) {
                return fail(401, "请先登录");
            }
            if (anchor == null || !anchor.get("id").getAsString().equals(me.get("id").getAsString())) {
                return fail(403, "不是该房间的主播");
            }
            anchor.addProperty("isPlaying", true);
            JsonObject address = new JsonObject();
            address.addProperty("pushAddr", "rtmp://127.0.0.1/live/" + anchor.get("rid").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("encrypted", java.util.Base64.getEncoder().encodeToString(gson.toJson(address).getBytes(StandardCharsets.UTF_8)));
            return ok(data);
        });
        route("/room/getExtraInfo", (ex, p) -> {
            if (findAnchor("rid", p.get("rid")) == null) {
                return fail(404, "房间不存在");
            }
            JsonObject extra = new JsonObject();
            extra.addProperty("showOlU", true);
            extra.addProperty("showCostRank", 1);
            extra.add("boxList", roomBoxes.getOrDefault(p.get("rid"), new JsonArray()));
            extra.add("msgList", new JsonArray());
            return ok(extra);
        });
        route("/room/getBroadcastCard", (ex, p) -> {
            JsonObject me = currentUser(ex);
            JsonObject card = new JsonObject();
            card.addProperty("cardNum", me == null ? 0 : broadcastCards.getOrDefault(me.get("id").getAsString(), 0));
            card.addProperty("price", 100);
            return ok(card);
        });
        route("/room/getHotRank", (ex, p) -> {
            JsonObject rank = new JsonObject();
            int index = 0;
            for (int i = 0; i < anchors.size(); i++) {
                if (anchors.get(i).getAsJsonObject().get("id").getAsString().equals(p.get("mid"))) {
                    index = i + 1;
                }
            }
            rank.addProperty("rank", index == 0 ? "-1" : String.valueOf(index));
            return ok(rank);
        });
        route("/room/getGuards", (ex, p) -> ok(roomGuards.getOrDefault(p.get("mid"), new JsonArray())));
        route("/room/getAdmins", (ex, p) -> {
            JsonArray list = new JsonArray();
            for (String uid : roomAdmins(p.get("mid"))) {
                JsonObject person = roomUser(uid);
                if (person != null) {
                    JsonObject manager = new JsonObject();
                    manager.addProperty("uid", uid);
                    manager.add("nickname", person.get("nickname"));
                    manager.add("headPic", person.get("headPic"));
                    manager.addProperty("level", person.has("level") ? person.get("level").getAsInt() : 1);
                    list.add(manager);
                }
            }
            return ok(list);
        });
        route("/room/setAdmin", (ex, p) -> setAdmin(ex, p.get("setAdminUid"), true));
        route("/room/unsetAdmin", (ex, p) -> setAdmin(ex, p.get("unsetAdminUid"), false));
        route("/room/getOnlineUsers", (ex, p) -> {
            JsonObject data = new JsonObject();
            JsonArray list = roomAudiences.getOrDefault(p.get("rid"), new JsonArray());
            data.addProperty("total", list.size());
            data.add("list", list);
            return ok(data);
        });
        // A room's boxes: opening one that is there takes it away and tells what it gave.
        route("/room/openBox", (ex, p) -> {
            JsonArray boxes = roomBoxes.getOrDefault(p.get("mid"), new JsonArray());
            for (int i = 0; i < boxes.size(); i++) {
                JsonObject box = boxes.get(i).getAsJsonObject();
                if (box.get("boxId").getAsString().equals(p.get("boxId"))) {
                    boxes.remove(i);
                    JsonObject opened = new JsonObject();
                    opened.addProperty("msg", "获得" + (box.has("gift") ? box.get("gift").getAsString() : "礼物"));
                    opened.add("pic", box.get("pic"));
                    return ok(opened);
                }
            }
            return fail(1, "宝箱已被领取");
        });
        route("/room/getWelfare", (ex, p) -> ok(welfare.size() == 0 ? noWelfare() : welfare));
        route("/room/getRoomRank", this::roomRank);
        // PK between rooms: invite an anchor (time one of 300/600/900 s), the invitee's answer (type 1 accept, 2 refuse), PK card, end, records.
        route("/pk/invitePk", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            if (findAnchor("id", p.get("mid")) == null) {
                return fail(3001, "对方不在直播");
            }
            if (!java.util.Arrays.asList("300", "600", "900").contains(p.get("time"))) {
                return fail(3002, "PK时长不正确");
            }
            JsonObject pk = new JsonObject();
            pk.addProperty("pkId", String.valueOf(nextPkId++));
            pk.addProperty("from", me.get("id").getAsString());
            pk.addProperty("mid", p.get("mid"));
            pk.addProperty("rid", p.get("id"));
            pk.addProperty("time", Integer.parseInt(p.get("time")));
            pk.addProperty("state", "invited");
            pk.addProperty("cards", 0);
            pkInvites.put(pk.get("pkId").getAsString(), pk);
            // the invitation reaches the invited anchor in their room
            JsonObject invite = new JsonObject();
            invite.add("pkId", pk.get("pkId"));
            invite.add("mid", me.get("id"));
            invite.addProperty("rid", p.get("id"));
            invite.add("nickname", me.get("nickname"));
            invite.add("headPic", me.get("headPic"));
            invite.add("pkTime", pk.get("time"));
            JsonObject invitee = findAnchor("id", p.get("mid"));
            roomSocket.sendTo(invitee.get("rid").getAsString(), p.get("mid"), "onInvitePK", invite);
            return ok(pk);
        });
        route("/pk/dealInvite", (ex, p) -> {
            JsonObject pk = pkInvites.get(p.get("pkId"));
            if (pk == null || !"invited".equals(pk.get("state").getAsString())) {
                return fail(3003, "邀请已失效");
            }
            pk.addProperty("state", "1".equals(p.get("type")) ? "accepted" : "refused");
            JsonObject invitee = findAnchor("id", pk.get("mid").getAsString());
            if ("1".equals(p.get("type"))) {
                // both rooms see the PK start, each with its own anchor first
                JsonObject inviter = findAnchor("rid", pk.get("rid").getAsString());
                roomSocket.broadcast(pk.get("rid").getAsString(), "onPKStart", pkStart(pk, inviter, invitee));
                roomSocket.broadcast(invitee.get("rid").getAsString(), "onPKStart", pkStart(pk, invitee, inviter));
            } else {
                JsonObject refuse = new JsonObject();
                refuse.add("pkId", pk.get("pkId"));
                refuse.add("mid", invitee.get("id"));
                refuse.add("nickname", invitee.get("nickname"));
                roomSocket.broadcast(pk.get("rid").getAsString(), "onRefusePK", refuse);
            }
            return ok(null);
        });
        route("/pk/useCard", (ex, p) -> {
            JsonObject pk = pkInvites.get(p.get("pkId"));
            if (pk == null || !"accepted".equals(pk.get("state").getAsString())) {
                return fail(3004, "当前不在PK中");
            }
            pk.addProperty("cards", pk.get("cards").getAsInt() + 1);
            return ok(null);
        });
        route("/pk/endPk", (ex, p) -> {
            JsonObject pk = pkInvites.get(p.get("pkId"));
            if (pk == null || !"accepted".equals(pk.get("state").getAsString())) {
                return fail(3004, "当前不在PK中");
            }
            pk.addProperty("state", "ended");
            JsonObject end = new JsonObject();
            end.add("pkId", pk.get("pkId"));
            end.addProperty("type", 1);
            JsonObject me = currentUser(ex);
            end.addProperty("endMid", me == null ? "" : me.get("id").getAsString());
            roomSocket.broadcast(pk.get("rid").getAsString(), "onPKEnd", end);
            roomSocket.broadcast(findAnchor("id", pk.get("mid").getAsString()).get("rid").getAsString(), "onPKEnd", end);
            return ok(null);
        });
        route("/pk/record", (ex, p) -> currentUser(ex) == null ? fail(401, "请先登录") : ok(pkRecords));
        route("/pk/pkStatus", (ex, p) -> {
            boolean inPk = false;
            for (JsonObject pk : pkInvites.values()) {
                JsonObject from = findAnchor("id", pk.get("from").getAsString());
                boolean room = pk.get("rid").getAsString().equals(p.get("rid"))
                        || (from != null && from.get("rid").getAsString().equals(p.get("rid")));
                inPk |= room && "accepted".equals(pk.get("state").getAsString());
            }
            JsonObject status = new JsonObject();
            status.addProperty("isPk", inPk);
            status.addProperty("isOpenGame", false);
            return ok(status);
        });
        route("/rank/getRankList", (ex, p) -> ok(rankList));
        route("/teenMode/videos", (ex, p) -> ok(teenModeVideos));
        route("/sound/card", (ex, p) -> {
            JsonObject card = soundCards.get(p.get("uid"));
            if (card == null) {
                return fail(404, "用户不存在");
            }
            JsonObject me = currentUser(ex);
            String myId = me == null ? null : me.get("id").getAsString();
            JsonObject result = card.deepCopy();
            result.addProperty("uid", p.get("uid"));
            result.addProperty("followed", myId != null && followed(myId).contains(p.get("uid")));
            // A priced clip that is still locked comes without its url: the app asks /sound/play for it.
            for (JsonElement clip : result.getAsJsonArray("audioUrls")) {
                JsonObject object = clip.getAsJsonObject();
                if (clipPrice(object) > 0 && (myId == null || !unlocked(myId).contains(object.get("id").getAsInt()))) {
                    object.addProperty("url", "");
                }
            }
            return ok(result);
        });
        route("/sound/play", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            String myId = me.get("id").getAsString();
            int id = Integer.parseInt(p.get("id"));
            JsonObject clip = null;
            for (JsonObject card : soundCards.values()) {
                for (JsonElement element : card.getAsJsonArray("audioUrls")) {
                    if (element.getAsJsonObject().get("id").getAsInt() == id) {
                        clip = element.getAsJsonObject();
                    }
                }
            }
            if (clip == null) {
                return fail(404, "声音不存在");
            }
            int price = clipPrice(clip);
            JsonObject result = new JsonObject();
            result.addProperty("url", clip.get("url").getAsString());
            result.addProperty("haveGift", false);
            if (price > 0 && !unlocked(myId).contains(id)) {
                // Listening to a priced clip sends its owner a gift worth the price.
                if (!"1".equals(p.get("pay"))) {
                    return fail(3000, "收听这段声音需要送出 " + price + " 羽毛的礼物，继续收听吗？");
                }
                int balance = feathers.getOrDefault(myId, 0);
                if (balance < price) {
                    return fail(5005, "羽毛不足");
                }
                feathers.put(myId, balance - price);
                unlocked(myId).add(id);
                result.addProperty("haveGift", true);
                result.addProperty("msg", "你送出了 " + price + " 羽毛的礼物");
            }
            return ok(result);
        });
        route("/sound/deleteAudio", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            JsonArray clips = myClips.computeIfAbsent(me.get("id").getAsString(), k -> new JsonArray());
            for (int i = 0; i < clips.size(); i++) {
                if (String.valueOf(clips.get(i).getAsJsonObject().get("id").getAsInt()).equals(p.get("id"))) {
                    clips.remove(i);
                    return ok(null);
                }
            }
            return fail(404, "声音不存在");
        });
        route("/sound/uploadAudio", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            String body = p.getOrDefault("body", "");
            String typeId = multipartField(body, "typeId");
            if (typeId == null || !body.contains("filename=")) {
                return fail(1001, "没有收到声音");
            }
            JsonArray clips = myClips.computeIfAbsent(me.get("id").getAsString(), k -> new JsonArray());
            int id = 1000 + random.nextInt(9000);
            JsonObject clip = new JsonObject();
            clip.addProperty("id", id);
            clip.addProperty("typeId", Integer.parseInt(typeId));
            clip.addProperty("url", "http://127.0.0.1/audio/" + id + ".aac");
            clip.addProperty("duration", Integer.parseInt(multipartField(body, "duration")));
            // One clip per type: a new recording replaces the old one.
            for (int i = 0; i < clips.size(); i++) {
                if (clips.get(i).getAsJsonObject().get("typeId").getAsString().equals(typeId)) {
                    clips.remove(i);
                    break;
                }
            }
            clips.add(clip);
            return ok(clip);
        });
        // status 10: the anchors the signed-in user follows.
        route("/index/anchors", (ex, p) -> ok(page("10".equals(p.get("status")) ? followedAnchors(ex) : anchors, p)));
        route("/index/recommendAnchors", (ex, p) -> ok(page(anchors, new HashMap<>())));
        route("/user/submitFavorites", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            String ids = p.get("multiuids");
            if (ids == null || ids.isEmpty()) {
                return fail(1003, "请选择要关注的主播");
            }
            for (String id : ids.split(",")) {
                followed(me.get("id").getAsString()).add(id);
            }
            return ok(null);
        });
        route("/index/anchorsByTag", (ex, p) -> {
            JsonArray tagged = new JsonArray();
            for (JsonElement anchor : anchors) {
                JsonObject object = anchor.getAsJsonObject();
                if (object.has("tags")) {
                    for (JsonElement tag : object.getAsJsonArray("tags")) {
                        if (tag.getAsJsonObject().get("id").getAsString().equals(p.get("tagId"))) {
                            tagged.add(anchor);
                            break;
                        }
                    }
                }
            }
            return ok(page(tagged, p));
        });
        route("/index/searchAnchors", (ex, p) -> {
            String keyword = p.getOrDefault("keyword", "");
            JsonArray found = new JsonArray();
            for (JsonElement anchor : anchors) {
                JsonObject object = anchor.getAsJsonObject();
                if (!keyword.isEmpty() && (object.get("nickname").getAsString().contains(keyword)
                        || object.get("rid").getAsString().equals(keyword))) {
                    found.add(anchor);
                }
            }
            return ok(page(found, p));
        });
        route("/index/anchorDetail", (ex, p) -> {
            JsonObject detail = new JsonObject();
            detail.addProperty("qq", startup.has("serviceQQ") ? startup.get("serviceQQ").getAsString() : "");
            JsonArray recommended = new JsonArray();
            for (JsonElement anchor : anchors) {
                if (anchor.getAsJsonObject().has("isOfficialRecommend")
                        && anchor.getAsJsonObject().get("isOfficialRecommend").getAsBoolean()) {
                    recommended.add(anchor);
                }
            }
            detail.add("anchors", recommended);
            return ok(detail);
        });
        route("/video/delete", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            JsonArray videos = userVideos.getOrDefault(me.get("id").getAsString(), new JsonArray());
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
                    videos.remove(i);
                    return ok(null);
                }
            }
            return fail(404, "视频不存在");
        });
        route("/room/getLiveData", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            JsonObject data = liveData.get(me.get("id").getAsString());
            return data == null ? fail(404, "暂无直播数据") : ok(data);
        });
        route("/room/isPlaying", (ex, p) -> {
            JsonObject anchor = findAnchor("rid", p.get("rid"));
            if (anchor == null) {
                return fail(404, "房间不存在");
            }
            JsonObject state = new JsonObject();
            state.addProperty("isPlaying", anchor.has("isPlaying") && anchor.get("isPlaying").getAsBoolean());
            state.addProperty("mid", anchor.get("id").getAsString());
            return ok(state);
        });
        // Another user's page: profile, follow, followers/following, videos, chat, blacklist, party.
        route("/user/getUserInfo", (ex, p) -> {
            JsonObject person = person(p.get("uid"));
            if (person == null) {
                return fail(404, "用户不存在");
            }
            JsonObject me = currentUser(ex);
            String myId = me == null ? null : me.get("id").getAsString();
            person.addProperty("isAttention", myId != null && followed(myId).contains(p.get("uid")));
            person.addProperty("isBlack", myId != null && blacked(myId).contains(p.get("uid")));
            return ok(person);
        });
        route("/user/follow", (ex, p) -> setFollow(ex, p.get("uid"), true));
        route("/user/unfollow", (ex, p) -> setFollow(ex, p.get("uid"), false));
        route("/user/fansList", (ex, p) -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, java.util.Set<String>> entry : follows.entrySet()) {
                if (entry.getValue().contains(p.get("uid")) && person(entry.getKey()) != null) {
                    list.add(person(entry.getKey()));
                }
            }
            return ok(list);
        });
        route("/user/attentionList", (ex, p) -> {
            JsonArray list = new JsonArray();
            for (String id : followed(p.get("uid"))) {
                if (person(id) != null) {
                    list.add(person(id));
                }
            }
            return ok(list);
        });
        route("/user/videos", (ex, p) -> ok(userVideos.getOrDefault(p.get("uid"), new JsonArray())));
        route("/user/report", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            userReports.add(me.get("id").getAsString() + "->" + p.get("uid"));
            return ok(null);
        });
        route("/social/startChat", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            // Friends (who follow each other) chat for free; anyone else goes to the pay page.
            String myId = me.get("id").getAsString();
            JsonObject result = new JsonObject();
            result.addProperty("canChat", followed(myId).contains(p.get("uid")) && followed(p.get("uid")).contains(myId));
            return ok(result);
        });
        route("/user/redeemCode", (ex, p) -> {
            if (currentUser(ex) == null) {
                return fail(401, "请先登录");
            }
            String gift = redeemCodes.remove(p.get("code"));
            if (gift == null) {
                return fail(1, "兑换码无效");
            }
            JsonObject body = ok(null);
            body.addProperty("msg", "兑换成功：" + gift);
            return body;
        });
        route("/social/sayHi", (ex, p) -> {
            if (currentUser(ex) == null) {
                return fail(401, "请先登录");
            }
            if (person(p.get("uid")) == null) {
                return fail(404, "用户不存在");
            }
            greetings.add(currentUser(ex).get("id").getAsString() + "->" + p.get("uid"));
            return ok(null);
        });
        route("/social/updateProfile", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            String body = p.getOrDefault("body", "");
            String sex = multipartField(body, "sex");
            if (sex != null && !sex.equals("1") && !sex.equals("2")) {
                return fail(1, "性别不正确");
            }
            if (sex != null) {
                me.addProperty("sex", sex);
            }
            String birthday = multipartField(body, "birthday");
            if (birthday != null) {
                me.addProperty("birthday", birthday);
            }
            if (body.contains("name=\"headPic\"; filename=")) {
                me.addProperty("headPic", storeFile(ex));
            }
            JsonObject done = ok(null);
            done.addProperty("msg", "修改成功");
            return done;
        });
        route("/social/editInfo", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            String description = p.get("description");
            if (description != null && description.length() > 30) {
                return fail(1, "签名不能超过30个字");
            }
            JsonObject result = new JsonObject();
            for (String key : new String[]{"description", "personality", "interest", "job"}) {
                if (p.get(key) != null) {
                    me.addProperty(key, p.get(key));
                }
                if (me.has(key)) {
                    result.add(key, me.get(key));
                }
            }
            return ok(result);
        });
        route("/social/tags", (ex, p) -> {
            // "reset" asks for another batch: the list turns round by one page each time.
            int size = p.get("pageSize") == null ? 12 : Integer.parseInt(p.get("pageSize"));
            if ("true".equals(p.get("reset")) && tags.size() > 0) {
                for (int i = 0; i < size; i++) {
                    tags.add(tags.remove(0));
                }
            }
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(size, tags.size()); i++) {
                page.add(tags.get(i));
            }
            return ok(page);
        });
        route("/social/addBlack", (ex, p) -> setBlack(ex, p.get("uid"), true));
        route("/social/removeBlack", (ex, p) -> setBlack(ex, p.get("uid"), false));
        route("/fansMedal/list", (ex, p) -> {
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            JsonArray medals = fansMedals.computeIfAbsent(me.get("id").getAsString(), k -> new JsonArray());
            JsonObject data = new JsonObject();
            data.add("list", medals.deepCopy());
            data.addProperty("currentMedal", "");
            for (JsonElement m : medals) {
                if (m.getAsJsonObject().get("isUse").getAsBoolean()) {
                    data.addProperty("currentMedal", m.getAsJsonObject().get("medalPic").getAsString());
                }
            }
            data.addProperty("unUseMedal", "/medal/unuse.png");
            data.addProperty("leftMedal", Math.max(0, FANS_MEDAL_MAX - medals.size()));
            data.addProperty("modHasMedal", false);
            return ok(data);
        });
        route("/fansMedal/wear", (ex, p) -> {
            // mid: the anchor whose medal to wear; empty takes the worn one off
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            String mid = p.getOrDefault("mid", "");
            JsonArray medals = fansMedals.computeIfAbsent(me.get("id").getAsString(), k -> new JsonArray());
            boolean found = mid.isEmpty();
            for (JsonElement m : medals) {
                found |= m.getAsJsonObject().get("mid").getAsString().equals(mid);
            }
            if (!found) {
                return fail(1, "你还没有该勋章");
            }
            for (JsonElement m : medals) {
                m.getAsJsonObject().addProperty("isUse", m.getAsJsonObject().get("mid").getAsString().equals(mid));
            }
            return ok(null);
        });
        route("/social/config", (ex, p) -> {
            // what the user has filled in so far, from their record
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            JsonObject config = new JsonObject();
            config.addProperty("complete", me.has("sex") && me.has("birthday"));
            config.addProperty("editSex", !me.has("sex"));
            config.addProperty("chatUser", false);
            config.addProperty("uploadHead", me.has("headPic") && !me.get("headPic").getAsString().isEmpty());
            config.addProperty("setTag", me.has("interest") || me.has("personality"));
            config.addProperty("womanModerator", false);
            config.addProperty("auth", false);
            return ok(config);
        });
        route("/social/nearby", (ex, p) -> {
            // the other users with a place, nearest to the sent latitude/longitude first, paged
            JsonObject me = currentUser(ex);
            if (me == null) {
                return fail(401, "请先登录");
            }
            if (p.get("latitude") == null || p.get("longitude") == null) {
                return fail(1, "缺少位置");
            }
            double lat = Double.parseDouble(p.get("latitude"));
            double lon = Double.parseDouble(p.get("longitude"));
            List<JsonObject> near = new ArrayList<>();
            for (Map.Entry<String, double[]> e : locations.entrySet()) {
                JsonObject user = users.get(e.getKey());
                if (user == null || e.getKey().equals(me.get("id").getAsString())) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("uid", e.getKey());
                item.addProperty("nickname", user.get("nickname").getAsString());
                item.addProperty("headPic", user.has("headPic") ? user.get("headPic").getAsString() : "");
                item.addProperty("sex", user.has("sex") ? user.get("sex").getAsString() : "");
                item.addProperty("description", user.has("description") ? user.get("description").getAsString() : "");
                double dy = (e.getValue()[0] - lat) * 111.0;
                double dx = (e.getValue()[1] - lon) * 111.0 * Math.cos(Math.toRadians(lat));
                item.addProperty("distance", Math.round(Math.sqrt(dx * dx + dy * dy) * 10) / 10.0);
                near.add(item);
            }
            near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            int page = Integer.parseInt(p.getOrDefault("page", "0"));
            int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
            JsonArray result = new JsonArray();
            for (int i = page * size; i < Math.min(near.size(), (page + 1) * size); i++) {
                result.add(near.get(i));
            }
            return ok(result);
        });
        route("/sound/enterHeParty", (ex, p) -> {
            JsonObject anchor = findAnchor("id", p.get("uid"));
            if (anchor == null || !anchor.has("isPlaying") || !anchor.get("isPlaying").getAsBoolean()) {
                return fail(5101, "TA不在派对中");
            }
            JsonObject room = new JsonObject();
            room.addProperty("roomId", anchor.get("rid").getAsString());
            return ok(room);
        });
    }

    /** A user or anchor as another user's page shows it, with follower counts; null if unknown. */
    private JsonObject person(String uid) {
        JsonObject source = uid == null ? null : users.get(uid);
        if (source == null) {
            source = findAnchor("id", uid);
        }
        if (source == null) {
            return null;
        }
        JsonObject person = source.deepCopy();
        person.addProperty("id", uid);
        if (!person.has("beautyId")) {
            person.addProperty("beautyId", uid);
        }
        if (findAnchor("id", uid) != null) {
            person.addProperty("isModerator", true);
        }
        int fans = 0;
        for (java.util.Set<String> ids : follows.values()) {
            if (ids.contains(uid)) {
                fans++;
            }
        }
        person.addProperty("fansNum", String.valueOf(fans));
        person.addProperty("attentionNum", String.valueOf(followed(uid).size()));
        return person;
    }

    private java.util.Set<String> blacked(String uid) {
        return blacks.computeIfAbsent(uid, k -> new java.util.LinkedHashSet<>());
    }

    private JsonObject setFollow(HttpExchange exchange, String uid, boolean follow) {
        JsonObject me = currentUser(exchange);
        if (me == null) {
            return fail(401, "请先登录");
        }
        if (person(uid) == null) {
            return fail(404, "用户不存在");
        }
        if (follow) {
            followed(me.get("id").getAsString()).add(uid);
        } else {
            followed(me.get("id").getAsString()).remove(uid);
        }
        return ok(null);
    }

    private JsonObject setBlack(HttpExchange exchange, String uid, boolean black) {
        JsonObject me = currentUser(exchange);
        if (me == null) {
            return fail(401, "请先登录");
        }
        if (black) {
            blacked(me.get("id").getAsString()).add(uid);
        } else {
            blacked(me.get("id").getAsString()).remove(uid);
        }
        return ok(null);
    }

    private java.util.Set<Integer> unlocked(String uid) {
        return unlockedClips.computeIfAbsent(uid, k -> new java.util.HashSet<>());
    }

    private static int clipPrice(JsonObject clip) {
        return clip.has("price") ? clip.get("price").getAsInt() : 0;
    }

    /** Keeps the file of a multipart upload and answers the address it is served at, null when none was sent. */
    private String storeFile(HttpExchange exchange) {
        byte[] body = (byte[]) exchange.getAttribute("body");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher file = java.util.regex.Pattern
                .compile("filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(raw);
        if (!file.find()) {
            return null;
        }
        // the file's bytes run to the next boundary, the body's first line
        int end = raw.indexOf("\r\n" + raw.substring(0, raw.indexOf("\r\n")), file.end());
        String path = "/files/" + (files.size() + 1) + "/" + file.group(1);
        files.put(path, java.util.Arrays.copyOfRange(body, file.end(), end));
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A plain field of a multipart form body. */
    private static String multipartField(String body, String name) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("name=\"" + name + "\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)").matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Starts a fresh server with empty state on the same port (each test starts from nothing). */
    public static synchronized BackendServer restart() throws IOException {
        int port = 0;
        if (running != null) {
            port = running.server.getAddress().getPort();
            running.server.stop(0);
            running.roomSocket.shutdown();
            running.flowerSocket.shutdown();
            running = null;
        }
        return start(port);
    }

    /** Starts the server once per process and points the app at it. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    private static synchronized BackendServer start(int port) throws IOException {
        if (running == null) {
            running = new BackendServer(port);
            running.server.start();
            running.roomSocket = new RoomSocketServer(false, running.roomDirectory()).startAndWait();
            running.flowerSocket = new RoomSocketServer(true, running.roomDirectory()).startAndWait();
            System.setProperty("feizao.server", "http://127.0.0.1:" + running.server.getAddress().getPort());
        }
        return running;
    }

    /** The code last handed out for a phone, as the user would read it from the SMS. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Adds an anchor to the lists. */
    public synchronized JsonObject addAnchor(long id, long rid, String nickname, boolean playing) {
        JsonObject anchor = new JsonObject();
        anchor.addProperty("id", id);
        anchor.addProperty("rid", rid);
        anchor.addProperty("nickname", nickname);
        anchor.addProperty("isPlaying", playing);
        // The server always names the anchor's city; the newest list trims its last character.
        anchor.addProperty("city", "杭州市");
        anchors.add(anchor);
        return anchor;
    }

    private interface Handler {
        JsonObject handle(HttpExchange exchange, Map<String, String> params) throws IOException;
    }

    private void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            JsonObject body;
            synchronized (BackendServer.this) {
                body = handler.handle(exchange, params(exchange));
            }
            byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private JsonObject sendCode(HttpExchange exchange, Map<String, String> params) {
        String phone = params.get("mobile");
        if (phone == null || phone.length() < 11) {
            return fail(1001, "手机号格式不正确");
        }
        codes.put(phone, String.valueOf(1000 + random.nextInt(9000)));
        return ok(null);
    }

    private JsonObject login(HttpExchange exchange, Map<String, String> params) {
        String phone = params.get("mobile");
        String code = codes.get(phone);
        if (code == null || !code.equals(params.get("code"))) {
            return fail(1002, "验证码错误");
        }
        codes.remove(phone);
        String uid = userIds.get(phone);
        boolean first = uid == null;
        if (first) {
            uid = String.valueOf(nextUserId++);
            userIds.put(phone, uid);
            JsonObject user = new JsonObject();
            user.addProperty("id", uid);
            user.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
            user.addProperty("headPic", "");
            users.put(uid, user);
        }
        users.get(uid).addProperty("isFirstLogin", first);
        exchange.getResponseHeaders().add("Set-Cookie", "uid=" + uid + "; Path=/");
        // the app reads its session cookie as PHPSESSID (push registration)
        String sid = Long.toHexString(random.nextLong());
        sessions.put(sid, uid);
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; Path=/");
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        return ok(data);
    }

    /** A page of a room's rank; the fans rank also tells the caller's place (0: not a fan) and the fan count. */
    /** Room managers, by the anchor's id. */
    private final Map<String, java.util.Set<String>> admins = new HashMap<>();

    private java.util.Set<String> roomAdmins(String mid) {
        return admins.computeIfAbsent(String.valueOf(mid), k -> new java.util.LinkedHashSet<>());
    }

    /** A signed-up user or an anchor, by id. */
    private static JsonObject noWelfare() {
        JsonObject none = new JsonObject();
        none.addProperty("show", false);
        return none;
    }

    private JsonObject roomUser(String uid) {
        JsonObject user = users.get(uid);
        return user != null ? user : findAnchor("id", uid);
    }

    /** The signed-in anchor adds or removes a manager of their own room. */
    private JsonObject setAdmin(HttpExchange exchange, String uid, boolean add) {
        JsonObject me = currentUser(exchange);
        if (me == null) {
            return fail(401, "请先登录");
        }
        if (uid == null || uid.isEmpty() || roomUser(uid) == null) {
            return fail(404, "用户不存在");
        }
        java.util.Set<String> set = roomAdmins(me.get("id").getAsString());
        if (add ? !set.add(uid) : !set.remove(uid)) {
            return fail(1001, add ? "已是管理员" : "不是管理员");
        }
        JsonObject anchor = findAnchor("id", me.get("id").getAsString());
        if (anchor != null) {
            JsonObject data = new JsonObject();
            data.add("operatorUid", me.get("id"));
            data.add("operatorNickname", me.get("nickname"));
            data.addProperty("uid", uid);
            data.add("nickname", roomUser(uid).get("nickname"));
            roomSocket.broadcast(anchor.get("rid").getAsString(), add ? "onSetAdmin" : "onUnsetAdmin", data);
        }
        return ok(null);
    }

    /** An anchor's room as the live room reads it: the anchor, the play address and the message server. */
    private JsonObject liveRoomInfo(HttpExchange exchange, Map<String, String> params) {
        JsonObject anchor = findAnchor("rid", params.get("rid"));
        if (anchor == null) {
            return fail(404, "房间不存在");
        }
        String mid = anchor.get("id").getAsString();
        JsonObject moderator = new JsonObject();
        moderator.addProperty("id", mid);
        moderator.add("nickname", anchor.get("nickname"));
        moderator.add("true_name", anchor.get("nickname"));
        moderator.add("headPic", anchor.get("headPic"));
        moderator.addProperty("fuid", mid);
        JsonObject room = new JsonObject();
        room.addProperty("id", anchor.get("rid").getAsString());
        room.add("moderator", moderator);
        boolean playing = anchor.has("isPlaying") && anchor.get("isPlaying").getAsBoolean();
        room.addProperty("isPlaying", playing);
        room.addProperty("videoPlayFlv", "http://127.0.0.1/live/" + anchor.get("rid").getAsString() + ".flv");
        room.addProperty("msgIp", "127.0.0.1");
        room.addProperty("msgPort", roomSocket.getPort());
        room.addProperty("flowerIp", "127.0.0.1");
        room.addProperty("flowerPort", flowerSocket.getPort());
        room.addProperty("onlineNum", 0);
        room.addProperty("shareTitle", anchor.has("nickname") ? anchor.get("nickname").getAsString() : "");
        room.addProperty("shareUrl", "http://127.0.0.1/room/" + anchor.get("rid").getAsString());
        room.addProperty("shareContent", "来看" + room.get("shareTitle").getAsString() + "的直播");
        JsonObject me = currentUser(exchange);
        room.addProperty("loved", me != null && followed(me.get("id").getAsString()).contains(mid));
        JsonArray adminUids = new JsonArray();
        for (String uid : roomAdmins(mid)) {
            adminUids.add(uid);
        }
        room.add("adminUids", adminUids);
        room.add("gifts", new JsonArray());
        JsonObject messages = new JsonObject();
        messages.addProperty("1", "欢迎来到直播间，请文明发言");
        room.add("messages", messages);
        return ok(room);
    }

    private JsonObject roomRank(HttpExchange exchange, Map<String, String> params) {
        JsonArray list = roomRanks.getOrDefault(params.get("rid") + ":" + params.get("type"), new JsonArray());
        if (!"fans".equals(params.get("type"))) {
            return ok(page(list, params));
        }
        JsonObject user = currentUser(exchange);
        int myRank = 0;
        for (int i = 0; user != null && i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("uid").getAsString().equals(user.get("id").getAsString())) {
                myRank = i + 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("myRank", myRank);
        data.addProperty("totalFans", list.size());
        data.add("list", page(list, params));
        return ok(data);
    }

    private JsonObject currentUser(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("uid")) {
                return users.get(pair[1]);
            }
        }
        return null;
    }

    /** The anchors the signed-in user follows, in list order (none when signed out). */
    private JsonArray followedAnchors(HttpExchange exchange) {
        JsonArray list = new JsonArray();
        JsonObject me = currentUser(exchange);
        if (me != null) {
            java.util.Set<String> ids = followed(me.get("id").getAsString());
            for (JsonElement anchor : anchors) {
                if (ids.contains(anchor.getAsJsonObject().get("id").getAsString())) {
                    list.add(anchor);
                }
            }
        }
        return list;
    }

    private java.util.Set<String> followed(String uid) {
        return follows.computeIfAbsent(uid, k -> new java.util.LinkedHashSet<>());
    }

    /** What the room sockets read of users and rooms. */
    private RoomSocketServer.Directory roomDirectory() {
        return new RoomSocketServer.Directory() {
            @Override
            public JsonObject user(String sid, String uid) {
                synchronized (BackendServer.this) {
                    return uid != null && uid.equals(sessions.get(sid)) ? users.get(uid) : null;
                }
            }

            @Override
            public String nickname(String uid) {
                synchronized (BackendServer.this) {
                    JsonObject user = roomUser(uid);
                    return user != null && user.has("nickname") ? user.get("nickname").getAsString() : null;
                }
            }

            @Override
            public String anchorOf(String rid) {
                synchronized (BackendServer.this) {
                    JsonObject anchor = findAnchor("rid", rid);
                    return anchor == null ? null : anchor.get("id").getAsString();
                }
            }

            @Override
            public boolean isAdmin(String mid, String uid) {
                synchronized (BackendServer.this) {
                    return roomAdmins(mid).contains(uid);
                }
            }

            @Override
            public void unpublished(String rid) {
                synchronized (BackendServer.this) {
                    JsonObject anchor = findAnchor("rid", rid);
                    if (anchor != null) {
                        anchor.addProperty("isPlaying", false);
                    }
                }
            }
        };
    }

    /** A PK's start as one room sees it: its own anchor, then the other. */
    private static JsonObject pkStart(JsonObject pk, JsonObject own, JsonObject other) {
        JsonObject start = new JsonObject();
        start.add("pkId", pk.get("pkId"));
        start.add("mid", own == null ? null : own.get("id"));
        start.add("nickname", own == null ? null : own.get("nickname"));
        start.add("headPic", own == null ? null : own.get("headPic"));
        start.add("otherMid", other.get("id"));
        start.add("otherRid", other.get("rid"));
        start.add("otherNickname", other.get("nickname"));
        start.add("otherHeadPic", other.get("headPic"));
        start.add("time", pk.get("time"));
        return start;
    }

    private JsonObject findAnchor(String key, String value) {
        for (JsonElement anchor : anchors) {
            JsonObject object = anchor.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** The page (from 0) of a list; limit, when given, is the page size. */
    private static JsonArray page(JsonArray list, Map<String, String> params) {
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 0;
        int size = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : PAGE_SIZE;
        JsonArray result = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "");
        body.add("data", data);
        return body;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return body;
    }

    /** What the room sees of a gift (onSendGift on the room socket, read as OnSendGifBean). */
    private JsonObject giftMessage(JsonObject from, String pid, int num, String msgId) {
        JsonObject gift = null;
        for (JsonElement element : liveGifts) {
            if (element.getAsJsonObject().get("id").getAsString().equals(pid)) {
                gift = element.getAsJsonObject();
            }
        }
        // the gift's own fields (effect, animation times …) go with it
        JsonObject message = gift != null ? gift.deepCopy() : new JsonObject();
        message.addProperty("pid", pid);
        message.add("pname", gift != null ? gift.get("name") : null);
        message.add("giftPic", gift != null ? gift.get("imgUrl") : null);
        message.addProperty("cost", String.valueOf(gift != null && gift.has("price") ? gift.get("price").getAsInt() : 0));
        message.addProperty("num", num);
        message.addProperty("comboNum", 1);
        message.addProperty("comboGiftNum", String.valueOf(num));
        message.add("fromUid", from.get("id"));
        message.add("fromNickname", from.get("nickname"));
        message.add("fromHeadPic", from.get("headPic"));
        message.addProperty("fromLevel", from.has("level") ? from.get("level").getAsInt() : 1);
        message.addProperty("msgId", msgId != null ? msgId : from.get("id").getAsString() + "_" + System.currentTimeMillis());
        message.addProperty("leftCoin", String.valueOf(coins.getOrDefault(from.get("id").getAsString(), 0)));
        JsonObject bonus = new JsonObject();
        bonus.add("bonus_times", new JsonArray());
        message.add("giftBonus", bonus);
        return message;
    }

    /** A gift to the room's anchor: a backpack gift uses up the backpack, any other is paid in coins (refused when short). */
    private JsonObject sendGift(HttpExchange exchange, Map<String, String> params) {
        JsonObject me = currentUser(exchange);
        if (me == null) {
            return fail(401, "请先登录");
        }
        String myId = me.get("id").getAsString();
        int num;
        try {
            num = Integer.parseInt(params.getOrDefault("num", "1"));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num <= 0 || findAnchor("id", params.get("mid")) == null) {
            return fail(1, "参数错误");
        }
        String pid = params.get("pid");
        JsonObject data = new JsonObject();
        String pkgId = params.get("pkgItemsetId");
        if (pkgId != null && !pkgId.isEmpty()) {
            JsonArray pkg = giftPackages.computeIfAbsent(myId, k -> new JsonArray());
            JsonObject item = null;
            for (JsonElement element : pkg) {
                if (element.getAsJsonObject().get("id").getAsString().equals(pkgId)) {
                    item = element.getAsJsonObject();
                }
            }
            int left = item == null ? 0 : item.get("num").getAsInt();
            if (left < num) {
                return fail(102, "背包礼物不足");
            }
            item.addProperty("num", left - num);
            if (left - num == 0) {
                pkg.remove(item);
            }
            data.addProperty("pkgNum", String.valueOf(left - num));
        } else {
            JsonObject gift = null;
            for (JsonElement element : liveGifts) {
                if (element.getAsJsonObject().get("id").getAsString().equals(pid)) {
                    gift = element.getAsJsonObject();
                }
            }
            if (gift == null) {
                return fail(404, "礼物不存在");
            }
            int cost = gift.get("price").getAsInt() * num;
            int balance = coins.getOrDefault(myId, 0);
            if (balance < cost) {
                return fail(101, "余额不足，请先充值");
            }
            coins.put(myId, balance - cost);
            data.addProperty("leftCoin", String.valueOf(balance - cost));
        }
        giftsSent.add(myId + "->" + params.get("mid") + ":" + pid + " x " + num);
        roomSocket.broadcast(params.get("rid"), "onSendGift", giftMessage(me, pid, num, params.get("msgId")));
        return ok(data);
    }

    /** Query parameters and form fields together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            exchange.setAttribute("body", body.toByteArray());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body.toString(StandardCharsets.UTF_8), params);
            } else if (body.size() > 0) {
                params.put("body", body.toString(StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** The id the backend gave the user of this phone, once logged in. */
    /** A logged-in user's record, by id. */
    public synchronized JsonObject user(String id) {
        return users.get(id);
    }

    public synchronized String userIdFor(String phone) {
        return userIds.get(phone);
    }

    private JsonObject findDynamic(String id) {
        for (JsonElement d : dynamics) {
            if (d.getAsJsonObject().get("id").getAsString().equals(id)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** A post as this user sees it: whether they liked it and follow its author. */
    private JsonObject dynamicFor(HttpExchange exchange, JsonObject d) {
        JsonObject me = currentUser(exchange);
        String myId = me == null ? "" : me.get("id").getAsString();
        JsonObject copy = d.deepCopy();
        copy.addProperty("like", dynamicLikes.contains(myId + ":" + d.get("id").getAsString()));
        copy.addProperty("attention", followed(myId).contains(d.get("userId").getAsString()));
        return copy;
    }

    private JsonArray dynamicsFor(HttpExchange exchange, JsonArray list) {
        JsonArray result = new JsonArray();
        for (JsonElement d : list) {
            result.add(dynamicFor(exchange, d.getAsJsonObject()));
        }
        return result;
    }

    /** A post with text and pictures (comma-separated), or a video with its cover (under review). */
    private JsonObject releaseDynamic(HttpExchange exchange, Map<String, String> params) {
        JsonObject me = currentUser(exchange);
        if (me == null) {
            return fail(401, "请先登录");
        }
        String content = params.getOrDefault("content", "");
        String pics = params.getOrDefault("pics", "");
        String video = params.getOrDefault("videoUrl", "");
        if (content.trim().isEmpty() && pics.isEmpty() && video.isEmpty()) {
            return fail(1004, "动态内容不能为空");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", nextMomentId++);
        d.addProperty("userId", me.get("id").getAsString());
        d.addProperty("nickname", me.get("nickname").getAsString());
        d.addProperty("headPicUrl", me.has("headPic") ? me.get("headPic").getAsString() : "");
        d.addProperty("content", content);
        d.addProperty("addTime", "刚刚");
        d.addProperty("likeNum", 0);
        d.addProperty("replyNum", 0);
        JsonArray images = new JsonArray();
        for (String pic : pics.split(",")) {
            if (!pic.isEmpty()) {
                JsonObject image = new JsonObject();
                image.addProperty("imgUrl", pic);
                image.addProperty("thumbUrl", pic);
                images.add(image);
            }
        }
        d.add("pics", images);
        if (!video.isEmpty()) {
            JsonObject info = new JsonObject();
            info.addProperty("videoUrl", video);
            info.addProperty("thumbUrl", params.getOrDefault("coverUrl", ""));
            info.addProperty("status", 0);
            d.add("videoInfo", info);
        }
        JsonArray all = new JsonArray();
        all.add(d);
        all.addAll(dynamics);
        while (dynamics.size() > 0) {
            dynamics.remove(0);
        }
        dynamics.addAll(all);
        return ok(null);
    }

    /** like=1 likes, like=0 takes the like back. */
    private JsonObject likeDynamic(HttpExchange exchange, Map<String, String> params) {
        JsonObject me = currentUser(exchange);
        JsonObject d = findDynamic(params.get("dynamicId"));
        if (me == null) {
            return fail(401, "请先登录");
        }
        if (d == null) {
            return fail(50206, "动态已被删除");
        }
        String key = me.get("id").getAsString() + ":" + d.get("id").getAsString();
        boolean like = "1".equals(params.get("like"));
        if (like ? dynamicLikes.add(key) : dynamicLikes.remove(key)) {
            d.addProperty("likeNum", d.get("likeNum").getAsInt() + (like ? 1 : -1));
        }
        JsonObject result = new JsonObject();
        result.addProperty("dynamicId", d.get("id").getAsLong());
        result.addProperty("likeStatus", like ? 1 : 0);
        return ok(result);
    }

    private JsonObject findComment(String id) {
        for (JsonObject c : comments) {
            if (c.get("commentId").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    private List<JsonObject> repliesOf(String commentId) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("replyId").getAsString().equals(commentId)) {
                replies.add(c);
            }
        }
        return replies;
    }

    /** First-floor comments of a post (with their first three replies) or the replies of one, newest first, 10 after lastId. */
    private JsonObject commentPage(Map<String, String> params, String key, String value, boolean firstFloor) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get(key).getAsString().equals(value) && (!firstFloor || c.get("replyId").getAsLong() == 0)) {
                all.add(0, c);
            }
        }
        String lastId = params.getOrDefault("lastId", "0");
        int start = 0;
        for (int i = 0; i < all.size() && !"0".equals(lastId); i++) {
            if (all.get(i).get("commentId").getAsString().equals(lastId)) {
                start = i + 1;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + PAGE_SIZE); i++) {
            JsonObject c = all.get(i).deepCopy();
            if (firstFloor) {
                List<JsonObject> replies = repliesOf(c.get("commentId").getAsString());
                JsonArray shown = new JsonArray();
                for (int r = 0; r < Math.min(3, replies.size()); r++) {
                    shown.add(replies.get(r));
                }
                c.add("replies", shown);
                c.addProperty("totalReply", replies.size());
            }
            list.add(c);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.add("list", list);
        return ok(page);
    }

    /** A comment on a post (replyId 0) or a reply, which is filed under the first-floor comment. */
    private JsonObject addComment(HttpExchange exchange, Map<String, String> params) {
        JsonObject me = currentUser(exchange);
        if (me == null) {
            return fail(401, "请先登录");
        }
        JsonObject d = findDynamic(params.get("dynamicId"));
        if (d == null) {
            return fail(50206, "动态已被删除");
        }
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return fail(1005, "评论内容不能为空");
        }
        long replyId = 0;
        if (!"0".equals(params.getOrDefault("replyId", "0"))) {
            JsonObject target = findComment(params.get("replyId"));
            if (target == null) {
                return fail(1006, "评论已被删除");
            }
            replyId = target.get("replyId").getAsLong() == 0 ? target.get("commentId").getAsLong() : target.get("replyId").getAsLong();
        }
        JsonObject c = new JsonObject();
        c.addProperty("commentId", nextMomentId++);
        c.addProperty("replyId", replyId);
        c.addProperty("dynamicId", d.get("id").getAsLong());
        c.addProperty("userId", me.get("id").getAsString());
        c.addProperty("nickname", me.get("nickname").getAsString());
        c.addProperty("content", content);
        c.addProperty("addTime", "刚刚");
        comments.add(c);
        d.addProperty("replyNum", d.get("replyNum").getAsInt() + 1);
        return ok(c);
    }

    /** By its author or the post's owner; a first-floor comment goes with its replies. */
    private JsonObject deleteComment(HttpExchange exchange, Map<String, String> params) {
        JsonObject me = currentUser(exchange);
        JsonObject c = findComment(params.get("commentId"));
        if (me == null) {
            return fail(401, "请先登录");
        }
        if (c == null) {
            return fail(1006, "评论已被删除");
        }
        JsonObject d = findDynamic(c.get("dynamicId").getAsString());
        String myId = me.get("id").getAsString();
        if (!c.get("userId").getAsString().equals(myId) && (d == null || !d.get("userId").getAsString().equals(myId))) {
            return fail(403, "不能删除他人的评论");
        }
        List<JsonObject> removed = repliesOf(c.get("commentId").getAsString());
        removed.add(c);
        comments.removeAll(removed);
        if (d != null) {
            d.addProperty("replyNum", d.get("replyNum").getAsInt() - removed.size());
        }
        return ok(null);
    }
}
