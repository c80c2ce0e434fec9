/*
 * Reads the room announcement from data.result into result after the common fields.
 */
package dcz.wyyx.com.room.http.result;

import org.json.JSONObject;

public class RoomNoticeResult extends BaseResult {

    private String result;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject jsonObject = json.optJSONObject("data");
        if (jsonObject != null) {
            JSONObject resultJson = jsonObject.optJSONObject("result");
            if (resultJson != null) {
                // result stays null when data or result is missing, but optString turns a missing
                // announcement key into an empty string.
                result = resultJson.optString("announcement");
            }
        }

    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
