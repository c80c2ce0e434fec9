/*
 * Parses a gift list. After the common envelope, the data.result array is turned back into JSON
 * text and passed to Gson, which builds the Gift list with each gift's id, name, price and image.
 */
package dcz.wyyx.com.room.http.result;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftResult extends BaseResult {
    public ArrayList<Gift> gifts = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            JSONArray resultJson = dataJson.optJSONArray("result");
            // When result is missing, gifts keeps its initial empty list.
            if (resultJson != null) {
                String jsonObj = resultJson.toString();
                // The anonymous TypeToken subclass keeps the generic List<Gift> type at runtime,
                // so Gson knows the element type.
                Type listType = new TypeToken<List<Gift>>() {
                }.getType();
                Gson gson = new Gson();
                gifts = gson.fromJson(jsonObj, listType);
            }
        }
    }

    public class Gift {
        public int id;
        public String name;
        public int price;
        public String giftImg;
    }
}
