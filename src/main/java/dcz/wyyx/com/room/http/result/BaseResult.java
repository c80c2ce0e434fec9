/*
 * Common response envelope: parseJson reads code, message and the raw data value, and each
 * subclass calls it first before reading its own fields out of data.
 */
package dcz.wyyx.com.room.http.result;

import dcz.wyyx.com.room.http.interfaces.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用负载响应实体类，所有的Json解析请先解析code、message和data。
 *
 * 然后data再转化为具体业务结果对象
 */
public class BaseResult implements JsonParseInterface {
    public int code;
    public String message;
    public Object data;

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            code = json.optInt("code");
            // A missing message falls back to the network-failure text; optInt leaves code at 0
            // when the key is absent.
            message = json.optString("message", "网络连接失败");
            data = json.opt("data");
        }
    }

    @Override
    public String getShortName() {
        return null;
    }
}
