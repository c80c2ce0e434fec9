/*
 * Holds the single current-room session and routes everything through it. joinRoom sets the
 * request token, asks the room server, then joins the IM chat room, and only after both succeed
 * stores the parsed room in currentRoom, which nearly every other method reads and returns early
 * or fails without. Incoming IM messages reach onReceiveMessage, update currentRoom, then go to
 * the listener or, while none is set, are buffered in the room's message list. Voice calls go to
 * VoiceService, with a one-second poll on the main thread reporting speakers, and leaveRoom tears
 * all of this down.
 */
package dcz.wyyx.com.room.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import dcz.wyyx.com.room.constant.ErrorCode;
import dcz.wyyx.com.room.http.HttpUtils;
import dcz.wyyx.com.room.http.SealMicUrls;
import dcz.wyyx.com.room.http.interfaces.OnResponse;
import dcz.wyyx.com.room.http.result.BaseResult;
import dcz.wyyx.com.room.http.result.GiftResult;
import dcz.wyyx.com.room.http.result.MibiResult;
import dcz.wyyx.com.room.http.result.SendGiftResult;
import dcz.wyyx.com.room.im.IMClient;
import dcz.wyyx.com.room.im.message.CustomTextMessage;
import dcz.wyyx.com.room.im.message.GiftMessage;
import dcz.wyyx.com.room.im.message.MicPositionChangeMessage;
import dcz.wyyx.com.room.im.message.QueueListMessage;
import dcz.wyyx.com.room.im.message.RoomEventMessage;
import dcz.wyyx.com.room.im.message.RoomMemberChangedMessage;
import dcz.wyyx.com.room.im.message.SlientMessage;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.task.role.Adminer;
import dcz.wyyx.com.room.task.role.Holder;
import dcz.wyyx.com.room.task.role.Owner;
import dcz.wyyx.com.room.task.role.Role;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.VoiceService;

/**
 * 当前房间: 房间服务器的请求 (成功码 1000), 聊天室消息, 语音; 把收到的房间事件交给 RoomEventListener
 */
public class RoomManager {
    private static final RoomManager instance = new RoomManager();
    /**
     * Main-thread handler for deferred voice callbacks and the speaker poll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sent with every server request; joinRoom sets it, and requests made before that carry
     * whatever this field holds.
     */
    public String phpToken;
    /**
     * Null outside a room; set only when both the server join and the IM join succeed, and cleared
     * by leaveRoom.
     */
    private DetailRoomInfo currentRoom;
    /**
     * While null, chat messages are buffered and most room events are dropped; leaveRoom resets
     * it.
     */
    private RoomEventListener listener;
    /**
     * Only set through setMibiNum; getUserMibi does not update it.
     */
    private int mibiNum;
    /**
     * Set by initRoomVoice and enableRoomChatVoice, and read back by isCurrentRoomVoiceEnable.
     */
    private boolean voiceEnable;

    public static RoomManager getInstance() {
        return instance;
    }

    /** 请求房间服务器, 把 data.result 交给回调; 非 1000 的应答码作为错误码 */
    private void post(String path, final ResultCallback<Object> callback, String... params) {
        // callback may be null for fire-and-forget calls; an HTTP failure of any kind is reported
        // as NETWORK_ERROR (-1).
        HttpUtils.headerPost(SealMicUrls.DOMAIN + path, BaseResult.class, new OnResponse<BaseResult>() {
            @Override
            public void onCancle() {
            }

            @Override
            public void onSuccess(BaseResult data) {
                if (callback == null) {
                    return;
                }
                if (data.code == 1000) {
                    // For example, code 1000 with data {result: {...}} passes the inner object;
                    // data that is not an object, or lacks result, passes null; code 2001 goes to
                    // onFail(2001).
                    callback.onSuccess(data.data instanceof JSONObject ? ((JSONObject) data.data).opt("result") : null);
                } else {
                    callback.onFail(data.code);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFail(ErrorCode.NETWORK_ERROR);
                }
            }
        }, phpToken, params);
    }

