/*
 * Reads the data.result boolean after the common fields; result stays false when data is absent.
 */
package dcz.wyyx.com.room.http.result;

import org.json.JSONObject;

public class CmdResult extends BaseResult {
    public boolean result = false;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            result = data.optBoolean("result");
        }
    }
}
