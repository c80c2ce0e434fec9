/*
 * Defines the base mic-seat role: it builds the seat action menu, executes a chosen action through
 * RoomManager, and answers the voice-chat and settings permission checks. getBehaviorList combines
 * the target seat from getMicInfoByPosition, the current user's chat id from RoomManager's current
 * room, and comparePermisionWith on the occupant's role type. perform turns one chosen
 * MicBehaviorType into a RoomManager request whose outcome reaches the caller's ResultCallback.
 * Adminer and Owner extend this class and reuse perform and both permission checks unchanged.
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

public class Holder extends Role {
    /**
     * Role type value for this role, for which comparePermisionWith returns 0.
     */
    public static final int ROLE_TYPE = 2;

    /**
     * Returns a fresh list, and a null seat gives an empty one. Management actions appear only
     * while isOnHoldMic() is true and the occupant compares as 1. Otherwise users see LookInfo on
     * other people's seats and JumpDownMic on their own. Example: seat 5 is empty and locked; off
     * the hold mic this gives an empty list, and on the hold mic it gives [UnlockMic].
     */
    @Override
    public List<MicBehaviorType> getBehaviorList(int micPosition) {
        RoomMicPositionInfo target = getMicInfoByPosition(micPosition);
        List<MicBehaviorType> list = new ArrayList<MicBehaviorType>();
        if (target == null) {
            return list;
        }
        RoomManager roomManager = RoomManager.getInstance();
        DetailRoomInfo info = roomManager.getCurrentRoomInfo();
        String targetChatId = target.getChatId();
        int targetRoleType = target.getRoleType();
        int targetState = target.getState();
        String audienceChatId = info.getAudienceResult().getChatId();

        int compareResult = comparePermisionWith(targetRoleType);

        boolean isOnHoldMic = isOnHoldMic();
        boolean isMicEmpty = TextUtils.isEmpty(targetChatId);
        boolean isMicLock = MicState.isState(targetState, MicState.Locked);
        boolean isMicForbidden = MicState.isState(targetState, MicState.Forbidden);
        boolean isMicHold = MicState.isState(targetState, MicState.Hold);
        boolean isselfOccupyMic = audienceChatId.equals(targetChatId);
        boolean isOnMic = isOnMic();

        switch (micPosition) {
            case 0:
                // Seat 0 never offers management to this role, only joining it, leaving it
                // yourself, or LookInfo.
                if (isMicEmpty) {
                    if (isOnMic) {
                        list.add(MicBehaviorType.JumpToMic);
                    } else {
                        list.add(MicBehaviorType.JumpOnMic);
                    }
                } else if (isselfOccupyMic) {
                    list.add(MicBehaviorType.JumpDownMic);
                } else {
                    list.add(MicBehaviorType.LookInfo);
                }
                break;
            case 9:
                // On the hold mic, an empty seat 9 gets the forbid toggle. An occupied seat 9 with
                // the Hold bit gets LookInfo or the forbid toggle plus MuteMic. Without the Hold
                // bit the list stays empty.
                if (isOnHoldMic) {
                    if (isMicEmpty) {
                        if (isMicForbidden) {
                            list.add(MicBehaviorType.UnForbidMic);
                        } else {
                            list.add(MicBehaviorType.ForbidMic);
                        }
                    } else if (!isMicEmpty && isMicHold) {
                        if (compareResult != 1) {
                            list.add(MicBehaviorType.LookInfo);
                        } else {
                            if (isMicForbidden) {
                                list.add(MicBehaviorType.UnForbidMic);
                            } else {
                                list.add(MicBehaviorType.ForbidMic);
                            }
                            list.add(MicBehaviorType.MuteMic);
                        }
                    }
                } else {
                    // Off the hold mic, seat 9 yields actions only when it is occupied with the
                    // Hold bit set.
                    if (!isMicEmpty && isMicHold) {
                        if (!isselfOccupyMic) {
                            list.add(MicBehaviorType.LookInfo);
                        } else {
                            list.add(MicBehaviorType.JumpDownMic);
                        }
                    }
                }
                break;
            default:
                if (isOnHoldMic) {
                    if (!isMicEmpty) {
                        if (compareResult != 1) {
                            list.add(MicBehaviorType.LookInfo);
                        } else {
                            list.add(MicBehaviorType.KickOffMic);
                            list.add(MicBehaviorType.MuteMic);
                            if (isMicForbidden) {
                                list.add(MicBehaviorType.UnForbidMic);
                            } else {
                                list.add(MicBehaviorType.ForbidMic);
                            }
                        }
                    } else if (isMicEmpty) {
                        // A locked empty seat can only be unlocked, while an unlocked one offers
                        // PickupMic and LockMic.
                        if (isMicLock) {
                            list.add(MicBehaviorType.UnlockMic);
                        } else {
                            list.add(MicBehaviorType.PickupMic);
                            list.add(MicBehaviorType.LockMic);
                        }
                    }
                } else {
                    if (isMicEmpty) {
                        if (!isMicLock) {
                            list.add(MicBehaviorType.LineUp);
                        }
                    } else if (isselfOccupyMic) {
                        list.add(MicBehaviorType.JumpDownMic);
                    } else {
                        list.add(MicBehaviorType.LookInfo);
                    }
                }
                break;
        }
        return list;
    }

    /**
     * Maps the action to one RoomManager call. Any action not listed below goes to
     * controlMicPosition with the enum's ordinal, so reordering the MicBehaviorType constants
     * changes the value sent.
     */
    @Override
    public void perform(MicBehaviorType micBehaviorType, final int targetPosition, String targetUserId, ResultCallback<Boolean> callback) {
        final RoomManager roomManager = RoomManager.getInstance();
        final DetailRoomInfo currentRoomInfo = roomManager.getCurrentRoomInfo();
        switch (micBehaviorType) {
            case JumpOnMic:
                // Joins with the fixed arguments 6 and 0 and the current user's chat id passed
                // twice. targetPosition and targetUserId are not passed.
                roomManager.joinMic(6, 0, currentRoomInfo.getAudienceResult().getChatId(),
                        currentRoomInfo.getAudienceResult().getChatId(), callback);//上某个麦
                break;
            case JumpDownMic:
                roomManager.leaveMic(targetPosition, targetUserId, callback);
                break;
            case MuteMic:
                // Passes the current user's chat id, the target user id and the seat number
                // converted to a string.
                roomManager.slient(currentRoomInfo.getAudienceResult().getChatId(), targetUserId,
                        String.valueOf(targetPosition), callback);
                break;
            default:
                RoomManager.getInstance().controlMicPosition(targetPosition, targetUserId, micBehaviorType.ordinal(), callback);
                break;
        }
    }

    /**
     * Returns true when the current user's chat id sits on a seat whose state lacks the Forbidden
     * bit, and a null seat list gives false. Example: if the user's only seat is seat 4 and it has
     * Forbidden set, the result is false.
     */
    @Override
    public boolean hasVoiceChatPermission() {
        DetailRoomInfo currentRoomInfo = RoomManager.getInstance().getCurrentRoomInfo();
        String preChatId = currentRoomInfo.getAudienceResult().getChatId();
        List<RoomMicPositionInfo> micInfos = currentRoomInfo.getMicPositions();
        if (micInfos != null) {
            for (RoomMicPositionInfo info : micInfos) {
                String micUser = info.getChatId();
                if (preChatId.equals(micUser) && !MicState.isState(info.getState(), MicState.Forbidden)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasRoomSettingPermission() {
        return isOnHoldMic();
    }

    @Override
    public boolean isSameRole(Role role) {
        return role instanceof Holder;
    }

    /**
     * Types 3 and 1 give -1, type 2 gives 0 and any other type gives 1. Only 1 unlocks management
     * actions in the menus.
     */
    @Override
    public int comparePermisionWith(int roleType) {
        int result = 1;
        if (roleType == 3
                || roleType == 1)
            result = -1;
        else if (roleType == ROLE_TYPE) {
            result = 0;
        }
        return result;
    }

    /**
     * MuteMic is offered only when the user is on the hold mic and the target compares as 1. Null
     * info gives an empty list.
     */
    @Override
    public List<MicBehaviorType> getChatBehaviorList(UserInfo info) {
        ArrayList<MicBehaviorType> behaviorTypes = new ArrayList<>();
        if(info!=null){
            boolean isOnHoldMic = isOnHoldMic();
            int compareResult = comparePermisionWith(info.getRoleType());
            if (isOnHoldMic && compareResult == 1) {
                behaviorTypes.add(MicBehaviorType.MuteMic);
            }
        }
        return behaviorTypes;
    }
}
