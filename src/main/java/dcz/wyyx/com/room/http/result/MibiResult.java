/*
 * Reads mbRechargeNum from data.result after the common fields. If either nested object is
 * missing, the field keeps its previous value, which is 0 on a new object.
 */
package dcz.wyyx.com.room.http.result;

import org.json.JSONObject;

public class MibiResult extends BaseResult {
    private int mbRechargeNum;

    public int getMbRechargeNum() {
        return mbRechargeNum;
    }

    public void setMbRechargeNum(int mbRechargeNum) {
        this.mbRechargeNum = mbRechargeNum;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            JSONObject result = data.optJSONObject("result");
            if (result != null) {
                // optInt gives 0 when the key is absent or cannot be read as a number.
                mbRechargeNum = result.optInt("mbRechargeNum");
            }
        }
    }
}
