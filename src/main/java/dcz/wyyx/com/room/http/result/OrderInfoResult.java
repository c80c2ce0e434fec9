/*
 * Builds a DataReult holding game type, gender, room id and message from data.result after the
 * common envelope fields; dataReult stays null unless that nested object exists.
 */
package dcz.wyyx.com.room.http.result;

import org.json.JSONObject;

public class OrderInfoResult extends BaseResult {

    public DataReult dataReult;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject jsonObject = json.optJSONObject("data");
        if (jsonObject != null) {
            JSONObject result = jsonObject.optJSONObject("result");
            if (result != null) {
                // A new DataReult is made on each parse; missing int keys become 0 and missing
                // string keys become empty strings.
                dataReult = new DataReult();
                dataReult.gameType = result.optInt("gameType");
                dataReult.gender = result.optString("gender");
                dataReult.roomId = result.optInt("roomId");
                dataReult.message = result.optString("message");
            }
        }
    }

    public class DataReult {
        public int gameType;
        public String gender;
        public int roomId;
        public String message;
    }
}
