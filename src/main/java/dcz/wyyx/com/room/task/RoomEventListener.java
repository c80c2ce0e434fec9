/*
 * Declares the callbacks a room pushes to its listener: raw IM messages and gifts, mic seat,
 * queue, role and speaking-state updates, silencing, background and charm changes, a start/stop
 * timer pair, and the ways a room can end or the user can be removed from it.
 */
package dcz.wyyx.com.room.task;

import dcz.wyyx.com.room.im.message.GiftMessage;
import dcz.wyyx.com.room.im.message.QueueListMessage;
import dcz.wyyx.com.room.im.message.SlientMessage;
import dcz.wyyx.com.room.model.CharmInfo;
import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.task.role.Role;

import io.rong.imlib.model.Message;

import java.util.List;

public interface RoomEventListener {

    /**
     * Receives a raw io.rong.imlib Message, while onReceiveGift below takes an already typed
     * GiftMessage.
     */
    void onMessageEvent(Message message);

    void onReceiveGift(GiftMessage giftMessage);

    /**
     * 房间内麦上相关信息变化回调(上麦信息、麦上用户角色变化
     */
    void onMicUpdate(List<RoomMicPositionInfo> infos, Long targetPos);

    /**
     * 麦位队列更新
     */
    void onQueueChange(String status, QueueListMessage data);

    /**
     * 房间内成员角色变化
     */
    void onRoleChanged(Role after, MicBehaviorType afterDo);

    /**
     * 房间内麦上用户说话状态
     */
    void onRoomMicSpeak(List<String> chatIds);

    /**
     * 房间禁麦/房间解禁
     */
    void onSlient(SlientMessage message);

    /**
     * 聊天室切换背景
     */
    void onRoomBgChanged(int bgId);

    /**
     * 魅力值变化
     */
    void onCharmChange(List<CharmInfo> infos);

    /**
     * startTimer and endTimer take no arguments, so the listener keeps any timing state itself.
     */
    void startTimer();

    void endTimer();

    /**
     * 房间销毁
     */
    void onRoomDestroy();


    /**
     * 房间存在时间超出限制
     */
    void onRoomExistOverTimeLimit();


    /**
     * 房间被禁用
     */
    void onRoomDisable();

    /**
     * 房间人数变化
     */
    void onRoomMemberChange(int change);

    /**
     * 错误退出房间
     */
    void onErrorLeaveRoom();

    /**
     * 被踢出房间
     */
    void onKickOffRoom();


    /**IM消息发送错误*/
    void onSendMessageError(Message message,int errorCode);
}
