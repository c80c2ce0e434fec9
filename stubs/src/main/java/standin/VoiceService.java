/*
 * Stand-in for the voice chat (RTC) service, a plain one: per room it holds who joined, who
 * publishes, whose mic is muted and whose sound is on, and reports who speaks: a joined,
 * publishing, unmuted user.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceService {
    private static final Map<String, Map<String, boolean[]>> rooms = new HashMap<>();
    private static final int PUBLISHING = 0;
    private static final int MUTED = 1;
    private static final int SOUND_ON = 2;

    public static synchronized void join(String roomId, String userId) {
        if (!rooms.containsKey(roomId)) {
            rooms.put(roomId, new HashMap<String, boolean[]>());
        }
        rooms.get(roomId).put(userId, new boolean[]{false, false, true});
    }

    public static synchronized void leave(String roomId, String userId) {
        if (rooms.containsKey(roomId)) {
            rooms.get(roomId).remove(userId);
        }
    }

    public static synchronized boolean isJoined(String roomId, String userId) {
        return rooms.containsKey(roomId) && rooms.get(roomId).containsKey(userId);
    }

    public static void setPublishing(String roomId, String userId, boolean on) {
        set(roomId, userId, PUBLISHING, on);
    }

    public static void setMicMuted(String roomId, String userId, boolean muted) {
        set(roomId, userId, MUTED, muted);
    }

    public static void setSoundOn(String roomId, String userId, boolean on) {
        set(roomId, userId, SOUND_ON, on);
    }

    public static synchronized boolean isSoundOn(String roomId, String userId) {
        return isJoined(roomId, userId) && rooms.get(roomId).get(userId)[SOUND_ON];
    }

    public static synchronized List<String> speaking(String roomId) {
        List<String> speakers = new ArrayList<>();
        if (rooms.containsKey(roomId)) {
            for (Map.Entry<String, boolean[]> user : rooms.get(roomId).entrySet()) {
                if (user.getValue()[PUBLISHING] && !user.getValue()[MUTED]) {
                    speakers.add(user.getKey());
                }
            }
        }
        return speakers;
    }

    private static synchronized void set(String roomId, String userId, int flag, boolean value) {
        if (isJoined(roomId, userId)) {
            rooms.get(roomId).get(userId)[flag] = value;
        }
    }
}
