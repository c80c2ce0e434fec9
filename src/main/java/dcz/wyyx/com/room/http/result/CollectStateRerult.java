package dcz.wyyx.com.room.http.result;

import android.util.Log;

import org.json.JSONObject;

public class CollectStateRerult extends BaseResult {

    private int state;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        Log.i("zyc", "parseJson: " + json.toString());
        // Only code 1000 reads state from data.result, 0 when data is missing. Any other code
        // resets state to 0, so the previous state is never kept.
        if (json.optInt("code") == 1000) {
            JSONObject data = json.optJSONObject("data");
            state = data == null ? 0 : data.optInt("result");
        } else {
            state = 0;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "CollectStateRerult{" +
                "state=" + state +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
