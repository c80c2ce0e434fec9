/*
 * Stand-in for the RongCloud IM cloud, in memory: tokens, connections, chat rooms with members and
 * silenced members, blacklists. A client's message reaches the room's other members; the room
 * server's announcements (publish) reach every member; a private message (room null) reaches its
 * target unless the target blacklisted the sender.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImCloud {
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Receiver> connections = new HashMap<>();
    private static final Map<String, Set<String>> rooms = new HashMap<>();
    private static final Map<String, Set<String>> silenced = new HashMap<>();
    private static final Map<String, Set<String>> blacklists = new HashMap<>();

    public interface Receiver {
        void onReceive(String roomId, String from, String tag, byte[] data, long time);
    }

    public static synchronized void reset() {
        tokens.clear();
        connections.clear();
        rooms.clear();
        silenced.clear();
        blacklists.clear();
    }

    /** The token a user connects with, as the IM server API hands it out. */
    public static synchronized String token(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    public static synchronized String userOf(String token) {
        return tokens.get(token);
    }

    public static synchronized void connect(String userId, Receiver receiver) {
        connections.put(userId, receiver);
    }

    public static synchronized void disconnect(String userId) {
        connections.remove(userId);
    }

    /** A private message: false when the target blacklisted the sender. */
    public static boolean sendPrivate(String to, String from, String tag, byte[] data) {
        Receiver receiver;
        synchronized (ImCloud.class) {
            if (blacklist(to).contains(from)) {
                return false;
            }
            receiver = connections.get(to);
        }
        // An offline target never gets the message here, unlike the RongCloud cloud, which keeps
        // private messages for offline users.
        if (receiver != null) {
            receiver.onReceive(null, from, tag, data, System.currentTimeMillis());
        }
        return true;
    }

    public static synchronized Set<String> blacklist(String userId) {
        if (!blacklists.containsKey(userId)) {
            blacklists.put(userId, new LinkedHashSet<String>());
        }
        return blacklists.get(userId);
    }

    public static synchronized boolean join(String roomId, String userId) {
        if (!connections.containsKey(userId)) {
            return false;
        }
        members(roomId).add(userId);
        return true;
    }

    public static synchronized void quit(String roomId, String userId) {
        members(roomId).remove(userId);
    }

    public static synchronized void silence(String roomId, String userId, boolean silent) {
        if (!silenced.containsKey(roomId)) {
            silenced.put(roomId, new LinkedHashSet<String>());
        }
        if (silent) {
            silenced.get(roomId).add(userId);
        } else {
            silenced.get(roomId).remove(userId);
        }
    }

    /** A member's message: false when the sender is not in the room or is silenced there. */
    public static boolean send(String roomId, String from, String tag, byte[] data) {
        synchronized (ImCloud.class) {
            if (!members(roomId).contains(from) || (silenced.containsKey(roomId) && silenced.get(roomId).contains(from))) {
                return false;
            }
        }
        deliver(roomId, from, tag, data, true);
        return true;
    }

    /** The room server's announcement to every member of the room. */
    public static void publish(String roomId, String from, String tag, byte[] data) {
        deliver(roomId, from, tag, data, false);
    }

    private static void deliver(String roomId, String from, String tag, byte[] data, boolean skipSender) {
        List<Receiver> receivers = new ArrayList<>();
        long time = System.currentTimeMillis();
        synchronized (ImCloud.class) {
            for (String member : members(roomId)) {
                if (!(skipSender && member.equals(from)) && connections.containsKey(member)) {
                    receivers.add(connections.get(member));
                }
            }
        }
        for (Receiver receiver : receivers) {
            receiver.onReceive(roomId, from, tag, data, time);
        }
    }

    private static Set<String> members(String roomId) {
        if (!rooms.containsKey(roomId)) {
            rooms.put(roomId, new LinkedHashSet<String>());
        }
        return rooms.get(roomId);
    }
}
