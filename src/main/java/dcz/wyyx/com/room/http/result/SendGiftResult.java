/*
 * After the common fields, reads the balance, nobility level and nobility name from data.result.
 */
package dcz.wyyx.com.room.http.result;

import org.json.JSONObject;

public class SendGiftResult extends BaseResult {
    private static final String RESULT = "result";
    //余额
    private int blance;
    private int nobilityLevel;
    private String nobilityName;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject jsonObject = json.optJSONObject("data");
        // The has check skips the block when the key is absent; optJSONObject still returns null
        // when result is present but not an object, and the next test catches that.
        if (jsonObject != null && jsonObject.has(RESULT)) {
            JSONObject resultJson = jsonObject.optJSONObject(RESULT);
            if (resultJson != null) {
                // The JSON key is spelled blance, like the field. Missing values give 0 or an
                // empty string, and without data.result all three fields keep their earlier
                // values.
                blance = resultJson.optInt("blance");
                nobilityLevel = resultJson.optInt("nobilityLevel");
                nobilityName = resultJson.optString("nobilityName");
            }
        }
    }

    public int getBlance() {
        return blance;
    }

    public void setBlance(int blance) {
        this.blance = blance;
    }

    public int getNobilityLevel() {
        return nobilityLevel;
    }

    public void setNobilityLevel(int nobilityLevel) {
        this.nobilityLevel = nobilityLevel;
    }

    public String getNobilityName() {
        return nobilityName;
    }

    public void setNobilityName(String nobilityName) {
        this.nobilityName = nobilityName;
    }
}
