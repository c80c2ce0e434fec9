/*
 * Describes one mic seat in a room and whoever sits on it: ids, seat state and position, levels,
 * charm value, profile fields, a silence flag and a card-effect number. Instances come from a JSON
 * object through parseJsonToMicPositionInfo or are rebuilt from an Android Parcel via CREATOR.
 * writeToParcel must mirror the Parcel constructor field for field.
 */
package dcz.wyyx.com.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RoomMicPositionInfo implements Parcelable {

    /**
     * chatId :
     * roomId :
     * state : 1
     * position : 0
     * nobilityLevel : 2
     * userStatus : 2
     * vipLevel : 1
     * charmValue : 0
     * yunPortrait :
     * nickName :
     * skillsName : 技能
     * rongYunId :
     * sex : 男  女  保密
     * age : 22
     * roleType : 1
     * isSilent : false
     * mwSerialNum : 卡片效果编号
     */

    private String chatId;
    private String roomId;
    private int state;
    private int position;
    /**
     * This field is set only through setSelectGift, because neither the JSON parser nor the Parcel
     * code touches it. A freshly parsed or unparcelled instance therefore has it false.
     */
    private boolean selectGift;
    private int nobilityLevel;
    private int userStatus;
    private int vipLevel;
    /**
     * This is kept as a String even though the sample value is a number. optString turns a JSON
     * number such as 120 into "120", and turns a missing key into an empty string.
     */
    private String charmValue;
    private String yunPortrait;
    private String nickName;
    private String skillsName;
    private String rongYunId;
    private String sex;
    private int age;
    private int roleType;
    /**
     * Parceled as a single byte, 1 for true and 0 for false, through writeByte.
     */
    private boolean isSilent;
    /**
     * Defaults to 0 when the JSON key is absent, because optLong returns 0 in that case.
     */
    private long mwSerialNum; //卡片效果

    public String getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(String charmValue) {
        this.charmValue = charmValue;
    }

    public String getYunPortrait() {
        return yunPortrait;
    }

    public void setYunPortrait(String yunPortrait) {
        this.yunPortrait = yunPortrait;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSkillsName() {
        return skillsName;
    }

    public void setSkillsName(String skillsName) {
        this.skillsName = skillsName;
    }

    public int getNobilityLevel() {
        return nobilityLevel;
    }

    public void setNobilityLevel(int nobilityLevel) {
        this.nobilityLevel = nobilityLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelectGift() {
        return selectGift;
    }

    public void setSelectGift(boolean selectGift) {
        this.selectGift = selectGift;
    }

    public String getRongYunId() {
        return rongYunId;
    }

    public void setRongYunId(String rongYunId) {
        this.rongYunId = rongYunId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setSilent(boolean silent) {
        isSilent = silent;
    }

    public long getMwSerialNum() {
        return mwSerialNum;
    }

    public void setMwSerialNum(long mwSerialNum) {
        this.mwSerialNum = mwSerialNum;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel layout is two strings, five ints, six strings, two ints, one byte and one
        // long. The Parcel constructor reads in exactly this order. Inserting or moving one write
        // without the matching read shifts every later value, for example making a string be read
        // as an int.
        dest.writeString(this.chatId);
        dest.writeString(this.roomId);
        dest.writeInt(this.state);
        dest.writeInt(this.position);
        dest.writeInt(this.nobilityLevel);
        dest.writeInt(this.userStatus);
        dest.writeInt(this.vipLevel);
        dest.writeString(this.charmValue);
        dest.writeString(this.yunPortrait);
        dest.writeString(this.nickName);
        dest.writeString(this.skillsName);
        dest.writeString(this.rongYunId);
        dest.writeString(this.sex);
        dest.writeInt(this.age);
        dest.writeInt(this.roleType);
        dest.writeByte(this.isSilent ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mwSerialNum);
    }

    /**
     * The JSON parser uses this constructor; fields keep their Java defaults until a setter runs.
     */
    public RoomMicPositionInfo() {
    }

    /**
     * jsonObject must not be null, since optString is called on it with no check. Every key is
     * optional: a missing key leaves "" for strings, 0 for numbers and false for isSilent. For
     * example, {"position":3} gives a seat at position 3 with state 0 and empty ids.
     */
    public static RoomMicPositionInfo parseJsonToMicPositionInfo(JSONObject jsonObject) {
        RoomMicPositionInfo micPositionInfo = new RoomMicPositionInfo();
        micPositionInfo.setChatId(jsonObject.optString("chatId"));
        micPositionInfo.setRoomId(jsonObject.optString("roomId"));
        micPositionInfo.setState(jsonObject.optInt("state"));
        micPositionInfo.setPosition(jsonObject.optInt("position"));
        micPositionInfo.setNobilityLevel(jsonObject.optInt("nobilityLevel"));
        micPositionInfo.setUserStatus(jsonObject.optInt("userStatus"));
        micPositionInfo.setVipLevel(jsonObject.optInt("vipLevel"));
        micPositionInfo.setCharmValue(jsonObject.optString("charmValue"));
        micPositionInfo.setYunPortrait(jsonObject.optString("yunPortrait"));
        micPositionInfo.setNickName(jsonObject.optString("nickName"));
        micPositionInfo.setSkillsName(jsonObject.optString("skillsName"));
        micPositionInfo.setRongYunId(jsonObject.optString("rongYunId"));
        micPositionInfo.setSex(jsonObject.optString("sex"));
        micPositionInfo.setAge(jsonObject.optInt("age"));
        micPositionInfo.setRoleType(jsonObject.optInt("roleType"));
        micPositionInfo.setSilent(jsonObject.optBoolean("isSilent"));
        micPositionInfo.setMwSerialNum(jsonObject.optLong("mwSerialNum"));
        return micPositionInfo;
    }

    protected RoomMicPositionInfo(Parcel in) {
        this.chatId = in.readString();
        this.roomId = in.readString();
        this.state = in.readInt();
        this.position = in.readInt();
        this.nobilityLevel = in.readInt();
        this.userStatus = in.readInt();
        this.vipLevel = in.readInt();
        this.charmValue = in.readString();
        this.yunPortrait = in.readString();
        this.nickName = in.readString();
        this.skillsName = in.readString();
        this.rongYunId = in.readString();
        this.sex = in.readString();
        this.age = in.readInt();
        this.roleType = in.readInt();
        // Any nonzero byte counts as true, which matches the 1 or 0 written by writeToParcel.
        this.isSilent = in.readByte() != 0;
        this.mwSerialNum = in.readLong();
    }

    /**
     * The platform calls createFromParcel to rebuild an instance, and calls newArray to size typed
     * arrays when a list of seats is unparcelled.
     */
    public static final Creator<RoomMicPositionInfo> CREATOR = new Creator<RoomMicPositionInfo>() {
        @Override
        public RoomMicPositionInfo createFromParcel(Parcel source) {
            return new RoomMicPositionInfo(source);
        }

        @Override
        public RoomMicPositionInfo[] newArray(int size) {
            return new RoomMicPositionInfo[size];
        }
    };

    @Override
    public String toString() {
        // Only the ids, state, position and rongYunId appear in this text; the other fields are
        // left out.
        return "RoomMicPositionInfo{" +
                "chatId='" + chatId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", state=" + state +
                "', position=" + position +
                "', rongYunId=" + rongYunId +
                "'}";
    }
}
