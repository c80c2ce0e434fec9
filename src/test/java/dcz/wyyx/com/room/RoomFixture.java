package dcz.wyyx.com.room;

import dcz.wyyx.com.room.task.RoomManager;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import host.ModuleHost;
import standin.ImCloud;
import standin.RoomServer;

/** The room server and IM cloud for room tests: this device's IM user, and other users' clients. */
public class RoomFixture {
    public final ModuleHost host = new ModuleHost();
    /** What the other users' clients receive, as "tag json". */
    public final List<String> other = new ArrayList<>();

    public RoomFixture() throws Exception {
        // The room server is up before the host opens, so the module's first requests have
        // somewhere to go.
        RoomServer.start(RoomServer.SEED);
        host.open();
    }

    public void close() throws Exception {
        RoomManager manager = RoomManager.getInstance();
        // RoomManager is a singleton, so a room left open here would still be current in the next
        // test.
        if (manager.getCurrentRoom() != null) {
            manager.leaveRoom(manager.getCurrentRoom().getAudienceResult().getChatId(), "", null);
            // Let the leave request finish before the server stops.
            host.settle(100);
        }
        RoomServer.stop();
    }

    /** Connects this device's IM client as rongYunId, as the app does at login. */
    public void connect(String rongYunId) throws Exception {
        // The callbacks are empty, so the outcome is not checked; the settle only gives the
        // connect time to complete.
        RongIMClient.connect(ImCloud.token(rongYunId), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
        host.settle(20);
    }

    /** Another user on its own client joins the room; what it receives is kept in other. */
    public void second(String token, String rongYunId, String roomId) throws Exception {
        ImCloud.connect(rongYunId, new ImCloud.Receiver() {
            @Override
            public void onReceive(String room, String from, String tag, byte[] data, long time) {
                // Each entry is kept as "tag json", e.g. "SM:TxtMsg {...}", which the tests match
                // by prefix or substring.
                other.add(tag + " " + new String(data));
            }
        });
        // The user joins through the room server first, then joins the IM chat room; "1234" is
        // sent for every room.
        post(token, "room/join", "chatRoomId", roomId, "pwd", "1234");
        ImCloud.join(roomId, rongYunId);
    }

    /** A request of another user's client to the room server. */
    public String post(String token, String path, String... params) throws Exception {
        String answer = host.post(token, path, params);
        host.settle(100);
        return answer;
    }
}
