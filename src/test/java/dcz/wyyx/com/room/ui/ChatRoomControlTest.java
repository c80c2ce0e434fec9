/*
 * Runs the room screen, ChatRoomControl, end to end under Robolectric against the room server and
 * IM cloud of RoomFixture. open joins through RoomManager and, on success, inflates the room
 * layout, builds the control and inserts the view into the module's window. Tests then find views
 * by id name with host.find, click with host.click, and read what the page was told from host.out.
 * Other users act through room.second and room.post, and what their clients receive is kept in
 * room.other. tearDown quits through the screen while a room is still current, then closes the
 * fixture.
 */
package dcz.wyyx.com.room.ui;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.RoomFixture;
import dcz.wyyx.com.room.http.result.CollectStateRerult;
import dcz.wyyx.com.room.http.result.GiftResult;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.task.ResultCallback;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.ui.adapter.GiftViewPagerAdapter;
import dcz.wyyx.com.room.ui.widget.MicSeatView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import host.ModuleHost;
import standin.ImCloud;
import standin.VoiceService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRoomControlTest {
    private RoomFixture room;
    private ModuleHost host;
    private ChatRoomControl control;

    @Before
    public void setUp() throws Exception {
        room = new RoomFixture();
        host = room.host;
    }

    @After
    public void tearDown() throws Exception {
        // A control exists only after a successful open, and tests that already quit or left have
        // no current room; the back test keeps its room current, so it is quit here.
        if (control != null && RoomManager.getInstance().getCurrentRoom() != null) {
            control.quiteRoom();
        }
        room.close();
    }

    /** Joins and opens the room screen as RongYunModule.startChatRoom does. */
    private void open(String token, String rongYunId, String roomId) throws Exception {
        room.connect(rongYunId);
        final UZModule module = new UZModule(host.webView);
        // Every room is joined with "1234", the password room 8002 needs. onFail does nothing, so
        // a failed join leaves control as it was, null or the one from an earlier loop row.
        RoomManager.getInstance().joinRoom(token, roomId, "1234", new ResultCallback<DetailRoomInfo>() {
            @Override
            public void onSuccess(DetailRoomInfo roomInfo) {
                View view = module.activity().getLayoutInflater().inflate(R.layout.mo_mic_room_view, null);
                // This image URL comes back unchanged as roomImg when the back button tells the
                // page.
                control = new ChatRoomControl(module, view, roomInfo, "http://localhost:9080/chat/static/room.png");
                module.insertViewToCurWindow(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
        // A long settle, so the join answer and the screen build are finished before anything is
        // read.
        host.settle(600);
    }

    private String text(String id) {
        // Reads the first view whose id name matches.
        return ((TextView) host.find(id).get(0)).getText().toString();
    }

    private boolean shown(String id) {
        return !host.find(id).isEmpty();
    }

    private void click(String id, int index) throws Exception {
        // index picks the n-th matching view, which is how seat avatars are told apart; every
        // click is followed by a 300 settle.
        host.click(id, index);
        host.settle(300);
    }

    private MicSeatView seat(int position) {
        return (MicSeatView) host.find("chatroom_mp_mic_" + position).get(0);
    }

    private JSONObject last() {
        // The latest JSON the module sent to the page.
        return host.out.get(host.out.size() - 1);
    }

    /** The host takes the host seat. */
    private void hostSeat() throws Exception {
        // The first avatar is seat 0, as the following checks of the host's name on
        // mic_seat_tv_name show.
        click("mic_seat_iv_avatar", 0);
    }

    @Test
    public void screenShowsEachKindOfRoomForEachUser() throws Exception {
        // Every row joins fresh and quits at the end of the loop, so the online count of 1 holds
        // for each one.
        String[][] cases = {
                // token, IM id, room, type tag, first button, second button ("-" hidden)
                {"t-host", "r1003", "8002", "交友", "上麦", "-"},
                {"t-member1", "r1005", "8002", "交友", "上麦", "-"},
                {"t-host", "r1003", "8001", "派单", "点单", "-"},
                {"t-player", "r1004", "8001", "派单", "点单", "试音"},
        };
        for (String[] c : cases) {
            open(c[0], c[1], c[2]);
            assertEquals(c[3], text("chatroom_tv_type"));
            assertEquals("ID: " + c[2], text("chatroom_tv_id"));
            assertEquals("在线: 1人", text("chatroom_tv_memCount"));
            assertEquals(c[4], text("chatroom_tv_mike"));
            // "-" stands for the second button not being shown at all.
            assertEquals(c[5], shown("chatroom_tv_mike_two") ? text("chatroom_tv_mike_two") : "-");
            assertEquals("主持", ((TextView) host.find("mic_seat_tv_name").get(0)).getText().toString());
            assertTrue(text("chatroom_item_chatlit_tv_message").startsWith("欢迎"));
            control.quiteRoom();
            host.settle(200);
        }
    }

    @Test
    public void hostPicksUpAQueuedMemberThroughTheQueueDialog() throws Exception {
        open("t-host", "r1003", "8002");
        hostSeat();
        assertEquals("主持小美", ((TextView) host.find("mic_seat_tv_name").get(0)).getText().toString());
        // Once the host is seated in the friend room, the two buttons turn into queue and clear.
        assertEquals("队列", text("chatroom_tv_mike"));
        assertEquals("清空", text("chatroom_tv_mike_two"));
        room.second("t-member1", "r1005", "8002");
        room.post("t-member1", "room/mic/joinGenQueue", "chatRoomId", "8002");

        // Tapping free seat 3 as host gives a bottom sheet. Its first item opens the queue dialog,
        // where picking the queued member seats them on seat 3 and closes the dialog.
        click("mic_seat_iv_avatar", 3);
        assertEquals("抱人上麦", text("bottom_select_item"));
        click("bottom_select_item", 0);
        assertEquals("路人甲", text("queue_item_username"));
        click("queue_item_mic", 0);
        assertEquals("c1005", seat(3).getMicInfo().getChatId());
        assertFalse(shown("queue_dialog_list"));
    }

    @Test
    public void memberLinesUpThroughTheQueueDialog() throws Exception {
        open("t-member1", "r1005", "8002");
        // As a member, tapping a free seat opens the queue dialog. Joining the queue flips the
        // button label and lists this user with name and grade.
        click("mic_seat_iv_avatar", 4);
        assertEquals("加入队列", text("queue_dialog_join"));
        click("queue_dialog_join", 0);
        assertEquals("退出队列", text("queue_dialog_join"));
        assertEquals("路人甲", text("queue_item_username"));
        assertEquals("骑士2", text("queue_item_grade"));
    }

    @Test
    public void userCardSendsItsEventsOpensChatAndReward() throws Exception {
        open("t-member1", "r1005", "8001");
        room.second("t-player", "r1004", "8001");
        room.post("t-player", "room/mic/join", "chatRoomId", "8001", "position", "2", "targetChatId", "c1004");
        // Each row pairs a button on the user card with the exact JSON the page must get. The chat
        // button reports a started VIEW intent with a rong conversation URI whose title is
        // percent-encoded.
        String[][] actions = {
                {"userinfo_tv_mainpage", "{\"event\":\"head_click\",\"extra\":{\"uid\":\"r1004\",\"did\":1}}"},
                {"userinfo_tv_order", "{\"event\":\"chat_room_order\",\"extra\":{\"id\":\"r1004\"}}"},
                {"userinfo_tv_chat", "{\"started\":\"android.intent.action.VIEW\",\"extras\":{},"
                        + "\"data\":\"rong:\\/\\/dcz.wyyx.com.room\\/conversation\\/private?targetId=r1004&title=%E9%99%AA%E7%8E%A9%E9%98%BF%E6%9D%B0\"}"},
        };
        for (String[] action : actions) {
            // The card is opened again before each action.
            click("mic_seat_iv_avatar", 2);
            assertEquals("陪玩阿杰", text("userinfo_tv_name"));
            click(action[0], 0);
            assertEquals(action[1], last().toString());
        }
        click("mic_seat_iv_avatar", 2);
        click("userinfo_tv_reward", 0);
        assertTrue(shown("gift_but_sendgift"));
    }

    @Test
    public void leavingTheSeatAsksFirst() throws Exception {
        open("t-member1", "r1005", "8001");
        room.post("t-member1", "room/mic/join", "chatRoomId", "8001", "position", "5", "targetChatId", "c1005");
        // The third button appears only while this user is seated, here on seat 5 through a server
        // post.
        assertTrue(shown("chatroom_tv_mike_three"));
        click("mic_seat_iv_avatar", 5);
        assertEquals("确定要离开麦位吗？", text("notice_dialog_content"));
        // Cancel must keep the seat; only confirm frees it and hides the third button.
        click("notice_dialog_cancel", 0);
        assertEquals("c1005", seat(5).getMicInfo().getChatId());
        click("mic_seat_iv_avatar", 5);
        click("notice_dialog_confirm", 0);
        assertEquals("", seat(5).getMicInfo().getChatId());
        assertFalse(shown("chatroom_tv_mike_three"));
    }

    @Test
    public void managerForbidsMutesLocksAndKicks() throws Exception {
        open("t-owner", "r1001", "8001");
        hostSeat();
        room.second("t-member1", "r1005", "8001");
        room.post("t-member1", "room/mic/join", "chatRoomId", "8001", "position", "4", "targetChatId", "c1005");

        click("mic_seat_iv_avatar", 4);
        // On an occupied seat, the owner's sheet lists kick at index 0, mute at 1 and forbid at 2.
        // Mute then reaches the member's client as SM:SlientlMsg, and on the empty seat 6 item 1
        // locks it to state 1.
        assertEquals("禁麦", ((TextView) host.find("bottom_select_item").get(2)).getText().toString());
        click("bottom_select_item", 2);
        assertTrue(seat(4).findViewById(R.id.mic_seat_iv_mute).isShown());
        click("mic_seat_iv_avatar", 4);
        click("bottom_select_item", 1);
        assertTrue(room.other.toString().contains("SM:SlientlMsg {\"targetChatId\":\"c1005\""));
        click("mic_seat_iv_avatar", 6);
        click("bottom_select_item", 1);
        assertTrue(seat(6).getMicInfo().getState() == 1);
        click("mic_seat_iv_avatar", 4);
        click("bottom_select_item", 0);
        assertEquals("", seat(4).getMicInfo().getChatId());
    }

    @Test
    public void chatGoesOutByTheInputAndByTheEmojiPanel() throws Exception {
        open("t-member1", "r1005", "8001");
        room.second("t-member2", "r1006", "8001");
        EditText input = (EditText) host.find("chatroom_et_chat_input").get(0);
        input.setText("大家好");
        // The IME send action alone sends the text; there is no send button click.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        host.settle(300);
        assertTrue(room.other.get(room.other.size() - 1).startsWith("SM:TxtMsg {\"content\":\"大家好\""));

        click("chatroom_iv_mic_control", 0);
        GridView grid = (GridView) host.find("emotion_grid").get(0);
        // Picks the first emoji in the grid, and emotion_send then posts it as a chat message.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click("emotion_send", 0);
        ListView chat = (ListView) host.find("chatroom_list_chat").get(0);
        click("chatroom_iv_guide", 0);
        // Writes a screenshot of the chat to a file; nothing is asserted on it.
        host.png("target/room-chat.png");
        TextView message = (TextView) chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.chatroom_item_chatlit_tv_message);
        assertEquals("[微笑]", message.getText().toString());
        // "[微笑]" is 4 characters, and exactly one ImageSpan must cover range 0 to 4, so the token
        // is drawn as an image.
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, 4, ImageSpan.class).length);
    }

    @Test
    public void giftsGoToTheChosenSeatsAndALowBalanceAsksForRecharge() throws Exception {
        open("t-member1", "r1005", "8001");
        room.second("t-host", "r1003", "8001");
        room.post("t-host", "room/mic/join", "chatRoomId", "8001", "position", "0", "targetChatId", "c1003");
        room.second("t-player", "r1004", "8001");
        // Seats a host on 0 and a player on 2 before the gift panel opens, so there are seats to
        // send to.
        room.post("t-player", "room/mic/join", "chatRoomId", "8001", "position", "2", "targetChatId", "c1004");

        click("chatroom_iv_mic_gift", 0);
        click("root", 1);
        click("gift_but_sendgift", 0);
        // After the first send the balance reads 780. Choosing the second count entry and sending
        // again brings it to 580.
        assertEquals("780", text("gitf_tv_balace"));
        click("gift_tv_send_count", 0);
        ListView counts = (ListView) host.find("gift_count_listview").get(0);
        counts.performItemClick(counts.getChildAt(1), 1, 1);
        host.png("target/room-gift.png");
        click("gift_but_sendgift", 0);
        assertEquals("580", text("gitf_tv_balace"));

        GridView gifts = (GridView) host.find("gift_viewpager_grideview").get(0);
        // The second gift costs more than is left, so sending it opens the recharge dialog
        // instead. Going to recharge tells the page and closes the gift panel.
        gifts.performItemClick(gifts.getChildAt(1), 1, 1);
        click("gift_but_sendgift", 0);
        assertTrue(shown("recharge_dialog_go"));
        click("recharge_dialog_go", 0);
        assertEquals("{\"event\":\"recharce\"}", last().toString());
        assertFalse(shown("gift_but_sendgift"));

        // A gift from another user shows the svg animation, which must be gone after a 2200
        // settle.
        room.post("t-host", "room/giveGifts", "chatRoomId", "8001", "giftId", "2", "num", "1", "chatReceiverIds", "c1004");
        assertTrue(shown("chatroom_svgimageview"));
        host.settle(2200);
        assertFalse(shown("chatroom_svgimageview"));
    }

    @Test
    public void noticeShowsTheAnnouncement() throws Exception {
        open("t-member1", "r1005", "8001");
        click("chatroom_ll_mic_notice", 0);
        assertEquals("文明派单，禁止私下交易", text("mic_room_notice_tv_content_dialog"));
    }

    @Test
    public void settingsCollectUncollectAndLeave() throws Exception {
        open("t-member1", "r1005", "8001");
        click("chatroom_title_view_setting", 0);
        assertEquals("收藏房间", text("setting_dialog_conllect"));
        click("setting_dialog_conllect", 0);
        assertEquals("取消收藏", text("setting_dialog_conllect"));
        click("setting_dialog_conllect", 0);
        assertEquals("收藏房间", text("setting_dialog_conllect"));
        CollectStateRerult noData = new CollectStateRerult();
        // A reply with code 1000 and no data must parse to state 0 and not throw.
        noData.parseJson(new JSONObject("{code: 1000}"));
        assertEquals(0, noData.getState());
        click("setting_dialog_leave", 0);
        // Leaving through settings tells the page with data 2, clears the current room and removes
        // the layout, unlike back, which sends data 1 and keeps the room.
        assertEquals("{\"event\":\"chat_room_onback\",\"extra\":{\"data\":2}}", last().toString());
        assertNull(RoomManager.getInstance().getCurrentRoom());
        assertFalse(shown("chatroom_layout"));
    }

    @Test
    public void dispatchedOrderRunsTheTimerUntilCleared() throws Exception {
        open("t-host", "r1003", "8001");
        hostSeat();
        assertEquals("派单", text("chatroom_tv_mike_two"));
        click("chatroom_tv_mike_two", 0);
        ((RadioGroup) host.find("order_game_group").get(0)).check(1);
        click("order_dispatch", 0);
        // After 1.5 s the timer is shown and still reads with the "00:0" prefix. Clearing the
        // order from the same dialog hides it again.
        host.settle(1500);
        assertTrue(shown("chatroom_tv_timer"));
        assertTrue(text("chatroom_tv_timer").startsWith("00:0"));

        click("chatroom_tv_mike_two", 0);
        assertTrue(text("order_info").startsWith("游戏: 1  性别: 不限"));
        click("order_clear", 0);
        assertFalse(shown("chatroom_tv_timer"));
    }

    @Test
    public void friendRoomHostClearsTheCharm() throws Exception {
        open("t-host", "r1003", "8002");
        hostSeat();
        room.second("t-member1", "r1005", "8002");
        room.post("t-member1", "room/giveGifts", "chatRoomId", "8002", "giftId", "1", "num", "3", "chatReceiverIds", "c1003");
        // Three of gift 1 to the seated host give a charm of 30. The second button's alert dialog
        // then resets it to "0" when confirmed.
        assertEquals("30", ((TextView) seat(0).findViewById(R.id.mic_seat_tv_charm)).getText().toString());

        click("chatroom_tv_mike_two", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(300);
        assertEquals("0", ((TextView) seat(0).findViewById(R.id.mic_seat_tv_charm)).getText().toString());
    }

    @Test
    public void micButtonMutesAndUnmutesTheSeatedUser() throws Exception {
        open("t-host", "r1003", "8002");
        hostSeat();
        // A seated user starts muted and out of the voice service's speakers for the room. Each
        // tap of the third button flips both.
        assertTrue(control.isMuteMic());
        assertFalse(VoiceService.speaking("8002").contains("r1003"));
        click("chatroom_tv_mike_three", 0);
        assertFalse(control.isMuteMic());
        assertTrue(VoiceService.speaking("8002").contains("r1003"));
        click("chatroom_tv_mike_three", 0);
        assertTrue(control.isMuteMic());
    }

    @Test
    public void backHidesTheRoomAndTellsThePage() throws Exception {
        open("t-member1", "r1005", "8001");
        click("chatroom_title_view_back", 0);
        assertFalse(shown("chatroom_layout"));
        // The page is told the room's image, name and id, and the room stays current so the screen
        // can come back.
        assertEquals("{\"data\":1,\"roomImg\":\"http:\\/\\/localhost:9080\\/chat\\/static\\/room.png\",\"name\":\"开黑派单厅\","
                + "\"roomId\":\"8001\"}", last().getJSONObject("extra").toString());
        assertEquals("8001", RoomManager.getInstance().getCurrentRoom().getRoomId());
    }

    @Test
    public void seatsDrawTheirState() throws Exception {
        open("t-member1", "r1005", "8001");
        // Drives MicSeatView.updateMicState directly with hand-built infos; the server does not
        // take part here.
        MicSeatView view = seat(3);
        // Empty seats show the label "3号麦". State 1 draws the locked avatar, and state 2 shows the
        // mute icon whether or not the seat is taken. A charm of 12345 is shortened to "12.3K"
        // while 5 stays "5".
        Object[][] cases = {
                // state, chatId, nick, charm, avatar drawable, name shown, mute shown, charm shown
                {0, "", "", "", R.drawable.mo_mic_seat_empty, "3号麦", false, false},
                {1, "", "", "", R.drawable.mo_mic_seat_locked, "3号麦", false, false},
                {2, "", "", "", R.drawable.mo_mic_seat_empty, "3号麦", true, false},
                {0, "c9", "小九", "12345", R.drawable.mo_mic_seat_user, "小九", false, "12.3K"},
                {2, "c9", "小九", "5", R.drawable.mo_mic_seat_user, "小九", true, "5"},
        };
        for (Object[] c : cases) {
            RoomMicPositionInfo info = new RoomMicPositionInfo();
            info.setPosition(3);
            info.setState((Integer) c[0]);
            info.setChatId((String) c[1]);
            info.setNickName((String) c[2]);
            info.setCharmValue((String) c[3]);
            view.updateMicState(info);
            android.widget.ImageView avatar = (android.widget.ImageView) view.findViewById(R.id.mic_seat_iv_avatar);
            assertEquals(org.robolectric.Shadows.shadowOf(avatar.getDrawable()).getCreatedFromResId(), c[4]);
            assertEquals(c[5], ((TextView) view.findViewById(R.id.mic_seat_tv_name)).getText().toString());
            assertEquals(c[6], view.findViewById(R.id.mic_seat_iv_mute).getVisibility() == View.VISIBLE);
            TextView charm = (TextView) view.findViewById(R.id.mic_seat_tv_charm);
            // false marks a hidden charm, so a hidden view matches the false in the table.
            assertEquals(c[7], charm.getVisibility() == View.VISIBLE ? charm.getText().toString() : false);
        }
    }

    @Test
    public void chatListShowsEachKindOfMessage() throws Exception {
        open("t-member1", "r1005", "8001");
        room.second("t-host", "r1003", "8001");
        room.post("t-host", "room/mic/join", "chatRoomId", "8001", "position", "0", "targetChatId", "c1003");
        room.post("t-host", "room/giveGifts", "chatRoomId", "8001", "giftId", "1", "num", "1", "chatReceiverIds", "c1005");
        RoomManager.getInstance().sendChatRoomMessage("你好");
        host.settle(300);
        ListView chat = (ListView) host.find("chatroom_list_chat").get(0);
        // The five rows come from the welcome, the host's join, the host taking seat 0, the gift
        // and this user's own text, in that order, and each index must have the matching view
        // type.
        String[] layouts = {"welcome", "info", "mic", "gift", "chat"};
        int[] types = {4, 1, 2, 3, 0};
        for (int i = 0; i < types.length; i++) {
            assertEquals(layouts[i], types[i], chat.getAdapter().getItemViewType(i));
        }
        List<View> messages = host.find("chatroom_item_chatlit_tv_message");
        assertEquals("你好", ((TextView) messages.get(messages.size() - 1)).getText().toString());

        // A text with only content and no sender info, sent straight through the IM cloud. It must
        // still show, and clicking its row must not throw; the test has no other check on it.
        ImCloud.send("8001", "r1003", "SM:TxtMsg", "{\"content\":\"无名\"}".getBytes("UTF-8"));
        host.settle(300);
        View row = chat.getChildAt(chat.getChildCount() - 1);
        assertEquals("无名", ((TextView) row.findViewById(R.id.chatroom_item_chatlit_tv_message)).getText().toString());
        row.performClick();
    }

    @Test
    public void giftBannersThatExpireTogetherAllLeave() throws Exception {
        open("t-member1", "r1005", "8001");
        room.post("t-host", "room/join", "chatRoomId", "8001");
        room.post("t-player", "room/join", "chatRoomId", "8001");
        // Three gift banners come from two senders and reach two receivers.
        String[][] gifts = {{"t-host", "c1005"}, {"t-host", "c1004"}, {"t-player", "c1005"}};
        for (String[] gift : gifts) {
            room.post(gift[0], "room/giveGifts", "chatRoomId", "8001", "giftId", "1", "num", "1", "chatReceiverIds", gift[1]);
        }
        RecyclerView banners = (RecyclerView) control.getView().findViewById(R.id.chatroom_list_gift);
        assertEquals(3, banners.getAdapter().getItemCount());
        // The wait is real time through Thread.sleep, not only a host.settle, before all three
        // banners must have left together.
        Thread.sleep(1200);
        host.settle(100);
        assertEquals(0, banners.getAdapter().getItemCount());
    }

    @Test
    public void giftPagesSwipeBothWays() throws Exception {
        JSONArray gifts = new JSONArray();
        // 17 gifts make enough for several pages, so the pager can go to page 2.
        for (int i = 0; i < 17; i++) {
            gifts.put(new JSONObject().put("id", i).put("name", "礼物" + i).put("giftImg", "http://localhost:9080/chat/static/gift1.png"));
        }
        GiftResult result = new GiftResult();
        result.parseJson(new JSONObject().put("data", new JSONObject().put("result", gifts)));
        ViewPager pager = new ViewPager(host.host);
        host.webView.window.addView(pager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 400));
        pager.setAdapter(new GiftViewPagerAdapter(host.host, result));
        for (int page : new int[]{2, 0}) {
            host.settle(50);
            pager.setCurrentItem(page, false);
        }
        host.settle(50);
        // Back on page 0, ViewPager's default offscreen limit of one keeps only pages 0 and 1, so
        // page 2's view must have been dropped, leaving 2 children.
        assertEquals(2, pager.getChildCount());
    }
}
