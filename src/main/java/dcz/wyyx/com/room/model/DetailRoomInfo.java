/*
 * Builds a room snapshot from the server's JSON and keeps it as RoomManager's mutable current-room
 * state. parse fills every field with opt reads, so absent values become empty strings, zeros or
 * empty lists, while the user object stays null when absent. The static helpers are shared with
 * the message classes, and toJson writes the same keys parseUserInfo reads, so a user survives a
 * round trip. messageList never comes from JSON; RoomManager fills it with chat messages that
 * arrive before a listener is set.
 */
package dcz.wyyx.com.room.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;

/**
 * 房间详情: 房间号, 标题, 类型 (1 派单, 2 交友, 3 情感), 在线人数, 背景, 欢迎语, 麦位, 当前用户,
 * 本期魅力值, 以及界面打开前收到的消息
 */
public class DetailRoomInfo {
    private String roomId;
    private String subject;
    private int roomType;
    private int memCount;
    private int bgId;
    private String welcome;
    /**
     * Replaced wholesale by RoomManager when a mic change arrives, not edited in place.
     */
    private List<RoomMicPositionInfo> micPositions = new ArrayList<>();
    /**
     * The user this device joined as; null when the server omitted audienceResult.
     */
    private UserInfo audienceResult;
    private List<CharmInfo> temporaryCharmList = new ArrayList<>();
    /**
     * Final and returned live by getMessageList, so callers read and add to this very list.
     */
    private final List<Message> messageList = new ArrayList<>();

    public static DetailRoomInfo parse(JSONObject json) {
        DetailRoomInfo info = new DetailRoomInfo();
        info.roomId = json.optString("roomId");
        info.subject = json.optString("subject");
        info.roomType = json.optInt("roomType");
        info.memCount = json.optInt("memCount");
        info.bgId = json.optInt("bgId");
        info.welcome = json.optString("welcome");
        info.micPositions = parseMicPositions(json.optJSONArray("micPositions"));
        info.audienceResult = parseUserInfo(json.optJSONObject("audienceResult"));
        info.temporaryCharmList = parseCharmList(json.optJSONArray("temporaryCharmList"));
        return info;
    }

    public static List<RoomMicPositionInfo> parseMicPositions(JSONArray array) {
        List<RoomMicPositionInfo> list = new ArrayList<>();
        // A null array yields an empty list, so callers never get null back.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(RoomMicPositionInfo.parseJsonToMicPositionInfo(array.optJSONObject(i)));
        }
        return list;
    }

    public static List<CharmInfo> parseCharmList(JSONArray array) {
        List<CharmInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            CharmInfo charm = new CharmInfo();
            // Missing chatId reads as an empty string and missing value as 0.
            charm.setChatId(array.optJSONObject(i).optString("chatId"));
            charm.setValue(array.optJSONObject(i).optInt("value"));
            list.add(charm);
        }
        return list;
    }

    public static UserInfo parseUserInfo(JSONObject json) {
        // Null in gives null out, which lets absent sender or audienceResult fields pass through.
        if (json == null) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.setChatId(json.optString("chatId"));
        user.setNickName(json.optString("nickName"));
        user.setUserStatus(json.optInt("userStatus"));
        user.setYunPortrait(json.optString("yunPortrait"));
        user.setTitleLevel(json.optInt("titleLevel"));
        user.setVipLevel(json.optString("vipLevel"));
        user.setNobilityName(json.optString("nobilityName"));
        user.setJoinDt(json.optLong("joinDt"));
        user.setRongYunId(json.optString("rongYunId"));
        user.setRoleType(json.optInt("roleType"));
        user.setSex(json.optString("sex"));
        user.setSilent(json.optBoolean("isSilent"));
        return user;
    }

    public static JSONObject toJson(UserInfo user) throws JSONException {
        // Uses the same keys as parseUserInfo; with org.json a null string value omits its key, so
        // it parses back as an empty string.
        return new JSONObject().put("chatId", user.getChatId()).put("nickName", user.getNickName())
                .put("userStatus", user.getUserStatus()).put("yunPortrait", user.getYunPortrait())
                .put("titleLevel", user.getTitleLevel()).put("vipLevel", user.getVipLevel())
                .put("nobilityName", user.getNobilityName()).put("joinDt", user.getJoinDt())
                .put("rongYunId", user.getRongYunId()).put("roleType", user.getRoleType())
                .put("sex", user.getSex()).put("isSilent", user.isSilent());
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSubject() {
        return subject;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getMemCount() {
        return memCount;
    }

    /**
     * Overwritten from each member change message's count.
     */
    public void setMemCount(int memCount) {
        this.memCount = memCount;
    }

    public int getBgId() {
        return bgId;
    }

    /**
     * Changed by Background room events.
     */
    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public String getWelcome() {
        return welcome;
    }

    public List<RoomMicPositionInfo> getMicPositions() {
        return micPositions;
    }

    public void setMicPositions(List<RoomMicPositionInfo> micPositions) {
        this.micPositions = micPositions;
    }

    public UserInfo getAudienceResult() {
        return audienceResult;
    }

    public List<CharmInfo> getTemporaryCharmList() {
        return temporaryCharmList;
    }

    /**
     * Set from Charm room events.
     */
    public void setTemporaryCharmList(List<CharmInfo> temporaryCharmList) {
        this.temporaryCharmList = temporaryCharmList;
    }

    public List<Message> getMessageList() {
        return messageList;
    }
}
