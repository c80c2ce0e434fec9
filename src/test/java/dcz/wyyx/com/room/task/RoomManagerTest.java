/*
 * Drives the shared RoomManager singleton against the room server and IM cloud that RoomFixture
 * starts before each test and stops after it. Each test joins through join, which connects this
 * device's IM user, waits for the join answer, then installs a proxy listener that writes every
 * RoomEventListener call into events as one line of text. happened checks those lines by prefix.
 * Other users act through RoomFixture.second and post, and what their clients receive lands in
 * other, so a test can check both this device's state and the other side. Every step is followed
 * by a host.settle before its outcome is asserted.
 */
package dcz.wyyx.com.room.task;

import dcz.wyyx.com.room.RoomFixture;
import dcz.wyyx.com.room.constant.ErrorCode;
import dcz.wyyx.com.room.http.result.GiftResult;
import dcz.wyyx.com.room.http.result.SendGiftResult;
import dcz.wyyx.com.room.im.message.CustomTextMessage;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.model.MicState;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.ModuleHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoomManagerTest {
    /**
     * One instance for the whole run, so a room left current by one test would carry into the
     * next; tearDown leaves it through room.close.
     */
    private final RoomManager manager = RoomManager.getInstance();
    /** Every RoomEventListener call, as "name arguments". */
    private final List<String> events = new ArrayList<>();
    private RoomFixture room;
    private ModuleHost host;
    private List<String> other;

    /**
     * Keeps whichever callback fires. If none fires, value stays null and code stays 0, so an
     * assertTrue on a Boolean value then fails by unboxing null rather than passing.
     */
    static class Result<T> implements ResultCallback<T> {
        T value;
        int code;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onFail(int errorCode) {
            code = errorCode;
        }
    }

    /**
     * A new fixture per test seeds and starts the room server and opens the host; host and other
     * are only shortcuts into it.
     */
    @Before
    public void setUp() throws Exception {
        room = new RoomFixture();
        host = room.host;
        other = room.other;
    }

    @After
    public void tearDown() throws Exception {
        room.close();
    }

    /** Connects the IM as rongYunId and joins roomId as the user of token; events are recorded. */
    private Result<DetailRoomInfo> join(String token, String rongYunId, String roomId, String pwd) throws Exception {
        // The IM connection is made before joinRoom, in the same order as at login.
        room.connect(rongYunId);
        Result<DetailRoomInfo> result = new Result<>();
        manager.joinRoom(token, roomId, pwd, result);
        host.settle(300);
        // The listener is set only after the join has settled, so calls made before this point
        // never reach the proxy and are missing from events.
        manager.setCurrentRoomEventListener((RoomEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RoomEventListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // A call with no arguments gives "name " with a trailing space. Arguments
                        // are deep-printed, so a check like "onSendMessageError [null, 7]" matches
                        // a call whose first argument was null and whose second was the code.
                        events.add(method.getName() + " " + (args == null ? "" : Arrays.deepToString(args)));
                        return null;
                    }
                }));
        return result;
    }

    private void second(String token, String rongYunId, String roomId) throws Exception {
        room.second(token, rongYunId, roomId);
    }

    private String post(String token, String path, String... params) throws Exception {
        return room.post(token, path, params);
    }

    /**
     * Indexes the room's mic list by list position, which these tests use as the seat number; a
     * free seat reads "", as the kick test relies on.
     */
    private String seat(int position) {
        return manager.getCurrentRoom().getMicPositions().get(position).getChatId();
    }

    /**
     * Any recorded event with the prefix counts, however early it came and however many times it
     * happened.
     */
    private boolean happened(String event) {
        for (String e : events) {
            if (e.startsWith(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void joinRoomChecksThePassword() throws Exception {
        // Room 8002 needs the password "1234". A wrong password must fail with ROOM_PASSWORD_ERROR
        // and leave no current room, and the same manager must still accept the right password
        // afterwards.
        Result<DetailRoomInfo> wrong = join("t-member1", "r1005", "8002", "0000");
        assertEquals(ErrorCode.ROOM_PASSWORD_ERROR, wrong.code);
        assertEquals(null, manager.getCurrentRoom());

        Result<DetailRoomInfo> right = join("t-member1", "r1005", "8002", "1234");
        assertEquals("深夜交友", right.value.getSubject());
        assertEquals(2, right.value.getRoomType());
        assertEquals("c1005", manager.getCurrentRoomInfo().getAudienceResult().getChatId());
        assertEquals("t-member1", manager.phpToken);
        assertEquals(10, right.value.getMicPositions().size());
    }

    @Test
    public void hostTakesTheHostSeat() throws Exception {
        join("t-host", "r1003", "8001", "");
        assertTrue(manager.getCurrentRole() instanceof dcz.wyyx.com.room.task.role.Holder);
        Result<Boolean> taken = new Result<>();
        // Seat 0 is the host seat. The target chatId is the host's own id, c1003, which matches
        // the role's IM id r1003.
        manager.getCurrentRole().perform(MicBehaviorType.JumpOnMic, 0, "c1003", taken);
        host.settle(300);
        assertTrue(taken.value);

        assertEquals("c1003", seat(0));
        assertTrue(happened("onMicUpdate"));
        assertTrue(happened("onRoleChanged"));
        assertTrue(manager.getCurrentRole().isOnHoldMic());
        assertTrue(manager.getCurrentRole().hasRoomSettingPermission());
    }

    @Test
    public void queuedMemberIsPickedUpByTheHost() throws Exception {
        join("t-host", "r1003", "8001", "");
        // There is no settle here; the settle inside the post that second makes lets this jump
        // finish first.
        manager.getCurrentRole().perform(MicBehaviorType.JumpOnMic, 0, "c1003", null);
        second("t-member1", "r1005", "8001");
        post("t-member1", "room/mic/joinGenQueue", "chatRoomId", "8001");
        // The queue join comes through the room server to this device as an onQueueChange whose
        // first argument prints as a GenQueueList.
        assertTrue(happened("onQueueChange [GenQueueList"));

        Result<Boolean> pickup = new Result<>();
        // controlMicPosition takes the behaviour as an int, so the enum's ordinal is passed.
        manager.controlMicPosition(3, "c1005", MicBehaviorType.PickupMic.ordinal(), pickup);
        host.settle(300);
        assertTrue(pickup.value);
        assertEquals("c1005", seat(3));
    }

    @Test
    public void managersLockUnlockForbidAndKick() throws Exception {
        join("t-owner", "r1001", "8001", "");
        second("t-member1", "r1005", "8001");
        post("t-member1", "room/mic/join", "chatRoomId", "8001", "position", "4", "targetChatId", "c1005");
        assertEquals("c1005", seat(4));

        // Locking and then unlocking seat 6 must bring its state back to 0. Locking it once more
        // then has to set the Locked flag, which isState tests within the state value.
        MicBehaviorType[] steps = {MicBehaviorType.LockMic, MicBehaviorType.UnlockMic};
        for (MicBehaviorType step : steps) {
            manager.getCurrentRole().perform(step, 6, "", null);
            host.settle(200);
        }
        assertEquals(0, manager.getCurrentRole().getMicInfoByPosition(6).getState());
        manager.getCurrentRole().perform(MicBehaviorType.LockMic, 6, "", null);
        host.settle(200);
        assertTrue(MicState.isState(manager.getCurrentRole().getMicInfoByPosition(6).getState(), MicState.Locked));

        manager.getCurrentRole().perform(MicBehaviorType.ForbidMic, 4, "c1005", null);
        host.settle(200);
        assertTrue(MicState.isState(manager.getCurrentRole().getMicInfoByPosition(4).getState(), MicState.Forbidden));
        manager.getCurrentRole().perform(MicBehaviorType.UnForbidMic, 4, "c1005", null);
        host.settle(200);
        assertFalse(MicState.isState(manager.getCurrentRole().getMicInfoByPosition(4).getState(), MicState.Forbidden));

        Result<Boolean> kick = new Result<>();
        manager.getCurrentRole().perform(MicBehaviorType.KickOffMic, 4, "c1005", kick);
        host.settle(200);
        assertTrue(kick.value);
        assertEquals("", seat(4));
        // The kick must also reach the member's own client, whose last received message carries
        // "behaviorType":4.
        assertTrue(other.get(other.size() - 1).contains("\"behaviorType\":4"));
    }

    @Test
    public void memberCannotManageAndMutedChatterIsSilenced() throws Exception {
        join("t-member1", "r1005", "8001", "");
        Result<Boolean> lock = new Result<>();
        manager.getCurrentRole().perform(MicBehaviorType.LockMic, 6, "", lock);
        host.settle(200);
        // A plain member has no permission to lock a seat, and the refusal arrives as onFail with
        // NO_PERMISSION.
        assertEquals(ErrorCode.NO_PERMISSION, lock.code);

        post("t-admin", "room/join", "chatRoomId", "8001");
        // The admin silences c1005, this device's user, through the server, passing an empty
        // position.
        post("t-admin", "room/silent", "chatRoomId", "8001", "chatId", "c1002", "targetChatId", "c1005", "position", "");
        assertTrue(happened("onSlient"));
        assertTrue(manager.getCurrentRoom().getAudienceResult().isSilent());
        manager.sendChatRoomMessage("还能说话吗");
        host.settle(200);
        // The send is refused locally as onSendMessageError, with null as the first argument and
        // FORBIDDEN_IN_CHATROOM as the code.
        assertTrue(happened("onSendMessageError [null, " + ErrorCode.FORBIDDEN_IN_CHATROOM));
    }

    @Test
    public void chatTextReachesTheOwnListAndTheOtherClient() throws Exception {
        join("t-member1", "r1005", "8001", "");
        second("t-member2", "r1006", "8001");
        manager.sendChatRoomMessage("大家好");
        host.settle(200);

        assertTrue(happened("onMessageEvent"));
        assertTrue(other.get(other.size() - 1).startsWith("SM:TxtMsg"));
        // Each entry in other is "tag json". "SM:TxtMsg" has 9 characters, and with the space that
        // follows it, substring(10) leaves only the JSON body for CustomTextMessage to parse.
        CustomTextMessage received = new CustomTextMessage(other.get(other.size() - 1).substring(10).getBytes("UTF-8"));
        assertEquals("大家好", received.getContent());
        assertEquals("路人甲", received.getSender().getNickName());
    }

    @Test
    public void giftCostsTheBalanceAndRaisesCharmUnlessTooDear() throws Exception {
        join("t-member1", "r1005", "8001", "");
        second("t-player", "r1004", "8001");
        GiftResult.Gift rose = new GiftResult().new Gift();
        rose.id = 1;
        rose.price = 10;
        Result<SendGiftResult> sent = new Result<>();
        // Sends 10 roses at price 10 to c1004. The temporary charm list then starts at 100, which
        // is 10 × 10.
        manager.sendGift(rose, "10", "c1004", sent);
        host.settle(300);
        assertEquals(700, sent.value.getBlance());
        assertTrue(happened("onReceiveGift"));
        assertEquals(100, manager.getCurrentRoom().getTemporaryCharmList().get(0).getValue());
        assertTrue(happened("onCharmChange"));

        GiftResult.Gift car = new GiftResult().new Gift();
        car.id = 2;
        Result<SendGiftResult> refused = new Result<>();
        // The car has no price set on the client, and the server answers with BALANCE_NOT_ENOUGH
        // through onFail.
        manager.sendGift(car, "10", "c1004", refused);
        host.settle(300);
        assertEquals(ErrorCode.BALANCE_NOT_ENOUGH, refused.code);
    }

    @Test
    public void leavingFreesTheSeatAndTheCount() throws Exception {
        // The owner's client joins first, so once the host has joined and taken seat 0 the room
        // counts 2 members.
        second("t-owner", "r1001", "8001");
        join("t-host", "r1003", "8001", "");
        manager.getCurrentRole().perform(MicBehaviorType.JumpOnMic, 0, "c1003", null);
        host.settle(300);
        assertEquals(2, manager.getCurrentRoom().getMemCount());

        // The role leaves first and the manager leaves second. The other client's last message
        // must then be a LEAVE with memCount 1, and somewhere in what it received there must be a
        // "behaviorType":1 message.
        manager.getCurrentRole().leaveRoom(null);
        manager.leaveRoom("c1003", "0", null);
        host.settle(300);
        assertTrue(other.get(other.size() - 1).contains("\"action\":\"LEAVE\""));
        assertTrue(other.get(other.size() - 1).contains("\"memCount\":1"));
        assertTrue(other.toString().contains("\"behaviorType\":1"));
    }
}
