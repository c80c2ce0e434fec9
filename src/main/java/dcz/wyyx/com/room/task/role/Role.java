/*
 * Decides which mic-seat actions the local user may take as an ordinary member, and sends the
 * chosen action to RoomManager. The class is built to be overridden: methods such as
 * hasRoomSettingPermission, getChatBehaviorList and comparePermisionWith return the lowest answer
 * here. Every seat query reads the live seat list and the user's own chat id from RoomManager's
 * current room through micPositions and myChatId. Results therefore follow whatever room state
 * RoomManager holds at call time, and nothing is cached.
 */
package dcz.wyyx.com.room.task.role;

import android.text.TextUtils;

import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.model.MicState;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.model.UserInfo;
import dcz.wyyx.com.room.task.ResultCallback;
import dcz.wyyx.com.room.task.RoomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通成员的角色, 也是主持 (Holder), 管理员 (Adminer), 房主 (Owner) 的基类: 空的未锁麦位可以排队,
 * 自己的麦位可以下麦, 有人的麦位可以查看资料, 不能管理
 */
public class Role {

    public List<MicBehaviorType> getBehaviorList(int micPosition) {
        List<MicBehaviorType> list = new ArrayList<>();
        RoomMicPositionInfo target = getMicInfoByPosition(micPosition);
        // An unknown position yields an empty list rather than null.
        if (target == null) {
            return list;
        }
        if (TextUtils.isEmpty(target.getChatId())) {
            // An empty seat gives LineUp only when it is not locked; a locked empty seat gives no
            // action at all.
            if (!MicState.isState(target.getState(), MicState.Locked)) {
                list.add(MicBehaviorType.LineUp);
            }
        } else if (target.getChatId().equals(myChatId())) {
            list.add(MicBehaviorType.JumpDownMic);
        } else {
            list.add(MicBehaviorType.LookInfo);
        }
        return list;
    }

    public void perform(MicBehaviorType micBehaviorType, int targetPosition, String targetUserId, ResultCallback<Boolean> callback) {
        if (micBehaviorType == MicBehaviorType.JumpDownMic) {
            RoomManager.getInstance().leaveMic(targetPosition, targetUserId, callback);
        } else {
            // Every other action is sent as its enum ordinal, so reordering MicBehaviorType
            // changes the code sent to the server.
            RoomManager.getInstance().controlMicPosition(targetPosition, targetUserId, micBehaviorType.ordinal(), callback);
        }
    }

    /** 离开房间前让出自己的麦位 */
    public void leaveRoom(ResultCallback<Boolean> callBack) {
        for (RoomMicPositionInfo info : micPositions()) {
            if (myChatId().equals(info.getChatId())) {
                // Only the first seat holding the user is left, and the callback is handed on to
                // leaveMic instead of being called here.
                RoomManager.getInstance().leaveMic(info.getPosition(), info.getChatId(), callBack);
                return;
            }
        }
        // When the user is not seated, success is reported at once.
        if (callBack != null) {
            callBack.onSuccess(true);
        }
    }

    /** 坐在未被禁麦的麦位上才能说话 */
    public boolean hasVoiceChatPermission() {
        for (RoomMicPositionInfo info : micPositions()) {
            if (myChatId().equals(info.getChatId()) && !MicState.isState(info.getState(), MicState.Forbidden)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRoomSettingPermission() {
        return false;
    }

    public boolean isSameRole(Role role) {
        // This is an exact class match, so a subclass instance never counts as a plain member.
        return role != null && role.getClass() == Role.class;
    }

    /** 房主 3, 管理员 1, 主持 2 都高于普通成员 (-1), 其他成员相同 (0) */
    public int comparePermisionWith(int roleType) {
        return roleType == 1 || roleType == 2 || roleType == 3 ? -1 : 0;
    }

    public List<MicBehaviorType> getChatBehaviorList(UserInfo info) {
        return new ArrayList<>();
    }

    public RoomMicPositionInfo getMicInfoByPosition(int position) {
        for (RoomMicPositionInfo info : micPositions()) {
            if (info.getPosition() == position) {
                return info;
            }
        }
        return null;
    }

    /** 自己坐在某个麦位上 */
    public boolean isOnMic() {
        for (RoomMicPositionInfo info : micPositions()) {
            if (myChatId().equals(info.getChatId())) {
                return true;
            }
        }
        return false;
    }

    /** 自己坐在主持麦 (0 号麦) 上 */
    public boolean isOnHoldMic() {
        RoomMicPositionInfo hold = getMicInfoByPosition(0);
        return hold != null && myChatId().equals(hold.getChatId());
    }

    private static List<RoomMicPositionInfo> micPositions() {
        DetailRoomInfo room = RoomManager.getInstance().getCurrentRoomInfo();
        // An absent room or seat list becomes a fresh empty list, so the loops above never see
        // null.
        return room == null || room.getMicPositions() == null ? new ArrayList<RoomMicPositionInfo>() : room.getMicPositions();
    }

    private static String myChatId() {
        DetailRoomInfo room = RoomManager.getInstance().getCurrentRoomInfo();
        return room == null ? "" : room.getAudienceResult().getChatId();
    }
}
