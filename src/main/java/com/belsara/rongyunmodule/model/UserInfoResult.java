/*
 * Reads id, nickname, header_img and serial_num from the "data" object on top of the base code and
 * message.
 */
package com.belsara.rongyunmodule.model;

import org.json.JSONObject;

public class UserInfoResult extends BaseResult {

    public String id;
    public String nickname;
    public String header_img;
    public String serial_num;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        JSONObject object = jsonObject.optJSONObject("data");
        // Without "data", all four fields stay null.
        if (object != null) {
            this.id = object.optString("id");
            this.nickname = object.optString("nickname");
            this.header_img = object.optString("header_img");
            this.serial_num = object.optString("serial_num");
        }
    }
}
