/*
 * Holds the code and message fields shared by response models. Subclasses call super.parseJson
 * first and then read their own fields.
 */
package com.belsara.rongyunmodule.model;

import com.belsara.rongyunmodule.model.interfaces.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResult implements JsonParseInterface{

    public int code;
    public String message;

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object leaves code at 0 and message null. A missing code reads as 0, and a
        // missing message takes the default text.
        if (jsonObject != null) {
            this.code = jsonObject.optInt("code");
            this.message = jsonObject.optString("message", "请求失败");
        }
    }

    @Override
    public String getShortName() {
        return null;
    }

}
