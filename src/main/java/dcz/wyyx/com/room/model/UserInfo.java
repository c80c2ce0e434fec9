/*
 * Carries one room user's profile between Android components as a Parcelable, with plain getters
 * and setters and no JSON parsing of its own. The Parcel constructor and writeToParcel must agree
 * on field order, and CREATOR is how the platform reaches that constructor. Unlike ChangeUserInfo
 * and RoomMicPositionInfo, this class holds vipLevel as a String.
 */
package dcz.wyyx.com.room.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    private String nickName;                    //昵称
    private int userStatus;                     //用户当前角色
    private String yunPortrait;                     //头像
    private int titleLevel;                            //房间等级
    /**
     * Because this is a String, it is parceled with writeString. Changing it to an int means
     * changing the write, the read and every caller of getVipLevel together.
     */
    private String vipLevel;                  //vip等级
    private String nobilityName;
    private String chatId;
    /**
     * Parceled as a long, directly after chatId.
     */
    private long joinDt;                          //加入时间
    private String rongYunId;                       //融云id
    private int roleType;                         //文娱类型
    private String sex;
    private boolean isSilent;                       //是否禁言

    /**
     * Leaves every field at its Java default (null strings, 0, false) for callers to fill in
     * through the setters.
     */
    public UserInfo() {}

    /**
     * Reads must follow writeToParcel exactly: chatId, joinDt, nickName, userStatus, yunPortrait,
     * titleLevel, vipLevel, rongYunId, roleType, sex, isSilent, nobilityName. nobilityName comes
     * last even though it is declared early. A new field appended after it on both sides leaves
     * every earlier read unchanged.
     */
    protected UserInfo(Parcel in) {
        this.chatId = in.readString();
        this.joinDt = in.readLong();
        this.nickName = in.readString();
        this.userStatus = in.readInt();
        this.yunPortrait = in.readString();
        this.titleLevel = in.readInt();
        this.vipLevel = in.readString();
        this.rongYunId = in.readString();

        this.roleType = in.readInt();
        this.sex = in.readString();
        // The byte written as 1 or 0 becomes true for any nonzero value.
        this.isSilent = in.readByte() != 0;
        this.nobilityName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatId);
        dest.writeLong(this.joinDt);
        dest.writeString(this.nickName);
        dest.writeInt(this.userStatus);
        dest.writeString(this.yunPortrait);
        dest.writeInt(this.titleLevel);
        dest.writeString(this.vipLevel);
        dest.writeString(this.rongYunId);
        dest.writeInt(this.roleType);
        dest.writeString(this.sex);
        dest.writeByte(this.isSilent ? (byte) 1 : (byte) 0);
        dest.writeString(this.nobilityName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this: createFromParcel delegates to the protected constructor, and
     * newArray builds typed arrays for lists of users.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getYunPortrait() {
        return yunPortrait;
    }

    public void setYunPortrait(String imgLogoUrl) {
        this.yunPortrait = imgLogoUrl;
    }

    public int getTitleLevel() {
        return titleLevel;
    }

    public void setTitleLevel(int titleLevel) {
        this.titleLevel = titleLevel;
    }

    public String getNobilityName() {
        return nobilityName;
    }

    public void setNobilityName(String nobilityName) {
        this.nobilityName = nobilityName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getJoinDt() {
        return joinDt;
    }

    public void setJoinDt(long joinDt) {
        this.joinDt = joinDt;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getRongYunId() {
        return rongYunId;
    }

    public void setRongYunId(String rongYunId) {
        this.rongYunId = rongYunId;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setSilent(boolean silent) {
        isSilent = silent;
    }


}
