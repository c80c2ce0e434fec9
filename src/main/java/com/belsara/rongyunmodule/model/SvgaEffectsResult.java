/*
 * Extends the room module's BaseResult and maps data.result into a list of Effects through Gson.
 */
package com.belsara.rongyunmodule.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SvgaEffectsResult extends dcz.wyyx.com.room.http.result.BaseResult {

    /**
     * Stays null when data or data.result is missing.
     */
    public List<Effects> effectsList;

    public class Effects{
        public String giftEffects;
        public int id;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if(data != null){
            JSONArray jsonArray = data.optJSONArray("result");
            if(jsonArray != null){
                // The org.json array is turned back into text so Gson can map it. The TypeToken
                // keeps the List<Effects> element type.
                String dataStr = jsonArray.toString();
                Type type = new TypeToken<List<Effects>>() {}.getType();
                Gson gson = new Gson();
                effectsList = gson.fromJson(dataStr,type);
            }
        }
    }

}
