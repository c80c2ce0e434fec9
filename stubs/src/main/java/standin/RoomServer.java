/*
 * Stand-in for the voice chat room's server (SealMicUrls.DOMAIN: localhost:9080/chat/api/v1/):
 * users, rooms, seats, queues, gifts, balances, charm, orders and timers in memory, seeded from
 * stubs/room-server/seed.json. The user is the one whose token comes in the phpToken header. Every
 * change is announced to the room through the IM cloud (standin.ImCloud), as the real server does.
 * Answers: {"code": 1000, "message", "data": {"result": ...}}; other codes are the client's ErrorCode.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomServer {
    public static final String SEED = "stubs/room-server/seed.json";
    private static final int OK = 1000, PASSWORD = 2001, BALANCE = 2002, PERMISSION = 2003, MIC = 2004,
            NO_ROOM = 2005, LOGIN = 2006;
    // MicBehaviorType ordinals, as the client sends them.
    private static final int JUMP_ON = 0, JUMP_DOWN = 1, JUMP_TO = 2, PICKUP = 3, KICK = 4, LOCK = 5, UNLOCK = 6,
            FORBID = 7, UNFORBID = 8, MUTE = 9;
    private static final int LOCKED = 1, FORBIDDEN = 2, HOLD = 4;
    private static HttpServer server;
    private static JSONObject seed;
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Room> rooms = new LinkedHashMap<>();
    private static long cmdTime;

    private static class Room {
        JSONObject conf;
        String[] seats = new String[10];
        int[] states = new int[10];
        Set<String> members = new LinkedHashSet<>();
        Map<String, Integer> charm = new LinkedHashMap<>();
        List<String> genQueue = new ArrayList<>();
        List<String> auditionQueue = new ArrayList<>();
        Set<String> collectors = new LinkedHashSet<>();
        Set<String> silenced = new LinkedHashSet<>();
        JSONObject order;
        long timerStart;
        int bgId;
    }

    /** A failed request: its code and message go back to the client. */
    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void start(String seedFile) throws Exception {
        stop();
        load(seedFile);
    }

    private static synchronized void load(String seedFile) throws Exception {
        ImCloud.reset();
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), "UTF-8"));
        users.clear();
        tokens.clear();
        rooms.clear();
        JSONArray userList = seed.getJSONArray("users");
        for (int i = 0; i < userList.length(); i++) {
            JSONObject user = new JSONObject(userList.getJSONObject(i).toString());
            users.put(user.getString("chatId"), user);
            tokens.put(user.getString("token"), user.getString("chatId"));
        }
        JSONArray roomList = seed.getJSONArray("rooms");
        for (int i = 0; i < roomList.length(); i++) {
            Room room = new Room();
            room.conf = roomList.getJSONObject(i);
            room.bgId = room.conf.getInt("bgId");
            room.states[9] = HOLD;
            rooms.put(room.conf.getString("roomId"), room);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9080), 0);
        server.createContext("/chat/api/v1/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/chat/api/v1/".length());
                Map<String, String> form = Http.form(exchange);
                JSONObject answer = new JSONObject();
                try {
                    if (path.equals("user/getYunToken")) {
                        // Passes the IM server API's answer on: the user's IM token, or 401.
                        String user;
                        synchronized (RoomServer.class) {
                            user = tokens.get(form.get("phpToken"));
                        }
                        answer = user == null ? answer.put("code", 401) : answer.put("code", 200)
                                .put("userId", users.get(user).getString("rongYunId"))
                                .put("token", ImCloud.token(users.get(user).getString("rongYunId")));
                        Http.send(exchange, user == null ? 401 : 200, answer.toString().getBytes("UTF-8"));
                        return;
                    }
                    try {
                        Object result;
                        synchronized (RoomServer.class) {
                            result = request(path, tokens.get(exchange.getRequestHeaders().getFirst("phpToken")), form);
                        }
                        answer.put("code", OK).put("message", "success").put("data", new JSONObject().put("result", result));
                        if (result instanceof Long) {
                            // The dispatch time: its start in seconds is the whole data.
                            answer.put("data", result);
                        } else if (result == JSONObject.NULL && path.equals("room/getDispatchTime")) {
                            answer.put("message", "");
                        }
                    } catch (Refused refused) {
                        answer.put("code", refused.code).put("message", refused.getMessage());
                    }
                    Http.send(exchange, 200, answer.toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    Http.send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
        server.createContext("/chat/static/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/chat/static/".length());
                java.nio.file.Path file = Paths.get("stubs/room-server/static", name);
                if (name.contains("..") || !Files.isRegularFile(file)) {
                    Http.send(exchange, 404, new byte[0]);
                } else {
                    Http.send(exchange, 200, Files.readAllBytes(file));
                }
            }
        });
        server.start();
    }

    /** Stops outside the lock: a request still waiting for it must end before the server can. */
    public static void stop() {
        HttpServer running;
        synchronized (RoomServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    // ---- the room server's own operations, with no client path ----

    public static synchronized void kick(String roomId, String chatId) throws Exception {
        Room room = rooms.get(roomId);
        leave(room, chatId);
        event(room, "KickOff", chatId);
    }

    public static synchronized void disable(String roomId) throws Exception {
        event(rooms.remove(roomId), "RoomDisable", JSONObject.NULL);
    }

    public static synchronized void overTime(String roomId) throws Exception {
        event(rooms.remove(roomId), "RoomOverTime", JSONObject.NULL);
    }

    // ---- requests ----

    private static Object request(String path, String me, Map<String, String> form) throws Exception {
        String roomId = form.containsKey("chatRoomId") ? form.get("chatRoomId") : form.get("roomId");
        Room room = rooms.get(roomId);
        switch (path) {
            case "room/getGift":
                return seed.getJSONArray("gifts");
            case "room/getGameKind":
                return seed.getJSONArray("gameKinds");
            case "room/announcement":
                return new JSONObject().put("announcement", room(room).conf.optString("announcement"));
            case "room/getDispatchTime":
                return room(room).timerStart > 0 ? (Object) room.timerStart : JSONObject.NULL;
            case "room/mic/getQueue":
                return queueJson("2".equals(form.get("queueType")) ? room(room).auditionQueue : room(room).genQueue);
            default:
                break;
        }
        if (me == null) {
            throw new Refused(LOGIN, "请先登录");
        }
        switch (path) {
            case "usermb/recharge":
                return new JSONObject().put("mbRechargeNum", users.get(me).getInt("balance"));
            case "room/join":
                room(room);
                if (!room.conf.getString("pwd").isEmpty() && !room.conf.getString("pwd").equals(form.get("pwd"))) {
                    throw new Refused(PASSWORD, "房间密码错误");
                }
                if (room.members.add(me)) {
                    publish(room, me, "SM:MemChangeMsg", new JSONObject().put("action", "JOIN")
                            .put("userinfo", changeUser(room, me)).put("targetChatId", me).put("memCount", room.members.size()));
                }
                return detail(room, me);
            default:
                break;
        }
        if (room == null || !room.members.contains(me)) {
            throw new Refused(NO_ROOM, "房间不存在");
        }
        int position = form.containsKey("position") && !form.get("position").isEmpty() ? Integer.parseInt(form.get("position")) : -1;
        String target = form.get("targetChatId");
        switch (path) {
            case "room/detail":
                return detail(room, me);
            case "room/leave":
                leave(room, me);
                return true;
            case "room/mic/join":
                if (position == 0 && rank(room, me) == 0) {
                    throw new Refused(PERMISSION, "没有权限");
                }
                seat(room, me, position, seatOf(room, me) >= 0 ? JUMP_TO : JUMP_ON, me);
                return true;
            case "room/mic/leave":
                if (position < 0 || position > 9 || !target.equals(room.seats[position])
                        || (!target.equals(me) && rank(room, me) <= rank(room, target))) {
                    throw new Refused(PERMISSION, "没有权限");
                }
                room.seats[position] = null;
                micChange(room, JUMP_DOWN, target, me, position);
                return true;
            case "room/mic/control":
                control(room, me, position, target, Integer.parseInt(form.get("cmd")));
                return true;
            case "room/silent":
                manage(room, me, target);
                room.silenced.add(target);
                ImCloud.silence(room.conf.getString("roomId"), users.get(target).getString("rongYunId"), true);
                publish(room, me, "SM:SlientlMsg", new JSONObject().put("targetChatId", target)
                        .put("targetRongYunId", users.get(target).getString("rongYunId")));
                return true;
            case "room/giveGifts":
                return giveGifts(room, me, form);
            case "room/cleanTemporaryCharm":
                if (rank(room, me) == 0) {
                    throw new Refused(PERMISSION, "没有权限");
                }
                room.charm.clear();
                event(room, "Charm", charmJson(room));
                return true;
            case "room/member/list":
                JSONArray members = new JSONArray();
                for (String member : room.members) {
                    members.put(user(room, member));
                }
                return members;
            case "room/mic/joinGenQueue":
            case "room/mic/quitGenQueue":
            case "room/mic/joinAuditionQueue":
            case "room/mic/quitAuditionQueue":
                boolean gen = path.contains("Gen");
                List<String> queue = gen ? room.genQueue : room.auditionQueue;
                queue.remove(me);
                if (path.contains("join")) {
                    queue.add(me);
                }
                event(room, gen ? "GenQueueList" : "AuditionQueueList", queueJson(queue));
                return true;
            case "collect/state":
                return room.collectors.contains(me) ? 1 : 0;
            case "collect/open":
                if ("1".equals(form.get("openType"))) {
                    room.collectors.add(me);
                } else {
                    room.collectors.remove(me);
                }
                return "1".equals(form.get("openType")) ? "收藏成功" : "已取消收藏";
            case "room/background":
                room.bgId = Integer.parseInt(form.get("bgId"));
                event(room, "Background", room.bgId);
                return true;
            case "room/dispatchOrder":
                if (rank(room, me) == 0) {
                    throw new Refused(PERMISSION, "没有权限");
                }
                room.order = new JSONObject().put("gameType", Integer.parseInt(form.get("gameType")))
                        .put("gender", form.get("gender")).put("roomId", Integer.parseInt(room.conf.getString("roomId")))
                        .put("message", form.get("message"));
                room.timerStart = System.currentTimeMillis() / 1000;
                event(room, "TimerStart", room.timerStart);
                return true;
            case "room/getOrderInfo":
                return room.order == null ? JSONObject.NULL : room.order;
            case "mwUser/clearOrder":
                if (rank(room, me) == 0) {
                    throw new Refused(PERMISSION, "没有权限");
                }
                room.order = null;
                room.timerStart = 0;
                event(room, "TimerEnd", JSONObject.NULL);
                return true;
            case "room/destroy":
                if (rank(room, me) < 3) {
                    throw new Refused(PERMISSION, "没有权限");
                }
                rooms.remove(room.conf.getString("roomId"));
                event(room, "RoomDestroy", JSONObject.NULL);
                return true;
            default:
                throw new Refused(404, "no such path: " + path);
        }
    }

    private static Room room(Room room) throws Refused {
        if (room == null) {
            throw new Refused(NO_ROOM, "房间不存在");
        }
        return room;
    }

    private static void control(Room room, String me, int position, String target, int cmd) throws Exception {
        if (position < 0 || position > 9) {
            throw new Refused(MIC, "麦位不可用");
        }
        String occupant = room.seats[position];
        switch (cmd) {
            case JUMP_TO:
                seat(room, me, position, JUMP_TO, me);
                return;
            case PICKUP:
                if (rank(room, me) == 0 || !room.members.contains(target)) {
                    throw new Refused(PERMISSION, "没有权限");
                }
                room.genQueue.remove(target);
                room.auditionQueue.remove(target);
                seat(room, target, position, PICKUP, me);
                event(room, "GenQueueList", queueJson(room.genQueue));
                event(room, "AuditionQueueList", queueJson(room.auditionQueue));
                return;
            case KICK:
                manage(room, me, occupant);
                room.seats[position] = null;
                micChange(room, KICK, occupant, me, position);
                return;
            case LOCK:
            case UNLOCK:
                if (rank(room, me) == 0 || (cmd == LOCK && occupant != null)) {
                    throw new Refused(PERMISSION, "没有权限");
                }
                room.states[position] = cmd == LOCK ? room.states[position] | LOCKED : room.states[position] & ~LOCKED;
                micChange(room, cmd, occupant, me, position);
                return;
            case FORBID:
            case UNFORBID:
                if (occupant != null) {
                    manage(room, me, occupant);
                } else if (rank(room, me) == 0) {
                    throw new Refused(PERMISSION, "没有权限");
                }
                room.states[position] = cmd == FORBID ? room.states[position] | FORBIDDEN : room.states[position] & ~FORBIDDEN;
                micChange(room, cmd, occupant, me, position);
                return;
            default:
                throw new Refused(PERMISSION, "没有权限");
        }
    }

    /** Seats user on an empty, unlocked position, leaving any other seat. */
    private static void seat(Room room, String user, int position, int behavior, String operator) throws Exception {
        if (position < 0 || position > 9 || room.seats[position] != null || (room.states[position] & LOCKED) != 0) {
            throw new Refused(MIC, "麦位不可用");
        }
        int old = seatOf(room, user);
        if (old >= 0) {
            room.seats[old] = null;
        }
        room.seats[position] = user;
        micChange(room, behavior, user, operator, position);
    }

    private static void leave(Room room, String user) throws Exception {
        int seat = seatOf(room, user);
        if (seat >= 0) {
            room.seats[seat] = null;
            micChange(room, JUMP_DOWN, user, user, seat);
        }
        room.genQueue.remove(user);
        room.auditionQueue.remove(user);
        if (room.members.remove(user)) {
            publish(room, user, "SM:MemChangeMsg", new JSONObject().put("action", "LEAVE")
                    .put("userinfo", changeUser(room, user)).put("targetChatId", user).put("memCount", room.members.size()));
        }
        ImCloud.quit(room.conf.getString("roomId"), users.get(user).getString("rongYunId"));
    }

    private static Object giveGifts(Room room, String me, Map<String, String> form) throws Exception {
        JSONObject gift = null;
        JSONArray gifts = seed.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            if (String.valueOf(gifts.getJSONObject(i).getInt("id")).equals(form.get("giftId"))) {
                gift = gifts.getJSONObject(i);
            }
        }
        List<String> receivers = Arrays.asList(form.get("chatReceiverIds").split(","));
        int num = Integer.parseInt(form.get("num"));
        JSONObject sender = users.get(me);
        if (gift == null || !room.members.containsAll(receivers)) {
            throw new Refused(PERMISSION, "没有权限");
        }
        int cost = gift.getInt("price") * num * receivers.size();
        if (sender.getInt("balance") < cost) {
            throw new Refused(BALANCE, "余额不足");
        }
        sender.put("balance", sender.getInt("balance") - cost);
        for (String receiver : receivers) {
            Integer charm = room.charm.get(receiver);
            room.charm.put(receiver, (charm == null ? 0 : charm) + gift.getInt("price") * num);
            publish(room, me, "SM:GiftMsg", new JSONObject().put("giftEffects", gift.optString("effect"))
                    .put("giftId", gift.getInt("id")).put("num", num).put("comboNum", 1)
                    .put("portrait", sender.optString("portrait")).put("userName", sender.getString("nickName"))
                    .put("userRole", roleType(room, me)).put("chatId", me).put("rongYunId", sender.getString("rongYunId"))
                    .put("receiverName", users.get(receiver).getString("nickName")).put("chatReceiverId", receiver)
                    .put("rongYunReceiverId", users.get(receiver).getString("rongYunId"))
                    .put("giftImage", gift.getString("giftImg")));
        }
        event(room, "Charm", charmJson(room));
        return new JSONObject().put("blance", sender.getInt("balance")).put("nobilityLevel", sender.getInt("nobilityLevel"))
                .put("nobilityName", sender.getString("nobilityName"));
    }

    // ---- ranks: owner 3 > admin 1 > host 2 > member ----

    private static int roleType(Room room, String user) {
        if (user.equals(room.conf.optString("owner"))) {
            return 3;
        }
        if (room.conf.optJSONArray("admins").toString().contains("\"" + user + "\"")) {
            return 1;
        }
        return room.conf.optJSONArray("hosts").toString().contains("\"" + user + "\"") ? 2 : 0;
    }

    private static int rank(Room room, String user) {
        int[] ranks = {0, 2, 1, 3};
        return ranks[roleType(room, user)];
    }

    /** me may manage target: an outranked member of the room. */
    private static void manage(Room room, String me, String target) throws Refused {
        if (target == null || !users.containsKey(target) || rank(room, me) <= rank(room, target)) {
            throw new Refused(PERMISSION, "没有权限");
        }
    }

    private static int seatOf(Room room, String user) {
        for (int i = 0; i < 10; i++) {
            if (user.equals(room.seats[i])) {
                return i;
            }
        }
        return -1;
    }

    // ---- what the client parses ----

    private static JSONObject user(Room room, String chatId) throws Exception {
        JSONObject user = users.get(chatId);
        return new JSONObject().put("chatId", chatId).put("nickName", user.getString("nickName"))
                .put("userStatus", user.getInt("userStatus")).put("yunPortrait", user.optString("portrait"))
                .put("rongYunId", user.getString("rongYunId")).put("roleType", roleType(room, chatId))
                .put("sex", user.getString("sex")).put("age", user.getInt("age"))
                .put("skillsName", user.optString("skills")).put("isSilent", room.silenced.contains(chatId));
    }

    private static JSONObject changeUser(Room room, String chatId) throws Exception {
        return chatId == null ? null : new JSONObject().put("nickName", users.get(chatId).getString("nickName"))
                .put("roleType", roleType(room, chatId)).put("userStatus", users.get(chatId).getInt("userStatus"));
    }

    private static JSONArray seats(Room room) throws Exception {
        JSONArray seats = new JSONArray();
        for (int i = 0; i < 10; i++) {
            JSONObject seat = room.seats[i] == null ? new JSONObject() : user(room, room.seats[i]);
            Integer charm = room.seats[i] == null ? null : room.charm.get(room.seats[i]);
            seats.put(seat.put("position", i).put("state", room.states[i]).put("roomId", room.conf.getString("roomId"))
                    .put("charmValue", String.valueOf(charm == null ? 0 : charm)));
        }
        return seats;
    }

    private static JSONObject detail(Room room, String me) throws Exception {
        return new JSONObject().put("roomId", room.conf.getString("roomId")).put("subject", room.conf.getString("subject"))
                .put("roomType", room.conf.getInt("roomType")).put("memCount", room.members.size())
                .put("bgId", room.bgId).put("welcome", room.conf.getString("welcome"))
                .put("micPositions", seats(room)).put("audienceResult", user(room, me))
                .put("temporaryCharmList", charmJson(room));
    }

    private static JSONArray charmJson(Room room) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> charm : room.charm.entrySet()) {
            list.put(new JSONObject().put("chatId", charm.getKey()).put("value", charm.getValue()));
        }
        return list;
    }

    private static JSONArray queueJson(List<String> queue) throws Exception {
        JSONArray list = new JSONArray();
        for (String chatId : queue) {
            JSONObject user = users.get(chatId);
            list.put(new JSONObject().put("chatId", chatId).put("rongYunId", user.getString("rongYunId"))
                    .put("name", user.getString("nickName")).put("portrait", user.optString("portrait"))
                    .put("sex", user.getString("sex")).put("age", user.getInt("age"))
                    .put("userStatus", user.getInt("userStatus")).put("nobilityName", user.getString("nobilityName"))
                    .put("nobilityLevel", user.getInt("nobilityLevel")));
        }
        return list;
    }

    // ---- announcements through the IM cloud ----

    private static void micChange(Room room, int behavior, String target, String operator, int position) throws Exception {
        cmdTime = Math.max(cmdTime + 1, System.currentTimeMillis());
        publish(room, operator, "SM:MicChangeMsg", new JSONObject().put("behaviorType", behavior)
                .put("userinfo", changeUser(room, target)).put("chatUserInfo", changeUser(room, operator))
                .put("targetChatId", target == null ? "" : target).put("targetPosition", position)
                .put("micPositions", seats(room)).put("cmdTime", cmdTime));
    }

    private static void event(Room room, String name, Object data) throws Exception {
        publish(room, null, "SM:RoomEventMsg", new JSONObject().put("name", name).put("data", data));
    }

    private static void publish(Room room, String from, String tag, JSONObject json) throws Exception {
        ImCloud.publish(room.conf.getString("roomId"), from == null ? "system" : users.get(from).getString("rongYunId"),
                tag, json.toString().getBytes("UTF-8"));
    }
}
