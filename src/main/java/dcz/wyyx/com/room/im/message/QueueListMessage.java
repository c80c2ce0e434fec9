/*
 * Holds a list of queued users as Info records, each with ids, portrait, name, sex, age, nobility
 * level and name, and user status. Gson fills the list from a JSON array string.
 */
package dcz.wyyx.com.room.im.message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QueueListMessage {
    public ArrayList<Info> queueList = new ArrayList<>();
    public class Info {
        public String rongYunId;
        public String chatId;
        public String portrait;
        public String name;
        public String sex;
        public int age;
        public int nobilityLevel;
        public String nobilityName;
        public int userStatus;
    }

    /**
     * Replaces queueList with the list Gson builds; the TypeToken keeps the List<Info> element
     * type at runtime.
     */
    public void parseJson(String jsonStr) {
        Type listType = new TypeToken<List<Info>>() {
        }.getType();
        Gson gson = new Gson();
        queueList = gson.fromJson(jsonStr, listType);
    }
}
