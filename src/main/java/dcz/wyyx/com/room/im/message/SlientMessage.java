/*
 * IM message content tagged SM:SlientlMsg that names a target user by chat id and io.rong id. It
 * is built either from a UTF-8 JSON payload in the byte[] constructor or from a Parcel through
 * CREATOR. writeToParcel writes the two ids in the order the Parcel constructor reads them back.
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
@MessageTag(value = "SM:SlientlMsg", flag = 0)
public class SlientMessage extends MessageContent {
    private static final String TAG = SlientMessage.class.getSimpleName();
    private String targetChatId;
    private String targetRongYunId;

    public SlientMessage() {
    }





    /**
     * Android uses CREATOR to rebuild an instance through the protected Parcel constructor;
     * newArray only allocates the typed array.
     */
    public static final Parcelable.Creator<SlientMessage> CREATOR= new Parcelable.Creator<SlientMessage>() {
        @Override
        public SlientMessage createFromParcel(Parcel source) {
            return new SlientMessage(source);
        }

        @Override
        public SlientMessage[] newArray(int size) {
            return new SlientMessage[size];
        }
    };

    /**
     * Reads targetChatId first and targetRongYunId second, matching writeToParcel; swapping them
     * would exchange the two ids.
     */
    protected SlientMessage(Parcel in) {
        targetChatId = in.readString() ;
        targetRongYunId = in.readString() ;
    }



    /**
     * Decodes the payload bytes as UTF-8 text, parses the text as JSON, and copies the two target
     * ids.
     */
    public SlientMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            Log.i(TAG, "SlientMessage: " + jsonStr);
            // Invalid JSON throws here, before either setter runs, and leaves both ids null.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Absent keys become empty strings rather than null.
            setTargetChatId(jsonObj.optString("targetChatId"));
            setTargetRongYunId(jsonObj.optString("targetRongYunId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTargetChatId() {
        return targetChatId;
    }

    public void setTargetChatId(String targetChatId) {
        this.targetChatId = targetChatId;
    }

    public String getTargetRongYunId() {
        return targetRongYunId;
    }

    public void setTargetRongYunId(String targetRongYunId) {
        this.targetRongYunId = targetRongYunId;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes targetChatId before targetRongYunId; the Parcel constructor depends on that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetChatId);
        dest.writeString(targetRongYunId);
    }
}
