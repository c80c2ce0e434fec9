/*
 * Gives the owner the admin menus and actions by inheriting Adminer, changing only how permissions
 * compare and how identity is checked. Adminer's getBehaviorList and getChatBehaviorList call
 * comparePermisionWith virtually. So Owner's rule, where only role type 3 is a peer, widens which
 * occupants get kick, mute and forbid options.
 */
package dcz.wyyx.com.room.task.role;

import android.support.annotation.Nullable;

import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.task.ResultCallback;

import java.util.List;

public class Owner extends Adminer {

    @Override
    public List<MicBehaviorType> getBehaviorList(int micPosition) {
        return super.getBehaviorList(micPosition);
    }

    @Override
    public void perform(MicBehaviorType micBehaviorType, int targetPosition, String targetUserId, ResultCallback<Boolean> callback) {
        super.perform(micBehaviorType, targetPosition, targetUserId, callback);
    }

    @Override
    public void leaveRoom(ResultCallback<Boolean> callBack) {
    }

    @Override
    public boolean hasVoiceChatPermission() {
        return super.hasVoiceChatPermission();
    }

    @Override
    public boolean hasRoomSettingPermission() {
        return super.hasRoomSettingPermission();
    }

    @Override
    public boolean isSameRole(Role role) {
        return role instanceof Owner;
    }

    /**
     * Treats any two Owner instances as equal, and other objects fall back to the superclass
     * equals.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Owner) {
            return true;
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Only role type 3 compares as a peer (0). Type 1, which Adminer treats as a peer, compares as
     * 1 here.
     */
    @Override
    public int comparePermisionWith(int roleType) {
        return roleType == 3 ? 0 : 1;
    }
}
