package dcz.wyyx.com.room.http.result;

public class CollectOpenResult extends BaseResult {

    /**
     * This String field hides the inherited Object data, so getData() returns this field and not
     * the parsed payload.
     */
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
