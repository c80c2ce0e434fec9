/*
 * Contract for models that parse themselves from, and build, org.json objects.
 */
package com.belsara.rongyunmodule.model.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParseInterface {
    void parseJson(JSONObject jsonObject);

    JSONObject buildJson() throws JSONException;

    String getShortName();
}
