/*
 * Holds a user's changed profile fields (nickname, levels, role and status values, nobility name).
 * An instance is built from a JSON object through parseJson or rebuilt from an Android Parcel.
 * writeToParcel and the Parcel constructor form a pair that must keep the same field order.
 * CREATOR is the entry the platform uses to reach that constructor.
 */
package dcz.wyyx.com.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ChangeUserInfo implements Parcelable {
    String nickName;                    //昵称
    int titleLevel;                     //房间等级
    int roleType;                       //文娱类型
    int userStatus;
    int vipLevel;                 //vip等级
    /**
     * nobilityName is the only private field; the other fields are package-private, so code in the
     * same package can read them without the getters.
     */
    private String nobilityName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getTitleLevel() {
        return titleLevel;
    }

    public void setTitleLevel(int titleLevel) {
        this.titleLevel = titleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getNobilityName() {
        return nobilityName;
    }

    public void setNobilityName(String nobilityName) {
        this.nobilityName = nobilityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the Parcel layout: one string, four ints, one string. The Parcel
        // constructor reads in exactly this order, so adding or moving a field means changing both
        // places, or every later value lands in the wrong field.
        dest.writeString(this.nickName);
        dest.writeInt(this.titleLevel);
        dest.writeInt(this.roleType);
        dest.writeInt(this.userStatus);
        dest.writeInt(this.vipLevel);
        dest.writeString(this.nobilityName);
    }

    public ChangeUserInfo() {
    }

    public static ChangeUserInfo parseJson(JSONObject jsonObject) {
        // A null input gives null rather than an empty object, so callers must check the result.
        // Missing keys fall back to the org.json defaults: an empty string for the two names and 0
        // for each int, so {"nickName":"A"} yields vipLevel 0.
        if (jsonObject == null) return null;
        ChangeUserInfo userInfo = new ChangeUserInfo();
        userInfo.setNickName(jsonObject.optString("nickName"));
        userInfo.setTitleLevel(jsonObject.optInt("titleLevel"));
        userInfo.setRoleType(jsonObject.optInt("roleType"));
        userInfo.setUserStatus(jsonObject.optInt("userStatus"));
        userInfo.setVipLevel(jsonObject.optInt("vipLevel"));
        userInfo.setNobilityName(jsonObject.optString("nobilityName"));
        return userInfo;
    }

    protected ChangeUserInfo(Parcel in) {
        this.nickName = in.readString();
        this.titleLevel = in.readInt();
        this.roleType = in.readInt();
        this.userStatus = in.readInt();
        this.vipLevel = in.readInt();
        this.nobilityName = in.readString();
    }

    public static final Creator<ChangeUserInfo> CREATOR = new Creator<ChangeUserInfo>() {
        @Override
        public ChangeUserInfo createFromParcel(Parcel source) {
            return new ChangeUserInfo(source);
        }

        @Override
        public ChangeUserInfo[] newArray(int size) {
            return new ChangeUserInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ChangeUserInfo{" +
                "nickName='" + nickName + '\'' +
                ", roleType='" + roleType + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", titleLevel=" + titleLevel + '}';
    }
}
