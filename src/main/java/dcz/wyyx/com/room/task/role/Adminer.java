/*
 * Builds the admin's mic-seat action menu and chat menu, and reuses Holder to execute actions and
 * check permissions. getBehaviorList reads the target seat through getMicInfoByPosition and the
 * current user's chat id from RoomManager's current room. It then picks actions by seat index (0,
 * 9 or any other) and by comparePermisionWith on the occupant's role type. Only a result of 1
 * unlocks KickOffMic, ForbidMic/UnForbidMic and MuteMic, while 0 and -1 give LookInfo. Owner
 * extends this class, so for an owner these calls reach Owner's comparePermisionWith.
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

public class Adminer extends Holder {

    /**
     * Returns a new list on each call, and a position with no seat info yields an empty list.
     * Unlike Holder, an admin who is off the hold mic can still kick, forbid and mute outranked
     * users on seat 0 and ordinary seats, and can unlock a locked empty seat. Example: seat 3 is
     * empty and locked and the user is not on the hold mic, which gives [UnlockMic].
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
        // The current room info and its audience result must be non-null here, since both are
        // dereferenced without checks.
        String audienceChatId = info.getAudienceResult().getChatId();

        int compareResult = comparePermisionWith(targetRoleType);
        boolean isOnMic = isOnMic();

        boolean isOnHoldMic = isOnHoldMic();
        boolean isMicEmpty = TextUtils.isEmpty(targetChatId);
        boolean isMicLock = MicState.isState(targetState, MicState.Locked);
        boolean isMicForbidden = MicState.isState(targetState, MicState.Forbidden);
        boolean isMicHold = MicState.isState(targetState, MicState.Hold);
        boolean isselfOccupyMic = audienceChatId.equals(targetChatId);
        switch (micPosition) {
            case 0:
                // An empty seat 0 offers JumpToMic when isOnMic() is true, otherwise JumpOnMic.
                if(isMicEmpty){
                    if(isOnMic){
                        list.add(MicBehaviorType.JumpToMic);
                    }else {
                        list.add(MicBehaviorType.JumpOnMic);
                    }
                }else if(isselfOccupyMic){
                    list.add(MicBehaviorType.JumpDownMic);
                }else if (!isMicEmpty && compareResult != 1){
                    list.add(MicBehaviorType.LookInfo);
                }else{
                    list.add(MicBehaviorType.KickOffMic);
                    if(isMicForbidden){
                        list.add(MicBehaviorType.UnForbidMic);
                    }else{
                        list.add(MicBehaviorType.ForbidMic);
                    }
                    list.add(MicBehaviorType.MuteMic);
                }
                break;
            case 9:
                // On seat 9, an empty seat offers the forbid toggle only to the user on the hold
                // mic. An occupied seat needs the Hold state bit and then gives JumpDownMic to its
                // own occupant, LookInfo, or the forbid toggle plus MuteMic. Any other case leaves
                // the list empty.
                if (isMicEmpty && isOnHoldMic) {
                    if (isMicForbidden) {
                        list.add(MicBehaviorType.UnForbidMic);
                    } else {
                        list.add(MicBehaviorType.ForbidMic);
                    }
                } else if (!isMicEmpty && isMicHold) {
                    if (!isselfOccupyMic) {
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
                    } else {
                        list.add(MicBehaviorType.JumpDownMic);
                    }
                }
                break;
            default:
                // On ordinary seats, the hold-mic user manages occupants with KickOffMic, MuteMic
                // and then the forbid toggle in that order. On an empty seat they get PickupMic
                // when it is unlocked, plus the matching lock toggle.
                if (isOnHoldMic) {
                    if (!isMicEmpty) {
                        if (compareResult != 1) {
                            list.add(MicBehaviorType.LookInfo);
                        } else {
                            list.add(MicBehaviorType.KickOffMic);
                            list.add(MicBehaviorType.MuteMic);
                            if(isMicForbidden){
                                list.add(MicBehaviorType.UnForbidMic);
                            }else{
                                list.add(MicBehaviorType.ForbidMic);
                            }
                        }
                    } else if (isMicEmpty) {
                        if(!isMicLock){
                            list.add(MicBehaviorType.PickupMic);
                        }

                        if (isMicLock) {
                            list.add(MicBehaviorType.UnlockMic);
                        } else {
                            list.add(MicBehaviorType.LockMic);
                        }
                    }
                } else {
                    // Off the hold mic, an empty unlocked seat offers LineUp and a locked one
                    // offers only UnlockMic.
                    if (isMicEmpty) {
                        if (!isMicLock) {
                            list.add(MicBehaviorType.LineUp);
                        } else {
                            list.add(MicBehaviorType.UnlockMic);
                        }
                    } else if(isselfOccupyMic){
                        list.add(MicBehaviorType.JumpDownMic);
                    }else if (compareResult != 1) {
                        list.add(MicBehaviorType.LookInfo);
                    }else {
                        list.add(MicBehaviorType.KickOffMic);
                        if(isMicForbidden){
                            list.add(MicBehaviorType.UnForbidMic);
                        }else{
                            list.add(MicBehaviorType.ForbidMic);
                        }
                        list.add(MicBehaviorType.MuteMic);
                    }
                }
                break;
        }
        return list;
    }

    /**
     * Executed by Holder.perform, so admins and owners send the same requests.
     */
    @Override
    public void perform(MicBehaviorType type, int targetPosition, String targetUserId, ResultCallback<Boolean> callback) {
        super.perform(type, targetPosition, targetUserId, callback);
    }

    @Override
    public boolean hasVoiceChatPermission() {
        return super.hasVoiceChatPermission();
    }

    /**
     * Uses the inherited rule, so settings open only while isOnHoldMic() is true.
     */
    @Override
    public boolean hasRoomSettingPermission() {
        return super.hasRoomSettingPermission();
    }

    /**
     * Also true for an Owner, since Owner extends Adminer.
     */
    @Override
    public boolean isSameRole(Role role) {
        return role instanceof Adminer; //管理员
    }

    /**
     * Role type 3 gives -1, type 1 gives 0, and every other type, Holder.ROLE_TYPE 2 included,
     * gives 1, so an admin can manage a Holder-type occupant.
     */
    @Override
    public int comparePermisionWith(int roleType) {
        int result = 1;
        if (roleType == 3) {
            result = -1;
        } else if (roleType == 1) {
            result = 0;
        }
        return result;
    }

    /**
     * Unlike Holder, MuteMic is offered whenever the target compares as 1, with no hold-mic
     * requirement. Null info gives an empty list.
     */
    @Override
    public List<MicBehaviorType> getChatBehaviorList(UserInfo info) {
        ArrayList<MicBehaviorType> behaviorTypes = new ArrayList<>();
        if (info!=null&&comparePermisionWith(info.getRoleType()) == 1) {
            behaviorTypes.add(MicBehaviorType.MuteMic);
        }
        return behaviorTypes;
    }
}
