/*
 * Checks which seat menu each role gets, with no server involved. The room helper parses a
 * DetailRoomInfo and puts it straight into RoomManager's private currentRoom field by reflection,
 * and getCurrentRole is then read after each injection. For each pair of roleType and seat layout,
 * the behaviour lists of seats 0, 9, 4 and 5 are compared as strings, so the order of items in
 * each list matters.
 */
package dcz.wyyx.com.room.task.role;

import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.task.RoomManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RoleMenuTest {

    /** The room as the server describes it: seats 0, 9, 4 and 5 as given, "me" with roleType. */
    private static void room(int roleType, String seats) throws Exception {
        // org.json accepts the unquoted keys and values, so me, h0 and m9 parse as strings. "me"
        // is this user's chatId, which is how a seat is recognised as this user's own.
        DetailRoomInfo room = DetailRoomInfo.parse(new JSONObject("{roomId: '8001', micPositions: " + seats
                + ", audienceResult: {chatId: me, roleType: " + roleType + "}}"));
        // Skips joining altogether. This relies on the field keeping the name currentRoom.
        Field current = RoomManager.class.getDeclaredField("currentRoom");
        current.setAccessible(true);
        current.set(RoomManager.getInstance(), room);
    }

    @Test
    public void menusFollowTheRoleAndTheSeats() throws Exception {
        // Off the mics: a host on seat 0, a member on the held seat 9, seat 4 free, seat 5 locked.
        String away = "[{position: 0, chatId: h0, roleType: 2}, {position: 9, chatId: m9, state: 4},"
                + " {position: 4}, {position: 5, state: 1}]";
        // On the host seat: seat 9 free and held, a member on seat 4, seat 5 free.
        String hosting = "[{position: 0, chatId: me}, {position: 9, state: 4}, {position: 4, chatId: m4},"
                + " {position: 5}]";
        // Off the mics, roleTypes 0 and 2 get the same menus and so do 1 and 3. On the host seat,
        // 1, 2 and 3 all share menus and only 0 differs.
        Object[][] cases = {
                // roleType, seats, menus of seats 0, 9, 4, 5
                {0, away, "[LookInfo]", "[LookInfo]", "[LineUp]", "[]"},
                {2, away, "[LookInfo]", "[LookInfo]", "[LineUp]", "[]"},
                {1, away, "[KickOffMic, ForbidMic, MuteMic]", "[ForbidMic, MuteMic]", "[LineUp]", "[UnlockMic]"},
                {3, away, "[KickOffMic, ForbidMic, MuteMic]", "[ForbidMic, MuteMic]", "[LineUp]", "[UnlockMic]"},
                {0, hosting, "[JumpDownMic]", "[LineUp]", "[LookInfo]", "[LineUp]"},
                {2, hosting, "[JumpDownMic]", "[ForbidMic]", "[KickOffMic, MuteMic, ForbidMic]", "[PickupMic, LockMic]"},
                {1, hosting, "[JumpDownMic]", "[ForbidMic]", "[KickOffMic, MuteMic, ForbidMic]", "[PickupMic, LockMic]"},
                {3, hosting, "[JumpDownMic]", "[ForbidMic]", "[KickOffMic, MuteMic, ForbidMic]", "[PickupMic, LockMic]"},
        };
        int[] positions = {0, 9, 4, 5};
        for (Object[] c : cases) {
            room((Integer) c[0], (String) c[1]);
            Role role = RoomManager.getInstance().getCurrentRole();
            for (int i = 0; i < positions.length; i++) {
                // The message names the role class and the seat, so a failing row shows which case
                // broke.
                assertEquals(role.getClass().getSimpleName() + " seat " + positions[i], c[2 + i],
                        role.getBehaviorList(positions[i]).toString());
            }
        }
    }
}
