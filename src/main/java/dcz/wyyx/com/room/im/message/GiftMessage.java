/*
 * IM message content tagged SM:GiftMsg that carries one gift event: user and receiver names and
 * ids, portrait, gift id, image and effects, count, combo count, role and title and nobility data.
 * The byte[] constructor decodes an incoming payload as UTF-8 JSON and fills the fields through
 * their setters. The Parcel constructor and writeToParcel copy the same fifteen fields in one
 * fixed order, and CREATOR connects them for Android parceling. Getters and setters expose every
 * field.
 */
package dcz.wyyx.com.room.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import dcz.wyyx.com.room.utils.log.SLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name under which the io.rong library maps incoming content to this
 * class.
 */
@MessageTag(value = "SM:GiftMsg", flag = 0)
public class GiftMessage extends MessageContent {

    private String TAG = GiftMessage.class.getSimpleName();
    private String giftEffects;
    private int giftId;
    private int num;
    private String portrait;
    private String receiverName;
    private String userName;
    private int userRole;
    private int comboNum;
    private String chatId;
    private String chatReceiverId;
    private String rongYunId;
    private String rongYunReceiverId;
    private String giftImage;
    private int titleLevel;
    private String nobilityName;

    /**
     * Filled only through setStartTime. Neither constructor sets it, so a decoded or unparceled
     * message starts with 0.
     */
    private long startTime;


    /**
     * Leaves every field at its default: null strings and 0 ints.
     */
    public GiftMessage() {
    }

    /**
     * Android uses CREATOR to rebuild a GiftMessage from a Parcel through the Parcel constructor;
     * newArray only allocates the typed array.
     */
    public static final Parcelable.Creator<GiftMessage> CREATOR = new Parcelable.Creator<GiftMessage>() {
        @Override
        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        @Override
        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };

    /**
     * Values are read back by position, so swapping two reads of the same kind silently swaps
     * those fields, and mixing up a string and an int misreads every later field.
     */
    public GiftMessage(Parcel in) {
        //这里的读取顺序应该和writeToParcel()方法中一致
        giftEffects = in.readString();
        giftId = in.readInt();
        num = in.readInt();
        portrait = in.readString();
        receiverName = in.readString();
        userName = in.readString();
        userRole = in.readInt();
        comboNum = in.readInt();
        chatId = in.readString();
        chatReceiverId = in.readString();
        rongYunId = in.readString();
        rongYunReceiverId = in.readString();
        giftImage = in.readString();
        titleLevel = in.readInt();
        nobilityName = in.readString();

    }

    /**
     * Builds the message from a raw payload: the bytes become UTF-8 text, then a JSONObject, and
     * then each field is set from its key.
     */
    public GiftMessage(byte[] data) {
        String jsonStr = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this conversion is expected
            // to succeed.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            Log.i(TAG, "GiftMessage: " + jsonStr);
            // Malformed JSON throws here, before any setter runs, so the message keeps all its
            // default field values.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // optString gives an empty string and optInt gives 0 for absent keys. For example,
            // {"giftId":5,"num":3} yields giftId 5 and num 3, with userName "" and comboNum 0.
            setGiftEffects(jsonObj.optString("giftEffects"));
            setGiftId(jsonObj.optInt("giftId"));
            setNum(jsonObj.optInt("num"));
            setPortrait(jsonObj.optString("portrait"));
            setReceiverName(jsonObj.optString("receiverName"));
            setUserName(jsonObj.optString("userName"));
            setUserRole(jsonObj.optInt("userRole"));
            setComboNum(jsonObj.optInt("comboNum"));
            setChatId(jsonObj.optString("chatId"));
            setChatReceiverId(jsonObj.optString("chatReceiverId"));
            setRongYunId(jsonObj.optString("rongYunId"));
            setRongYunReceiverId(jsonObj.optString("rongYunReceiverId"));
            setGiftImage(jsonObj.optString("giftImage"));
            setTitleLevel(jsonObj.optInt("titleLevel"));
            setNobilityName(jsonObj.optString("nobilityName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getGiftEffects() {
        return giftEffects;
    }

    public void setGiftEffects(String giftEffects) {
        this.giftEffects = giftEffects;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getComboNum() {
        return comboNum;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatReceiverId() {
        return chatReceiverId;
    }

    public void setChatReceiverId(String chatReceiverId) {
        this.chatReceiverId = chatReceiverId;
    }

    public String getRongYunId() {
        return rongYunId;
    }

    public void setRongYunId(String rongYunId) {
        this.rongYunId = rongYunId;
    }

    public String getRongYunReceiverId() {
        return rongYunReceiverId;
    }

    public void setRongYunReceiverId(String rongYunReceiverId) {
        this.rongYunReceiverId = rongYunReceiverId;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same fifteen fields the Parcel constructor reads. startTime is not written, so it
     * is 0 after a parcel round-trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //顺序必须和读取的顺序一致
        dest.writeString(giftEffects);
        dest.writeInt(giftId);
        dest.writeInt(num);
        dest.writeString(portrait);
        dest.writeString(receiverName);
        dest.writeString(userName);
        dest.writeInt(userRole);
        dest.writeInt(comboNum);
        dest.writeString(chatId);
        dest.writeString(chatReceiverId);
        dest.writeString(rongYunId);
        dest.writeString(rongYunReceiverId);
        dest.writeString(giftImage);
        dest.writeInt(titleLevel);
        dest.writeString(nobilityName);
    }
}
