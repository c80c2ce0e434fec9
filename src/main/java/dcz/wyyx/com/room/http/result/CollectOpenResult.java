package dcz.wyyx.com.room.http.result;

import org.json.JSONObject;

public class CollectOpenResult extends BaseResult {

    /**
     * This String field hides the inherited Object data; parseJson fills it with the payload's text.
     */
    String data;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        data = super.data == null ? null : super.data.toString();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
