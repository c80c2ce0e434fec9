package com.belsara.rongyunmodule;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.rongyunmodule.ui.ConversationActivity;

import dcz.wyyx.com.room.RoomFixture;
import dcz.wyyx.com.room.task.RoomManager;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import standin.AppServiceServer;
import standin.ImCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import host.ModuleHost;
import standin.VoiceService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RongYunModuleTest {
    private static final String MODULE = RongYunModule.class.getName();
    private RoomFixture room;
    private ModuleHost host;

    @Before
    public void setUp() throws Exception {
        room = new RoomFixture();
        host = room.host;
        // Every test has its own app service; tearDown stops it before closing the room fixture.
        AppServiceServer.start(AppServiceServer.SEED);
    }

    @After
    public void tearDown() throws Exception {
        AppServiceServer.stop();
        room.close();
    }

    private JSONObject call(String method, String params, long wait) throws Exception {
        host.call(MODULE, method, new JSONObject(params));
        host.settle(wait);
        return host.out.isEmpty() ? null : host.out.get(host.out.size() - 1);
    }

    private void login() throws Exception {
        // uid 1005 becomes IM user r1005. Registering the listener lets incoming messages reach
        // the page as events.
        call("connect", "{uid: '1005', name: 路人甲, portraitUri: 'http://localhost:9080/chat/static/gift1.png', token: t-member1}", 1500);
        call("registerEventListener", "{}", 0);
    }

    /** 陪玩阿杰 (r1004) sends a private text from his own client. */
    private void privateMessage(String text) throws Exception {
        // Delivers a message from r1004 to r1005 with the sender's name and portrait attached.
        host.step(new JSONObject().put("im", new JSONObject().put("from", "r1004").put("to", "r1005").put("text", text)
                .put("name", "陪玩阿杰").put("portrait", "http://localhost:9080/chat/static/room.png")));
    }

    private String title() {
        // The chat title line; typing status temporarily replaces it.
        return ((TextView) host.find("tv_announce_msg").get(0)).getText().toString();
    }

    @Test
    public void connectLogsInAndAnswersItsFailures() throws Exception {
        JSONObject ret = call("connect", "{uid: '1005', name: 路人甲, portraitUri: 'http://x/p.png', token: t-member1}", 1500);
        // Token t-member1 is accepted; nobody is refused with code -1.
        assertEquals("{\"code\":0,\"msg\":\"success\",\"userId\":\"r1005\"}", ret.getString("ret"));
        ret = call("connect", "{uid: '1005', name: 路人甲, portraitUri: 'http://x/p.png', token: nobody}", 1500);
        assertEquals("{\"code\":-1,\"msg\":\"获取Token失败\"}", ret.getString("ret"));
    }

    @Test
    public void parameterErrorsAreAnsweredAsSuch() throws Exception {
        // Each call lacks a required field. removeConversation has a targetId but no type.
        // startConversation without a name or type answers nothing at all.
        String[][] calls = {{"connect", "{uid: '1005'}"}, {"removeConversation", "{targetId: r1004}"},
                {"addToBlacklist", "{}"}, {"removeFromBlacklist", "{}"}};
        for (String[] c : calls) {
            assertEquals(c[0], "{\"code\":-1,\"msg\":\"参数错误\"}", call(c[0], c[1], 50).getString("ret"));
        }
        int lines = host.out.size();
        call("startConversation", "{targetId: r1004}", 50);
        assertEquals(lines, host.out.size());
    }

    @Test
    public void updateUserInfoNeedsALoginAndLogoutForgetsIt() throws Exception {
        int lines = host.out.size();
        // Before login, updateUserInfo produces no output.
        call("updateUserInfo", "{}", 500);
        assertEquals(lines, host.out.size());
        login();
        call("updateUserInfo", "{}", 1500);
        assertEquals("路人甲", RongUserInfoManager.getInstance().getUserInfo("r1005").getName());
        call("logout", "{}", 50);
        assertNull(io.rong.imkit.RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void privateMessageReachesThePageAndTheConversationList() throws Exception {
        login();
        privateMessage("老板来一局吗");
        JSONObject event = host.out.get(host.out.size() - 1);
        assertEquals("receive_message", event.getString("event"));
        assertEquals("r1004", event.getJSONObject("extra").getString("targetId"));

        JSONObject conversation = call("getConversationList", "{}", 300).getJSONObject("ret").getJSONArray("list").getJSONObject(0);
        assertEquals("陪玩阿杰", conversation.getString("conversationTitle"));
        assertEquals("http://localhost:9080/chat/static/room.png", conversation.getString("portraitUrl"));
        // A message that has only just arrived shows 刚刚.
        assertEquals("刚刚", conversation.getString("sentTimeStr"));
        // A user with no name or portrait is listed; a "user<1" title gives an empty list.
        String[] names = {null, "user<1004>"};
        for (int i = 0; i < names.length; i++) {
            io.rong.imkit.RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("r1004", names[i], null));
            assertEquals(1 - i, call("getConversationList", "{}", 300).getJSONObject("ret").getJSONArray("list").length());
        }
        // Restores the name and portrait so later messages come from a known sender. The settle
        // lets the cache refresh land.
        io.rong.imkit.RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("r1004", "陪玩阿杰",
                android.net.Uri.parse("http://localhost:9080/chat/static/room.png")));
        host.settle(100);
        int lines = host.out.size();
        privateMessage("三缺一");
        assertEquals("the sender is known: one event", lines + 1, host.out.size());
        conversation = call("getConversationList", "{}", 300).getJSONObject("ret").getJSONArray("list").getJSONObject(0);
        // Two unread messages: 老板来一局吗 and 三缺一.
        assertEquals(2, conversation.getInt("unreadMessageCount"));

        call("removeConversation", "{targetId: r1004, type: 1}", 100);
        assertEquals(0, call("getConversationList", "{}", 300).getJSONObject("ret").getJSONArray("list").length());
        call("unregisterEventListener", "{}", 0);
        // After unregistering, incoming messages raise no event carrying a targetId.
        privateMessage("在吗");
        assertFalse(host.out.get(host.out.size() - 1).toString().contains("targetId"));

        // Connecting as r1006 ends r1005's connection.
        call("connect", "{uid: '1006', name: 路人乙, portraitUri: 'http://x/p.png', token: t-member2}", 1500);
        call("registerEventListener", "{}", 0);
        lines = host.out.size();
        privateMessage("给r1005");
        assertEquals("the previous user's connection ended", lines, host.out.size());
        host.step(new JSONObject().put("im", new JSONObject().put("from", "r1004").put("to", "r1006").put("text", "你好")
                .put("name", "陪玩阿杰").put("portrait", "http://localhost:9080/chat/static/room.png")));
        conversation = call("getConversationList", "{}", 300).getJSONObject("ret").getJSONArray("list").getJSONObject(0);
        // r1006's list counts only the one message sent to r1006.
        assertEquals(1, conversation.getInt("unreadMessageCount"));
    }

    @Test
    public void chatScreenShowsTheProfileSkillsAndOrdersAndPlacesAnOrder() throws Exception {
        login();
        privateMessage("老板来一局吗");
        // Opening the chat also marks its messages read, which gives the 0 checked below.
        call("startConversation", "{targetId: r1004, name: 陪玩阿杰, type: 1}", 1500);
        assertTrue(host.top() instanceof ConversationActivity);
        assertEquals("陪玩阿杰", title());
        assertEquals(2, ((ViewPager) host.find("viewpager").get(0)).getAdapter().getCount());
        assertEquals("有3个订单在进行中", ((TextView) host.find("order_progress").get(0)).getText().toString());
        assertEquals(0, call("getConversationList", "{}", 300).getJSONObject("ret").getJSONArray("list")
                .getJSONObject(0).getInt("unreadMessageCount"));
        host.png("target/im-chat.png");

        // A typing status from the other side shows in the title, and within 7 idle seconds the
        // name comes back.
        ImCloud.sendPrivate("r1005", "r1004", "RC:TypSts", "RC:TxtMsg".getBytes());
        host.settle(100);
        assertEquals("对方正在输入…", title());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("陪玩阿杰", title());

        // The order banner emits the order data as the second-last line and then finishes the chat
        // screen.
        host.click("banner_order", 0);
        host.settle(300);
        assertEquals("{\"okami_id\":\"okami-1004\",\"skill_id\":11,\"skills_name\":\"王者荣耀\",\"amount\":20,\"gid\":1}",
                host.out.get(host.out.size() - 2).getString("extra"));
        assertEquals(ConversationActivity.class.getName(), host.out.get(host.out.size() - 1).getString("finished"));

        // Reopens the last chat. Clicking the first message's first child emits uid and did.
        call("reStartConversation", "{}", 1500);
        ListView messages = (ListView) host.top().findViewById(android.R.id.list);
        ((ViewGroup) messages.getChildAt(0)).getChildAt(0).performClick();
        host.settle(300);
        assertEquals("{\"uid\":\"okami-1004\",\"did\":1}", host.out.get(host.out.size() - 2).getString("extra"));
    }

    @Test
    public void chatMenuBlacklistsTheOtherSide() throws Exception {
        login();
        call("startConversation", "{targetId: r1004, name: 陪玩阿杰, type: 1}", 1500);
        // The arrow opens the bottom menu. Blacklisting from it closes the chat and adds r1004 to
        // the blacklist.
        host.click("iv_announce_arrow", 0);
        host.settle(100);
        host.click("bottom_dialog_blacklist", 0);
        host.settle(300);
        assertTrue(host.out.toString().contains("{\"finished\":\"" + ConversationActivity.class.getName()));
        assertEquals("[\"r1004\"]", call("getBlacklist", "{}", 100).getJSONObject("ret").getString("list"));
    }

    @Test
    public void blacklistAddsListsAndRemoves() throws Exception {
        login();
        call("addToBlacklist", "{userId: r1004}", 100);
        assertEquals("[\"r1004\"]", call("getBlacklist", "{}", 100).getJSONObject("ret").getString("list"));
        // While r1004 is blacklisted, his messages to r1005 are refused.
        assertFalse(ImCloud.sendPrivate("r1005", "r1004", "RC:TxtMsg", "{}".getBytes()));
        call("removeFromBlacklist", "{userId: r1004}", 100);
        assertEquals("[]", call("getBlacklist", "{}", 100).getJSONObject("ret").getString("list"));
    }

    @Test
    public void roomIsJoinedHiddenReopenedAndClosed() throws Exception {
        login();
        String params = "{id: '8002', roomName: 深夜交友, roomImgUrl: 'http://localhost:9080/chat/static/room.png', roomPwd: ";
        // A wrong password answers -100; the right one answers 1000.
        assertEquals(-100, call("joinRoom", params + "'0000'}", 600).getJSONObject("ret").getInt("code"));
        assertEquals(1000, call("joinRoom", params + "'1234'}", 1200).getJSONObject("ret").getInt("code"));
        assertTrue(host.find("chatroom_layout").size() == 1);
        // The window's child count shows whether rejoining replaced the hidden room or stacked a
        // second one.
        int views = host.webView.window.getChildCount();
        call("onBack", "{}", 50);
        assertEquals(1000, call("joinRoom", params + "'1234'}", 1200).getJSONObject("ret").getInt("code"));
        assertEquals("the room joined again replaces the hidden one", views, host.webView.window.getChildCount());

        // With the room showing, onBack hides it and emits chat_room_onback. With nothing showing,
        // onBack answers data 2.
        assertEquals("chat_room_onback", call("onBack", "{}", 50).getString("event"));
        assertEquals("{\"data\":2}", call("onBack", "{}", 50).getString("ret"));
        call("openChatRoom", "{}", 50);
        assertTrue(host.find("chatroom_layout").size() == 1);
        host.out.clear();
        // The first close writes two lines, the second being code 1001. The next close answers
        // 1000 and clears the current room. A close with no room answers 1002.
        call("closeChatRoom", "{}", 50);
        assertEquals("{\"code\":1001}", host.out.get(1).getString("ret"));
        assertEquals("{\"code\":1000}", call("closeChatRoom", "{}", 300).getString("ret"));
        assertNull(RoomManager.getInstance().getCurrentRoom());
        assertEquals("{\"code\":1002}", call("closeChatRoom", "{}", 50).getString("ret"));
        call("openChatRoom", "{}", 50);
        assertEquals("the closed room is not hidden", "{\"data\":2}", call("onBack", "{}", 50).getString("ret"));
    }

    @Test
    public void pauseTurnsTheMicOffAndResumeBackOnUnlessMuted() throws Exception {
        login();
        call("joinRoom", "{id: '8002', roomPwd: '1234'}", 1200);
        // Seats r1005 on position 3 through the server. Tapping seat three then makes r1005 speak.
        room.post("t-member1", "room/mic/join", "chatRoomId", "8002", "position", "3", "targetChatId", "c1005");
        host.click("chatroom_tv_mike_three", 0);
        host.settle(100);
        assertTrue(VoiceService.speaking("8002").contains("r1005"));
        call("onPause", "{}", 50);
        assertFalse(VoiceService.speaking("8002").contains("r1005"));
        call("onResume", "{}", 50);
        assertTrue(VoiceService.speaking("8002").contains("r1005"));

        // A second tap mutes, and after that pause and resume keep the mic off.
        host.click("chatroom_tv_mike_three", 0);
        call("onPause", "{}", 50);
        call("onResume", "{}", 50);
        assertFalse(VoiceService.speaking("8002").contains("r1005"));
    }

    @Test
    public void pushClicksOpenTheirDeepLinksStartingTheAppFirst() throws Exception {
        // A launcher entry and an empty process list make the app look not running, so the push
        // click must start the host activity first.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = host.host.getPackageName();
        launcher.activityInfo.name = ModuleHost.HostActivity.class.getName();
        shadowOf(host.host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.host.getPackageName()), launcher);
        shadowOf((ActivityManager) host.host.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        login();
        host.step(new JSONObject("{broadcast: 'io.rong.push.intent.MESSAGE_CLICKED', extras: {sourceType: FROM_OFFLINE_MESSAGE,"
                + " conversationType: PRIVATE, targetId: r1004, pushTitle: 陪玩阿杰}, wait: 1500}"));
        assertTrue(host.out.toString().contains("\"started\":\"host.ModuleHost$HostActivity\""));
        assertTrue(host.top() instanceof ConversationActivity);
        assertEquals("陪玩阿杰", title());
        // The deep link marks that the chat was opened from a push.
        assertTrue(host.top().getIntent().getData().toString().endsWith("isFromPush=true"));

        // An admin push opens the push_message deep link for targetId admin instead of a chat.
        host.step(new JSONObject("{broadcast: 'io.rong.push.intent.MESSAGE_CLICKED', extras: {sourceType: FROM_ADMIN,"
                + " targetId: admin, pushContent: 维护通知, pushData: '{}', extra: x}}"));
        assertTrue(host.out.get(host.out.size() - 1).getString("data").startsWith("rong://dcz.wyyx.com.room/push_message?targetId=admin"));
    }
}
