/*
 * Contract for entities that can build a JSONObject, fill themselves from one, and report a short
 * name.
 */
package dcz.wyyx.com.room.http.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现该接口的实体类能进行Json解析
 */
public interface JsonParseInterface {

    JSONObject buildJson()throws JSONException;

    String getShortName();

    void parseJson(JSONObject json);
}
