package dcz.wyyx.com.room.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.im.IMClient;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.task.ResultCallback;
import dcz.wyyx.com.room.task.RoomManager;

import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import host.ModuleHost;
import standin.ImCloud;
import standin.RoomServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRoomControlTest {
    private final ModuleHost host = new ModuleHost();
    private ChatRoomControl control;

    @Before
    public void setUp() throws Exception {
        RoomServer.start(RoomServer.SEED);
        host.open();
        IMClient.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (RoomManager.getInstance().getCurrentRoom() != null) {
            RoomManager.getInstance().leaveRoom(RoomManager.getInstance().getCurrentRoom().getAudienceResult().getChatId(), "", null);
            host.settle(100);
        }
        RoomServer.stop();
    }

    /** Joins and opens the room screen as RongYunModule.startChatRoom does. */
    private void open(String token, String rongYunId, String roomId, String pwd) throws Exception {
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
        final UZModule module = new UZModule(host.webView);
        RoomManager.getInstance().joinRoom(token, roomId, pwd, new ResultCallback<DetailRoomInfo>() {
            @Override
            public void onSuccess(DetailRoomInfo roomInfo) {
                View view = module.activity().getLayoutInflater().inflate(R.layout.mo_mic_room_view, null);
                control = new ChatRoomControl(module, view, roomInfo, "http://localhost:9080/chat/static/room.png");
                module.insertViewToCurWindow(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
        host.settle(800);
    }

    @Test
    public void roomScreenShowsTheRoom() throws Exception {
        open("t-owner", "r1001", "8002", "1234");
        host.click("chatroom_iv_guide", 0);
        host.settle(1200);
        host.png("target/room.png");
        assertEquals("深夜交友", ((android.widget.TextView) host.find("chatroom_tv_title").get(0)).getText().toString());
    }
}
