/*
 * Takes count from the integer "data" field, 0 when absent.
 */
package com.belsara.rongyunmodule.model;

import org.json.JSONObject;

public class OrderCountResult extends BaseResult {
    public int count;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        this.count = jsonObject.optInt("data", 0);
    }
}
