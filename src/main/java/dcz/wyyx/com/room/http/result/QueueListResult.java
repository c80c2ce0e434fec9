/*
 * Passes the data.result array, as JSON text, to the QueueListMessage parser, so this HTTP
 * response fills the same Info list type that QueueListMessage builds.
 */
package dcz.wyyx.com.room.http.result;

import dcz.wyyx.com.room.im.message.QueueListMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueueListResult extends BaseResult {

    public QueueListMessage message = new QueueListMessage();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            JSONArray resultJson = dataJson.optJSONArray("result");
            if (resultJson != null) {
                String jsonString = resultJson.toString();
                // message is created with the object, so it is non-null even when result is
                // missing; its queueList then stays empty.
                message.parseJson(jsonString);
            }
        }
    }
}