    /** 把成功与否交给一个 Boolean 回调 */
    private ResultCallback<Object> done(final ResultCallback<Boolean> callback) {
        // Drops the result value, keeping only success or the error code, and tolerates a null
        // callback.
        return new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        };
    }

    private String roomId() {
        // Outside a room, requests still go out, with an empty room id.
        return currentRoom == null ? "" : currentRoom.getRoomId();
    }

    public void joinRoom(String phpToken, final String roomId, String roomPwd, final ResultCallback<DetailRoomInfo> callback) {
        // Stored before post runs, because post sends this field.
        this.phpToken = phpToken;
        post(SealMicUrls.JOIN_ROOM, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                final DetailRoomInfo info = DetailRoomInfo.parse((JSONObject) result);
                // The IM join starts only after the server accepts, and its failure is reported as
                // IM_ERROR (4002).
                IMClient.getInstance().joinChatRoom(roomId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean joined) {
                        // Until this runs, onReceiveMessage drops every message, including those
                        // for this room.
                        currentRoom = info;
                        callback.onSuccess(info);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        callback.onFail(errorCode);
                    }
                });
            }

            @Override
            public void onFail(int errorCode) {
                callback.onFail(errorCode);
            }
        }, "chatRoomId", roomId, "pwd", roomPwd == null ? "" : roomPwd);
    }

    public DetailRoomInfo getCurrentRoomInfo() {
        return currentRoom;
    }

    public DetailRoomInfo getCurrentRoom() {
        return currentRoom;
    }

    /** 按当前用户在房间里的 roleType: 3 房主, 1 管理员, 2 主持, 其他为普通成员 */
    public Role getCurrentRole() {
        if (currentRoom == null) {
            return null;
        }
        // Needs the room's audienceResult, which parse leaves null if the server omitted it; a new
        // Role object is made on each call.
        switch (currentRoom.getAudienceResult().getRoleType()) {
            case 3:
                return new Owner();
            case 1:
                return new Adminer();
            case Holder.ROLE_TYPE:
                return new Holder();
            default:
                return new Role();
        }
    }

    public void getRoomDetailInfo(String roomId, final ResultCallback<DetailRoomInfo> callback) {
        post(SealMicUrls.ROOM_DETAIL, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Returns a fresh parse without replacing currentRoom.
                callback.onSuccess(DetailRoomInfo.parse((JSONObject) result));
            }

            @Override
            public void onFail(int errorCode) {
                // 房间已不在或自己已不在房间里
                if (errorCode == ErrorCode.ROOM_NOT_EXIST && listener != null) {
                    listener.onErrorLeaveRoom();
                }
                callback.onFail(errorCode);
            }
        }, "chatRoomId", roomId);
    }

    public void joinMic(int type, int position, String chatId, String targetChatId, ResultCallback<Boolean> callback) {
        // Like every mic call here, the room id comes from currentRoom and ints are sent as
        // decimal strings.
        post(SealMicUrls.JOIN_MIC, done(callback), "chatRoomId", roomId(), "type", String.valueOf(type),
                "position", String.valueOf(position), "chatId", chatId, "targetChatId", targetChatId);
    }

    public void leaveMic(int position, String targetChatId, ResultCallback<Boolean> callback) {
        post(SealMicUrls.LEAVE_MIC, done(callback), "chatRoomId", roomId(), "position", String.valueOf(position),
                "targetChatId", targetChatId);
    }

    public void slient(String chatId, String targetChatId, String position, ResultCallback<Boolean> callback) {
        post(SealMicUrls.SLIENT, done(callback), "chatRoomId", roomId(), "chatId", chatId,
                "targetChatId", targetChatId, "position", position);
    }

    /** cmd 是 MicBehaviorType 的序号 */
    public void controlMicPosition(int position, String targetChatId, int cmd, ResultCallback<Boolean> callback) {
        // For example, locking sends cmd 5, the ordinal of LockMic.
        post(SealMicUrls.CONTROL_MIC, done(callback), "chatRoomId", roomId(), "position", String.valueOf(position),
                "targetChatId", targetChatId, "cmd", String.valueOf(cmd));
    }

    public void leaveRoom(String chatId, String position, final ResultCallback<Boolean> callback) {
        // Captured before currentRoom is cleared below, since the IM and voice calls need it.
        final String roomId = roomId();
        // Local teardown does not wait for this reply: the IM room, voice, speaker poll, room and
        // listener are dropped right away, and the caller's callback fires when the reply comes.
        post(SealMicUrls.LEAVE_ROOM, done(callback), "chatRoomId", roomId, "chatId", chatId, "position", position);
        IMClient.getInstance().quitChatRoom(roomId);
        VoiceService.leave(roomId, currentRoom == null ? "" : currentRoom.getAudienceResult().getRongYunId());
        handler.removeCallbacks(speakReporter);
        currentRoom = null;
        listener = null;
    }

    public void sendChatRoomMessage(String text) {
        // Outside a room the text is dropped without any callback.
        if (currentRoom == null) {
            return;
        }
        IMClient.getInstance().sendMessage(currentRoom.getRoomId(),
                new CustomTextMessage(currentRoom.getAudienceResult(), text), new ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        // The sent message takes the same path as received chat, so it is shown or
                        // buffered.
                        onChatMessage(message);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        if (listener != null) {
                            // Reports with a null message, e.g. code 23408 when the user is
                            // silenced.
                            listener.onSendMessageError(null, errorCode);
                        }
                    }
                });
    }

    /**
     * Calls HttpUtils directly instead of post so the caller gets the whole SendGiftResult;
     * callback must be non-null, and network errors become NETWORK_ERROR.
     */
    public void sendGift(GiftResult.Gift gift, String num, String chatReceiverIds, final ResultCallback<SendGiftResult> callback) {
        HttpUtils.headerPost(SealMicUrls.DOMAIN + SealMicUrls.GIVE_GIFTS, SendGiftResult.class, new OnResponse<SendGiftResult>() {
            @Override
            public void onCancle() {
            }

            @Override
            public void onSuccess(SendGiftResult data) {
                if (data.code == 1000) {
                    callback.onSuccess(data);
                } else {
                    callback.onFail(data.code);
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onFail(ErrorCode.NETWORK_ERROR);
            }
        }, phpToken, "chatRoomId", roomId(), "giftId", String.valueOf(gift.id), "num", num, "chatReceiverIds", chatReceiverIds);
    }

    public void getUserMibi(OnResponse<MibiResult> callback) {
        // Hands the raw response to the caller; mibiNum is left unchanged.
        HttpUtils.headerPost(SealMicUrls.DOMAIN + SealMicUrls.GET_USERMIBI, MibiResult.class, callback, phpToken);
    }

    public int getMibiNum() {
        return mibiNum;
    }

    public void setMibiNum(int mibiNum) {
        this.mibiNum = mibiNum;
    }

    public void cleanTemporaryCharm(ResultCallback<Boolean> callback) {
        post(SealMicUrls.CLEAN_TEMPORARY_CHARM, done(callback), "chatRoomId", roomId());
    }

    /** 麦位上的用户 chatId */
    public List<String> getOnMicPositionUserList() {
        List<String> users = new ArrayList<>();
        if (currentRoom != null) {
            for (RoomMicPositionInfo info : currentRoom.getMicPositions()) {
                // Positions with a null or empty chatId are skipped; outside a room the list is
                // empty.
                if (!TextUtils.isEmpty(info.getChatId())) {
                    users.add(info.getChatId());
                }
            }
        }
        return users;
    }

    public void setCurrentRoomEventListener(RoomEventListener listener) {
        // Setting a listener stops buffering; messages already in the room's message list are not
        // replayed here.
        this.listener = listener;
    }

    private String voiceUser() {
        // Requires currentRoom and its audienceResult; every caller checks currentRoom first.
        return currentRoom.getAudienceResult().getRongYunId();
    }

    /** 加入房间的语音; 回调总在本方法返回之后 */
    public void initRoomVoice(final ResultCallback<Boolean> callback) {
        if (currentRoom == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // callback must be non-null; the failure is ROOM_NOT_JOIN_TO_ROOM (4001).
                    callback.onFail(ErrorCode.ROOM_NOT_JOIN_TO_ROOM);
                }
            });
            return;
        }
        VoiceService.join(roomId(), voiceUser());
        voiceEnable = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
            }
        });
        // Removing first keeps a single poll loop when this is called again; the first poll runs a
        // second later.
        handler.removeCallbacks(speakReporter);
        handler.postDelayed(speakReporter, 1000);
    }

    private final Runnable speakReporter = new Runnable() {
        @Override
        public void run() {
            // Returns without rescheduling, so the loop ends once the room is gone.
            if (currentRoom == null) {
                return;
            }
            List<String> speakers = VoiceService.speaking(roomId());
            // Listeners hear only non-empty speaker lists; the poll repeats every second either
            // way.
            if (listener != null && !speakers.isEmpty()) {
                listener.onRoomMicSpeak(speakers);
            }
            handler.postDelayed(this, 1000);
        }
    };

    private void voice(final ResultCallback<Boolean> callback) {
        // Joined state is sampled now but reported after this method returns, on the main thread;
        // the three voice toggles report this state, not whether the toggle itself took effect.
        final boolean joined = currentRoom != null && VoiceService.isJoined(roomId(), voiceUser());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed.
                if (callback == null) {
                    return;
                }
                if (joined) {
                    callback.onSuccess(true);
                } else {
                    callback.onFail(ErrorCode.VOICE_ERROR);
                }
            }
        });
    }

    /** 打开或关闭房间的声音 */
    public void enableRoomChatVoice(boolean enable, ResultCallback<Boolean> callback) {
        // Outside a room nothing changes and the callback fails with VOICE_ERROR.
        if (currentRoom != null) {
            voiceEnable = enable;
            VoiceService.setSoundOn(roomId(), voiceUser(), enable);
        }
        voice(callback);
    }

    public boolean isCurrentRoomVoiceEnable() {
        return voiceEnable;
    }

    public void startVoiceChat(ResultCallback<Boolean> callback) {
        if (currentRoom != null) {
            VoiceService.setPublishing(roomId(), voiceUser(), true);
        }
        voice(callback);
    }

    public void stopVoiceChat(ResultCallback<Boolean> callback) {
        if (currentRoom != null) {
            VoiceService.setPublishing(roomId(), voiceUser(), false);
        }
        voice(callback);
    }

    /** 打开或关闭自己的麦克风 */
    public void enableMic(boolean enable) {
        if (currentRoom != null) {
            // enable is inverted into a muted flag, so enableMic(false) mutes.
            VoiceService.setMicMuted(roomId(), voiceUser(), !enable);
        }
    }

    /** 界面打开前收到的聊天消息先存在房间里 */
    private void onChatMessage(Message message) {
        // With neither a listener nor a room, the message is dropped.
        if (listener != null) {
            listener.onMessageEvent(message);
        } else if (currentRoom != null) {
            currentRoom.getMessageList().add(message);
        }
    }

    /** IMClient 收到的当前聊天室的消息 */
    public void onReceiveMessage(Message message) {
        // Messages for any other room are ignored.
        if (currentRoom == null || !currentRoom.getRoomId().equals(message.getTargetId())) {
            return;
        }
        MessageContent content = message.getContent();
        // Needs audienceResult from the room's JSON.
        String myChatId = currentRoom.getAudienceResult().getChatId();
        if (content instanceof MicPositionChangeMessage) {
            MicPositionChangeMessage change = (MicPositionChangeMessage) content;
            // Room state is updated before the listener is told, so listener code reading
            // currentRoom sees the new mic layout.
            currentRoom.setMicPositions(change.getMicPositions());
            if (listener != null) {
                listener.onMicUpdate(change.getMicPositions(), change.getCmdTime());
                // 语音权限跟着麦位走
                if (myChatId.equals(change.getTargetChatId())) {
                    // The role comes from audienceResult's roleType, which this message does not
                    // change.
                    listener.onRoleChanged(getCurrentRole(), change.getBehaviorType());
                }
            }
            // Mic, gift and member messages also appear in chat, buffered if no listener is set.
            onChatMessage(message);
        } else if (content instanceof GiftMessage) {
            if (listener != null) {
                listener.onReceiveGift((GiftMessage) content);
            }
            onChatMessage(message);
        } else if (content instanceof RoomMemberChangedMessage) {
            currentRoom.setMemCount(((RoomMemberChangedMessage) content).getMemCount());
            if (listener != null) {
                listener.onRoomMemberChange(currentRoom.getMemCount());
            }
            onChatMessage(message);
        } else if (content instanceof SlientMessage) {
            // Only the user's own silent flag is set; this code never clears it.
            if (myChatId.equals(((SlientMessage) content).getTargetChatId())) {
                currentRoom.getAudienceResult().setSilent(true);
            }
            // Silence notices and room events do not enter the chat list.
            if (listener != null) {
                listener.onSlient((SlientMessage) content);
            }
        } else if (content instanceof RoomEventMessage) {
            onRoomEvent((RoomEventMessage) content, myChatId);
        } else {
            // Text and any other message type go to chat.
            onChatMessage(message);
        }
    }

    private void onRoomEvent(RoomEventMessage event, String myChatId) {
        String name = event.getName();
        // Charm and Background update the room before the listener check, so a listener set later
        // still reads current values; Charm data is read as a JSON array and Background data as a
        // number.
        if ("Charm".equals(name)) {
            currentRoom.setTemporaryCharmList(DetailRoomInfo.parseCharmList((JSONArray) event.getData()));
        } else if ("Background".equals(name)) {
            currentRoom.setBgId(((Number) event.getData()).intValue());
        }
        if (listener == null) {
            return;
        }
        if ("GenQueueList".equals(name) || "AuditionQueueList".equals(name)) {
            QueueListMessage queue = new QueueListMessage();
            // Queue data is passed in its string form for QueueListMessage to parse.
            queue.parseJson(String.valueOf(event.getData()));
            listener.onQueueChange(name, queue);
        } else if ("Charm".equals(name)) {
            listener.onCharmChange(currentRoom.getTemporaryCharmList());
        } else if ("TimerStart".equals(name)) {
            listener.startTimer();
        } else if ("TimerEnd".equals(name)) {
            listener.endTimer();
        } else if ("Background".equals(name)) {
            listener.onRoomBgChanged(currentRoom.getBgId());
        } else if ("KickOff".equals(name) && myChatId.equals(event.getData())) {
            listener.onKickOffRoom();
        } else if ("RoomDestroy".equals(name)) {
            listener.onRoomDestroy();
        } else if ("RoomOverTime".equals(name)) {
            listener.onRoomExistOverTimeLimit();
        } else if ("RoomDisable".equals(name)) {
            listener.onRoomDisable();
        }
    }
}
