/*
 * Wraps RongIMClient for one chat room at a time. init must run first: it registers the room
 * message types so incoming payloads decode into them, and installs a listener that routes
 * chat-room messages to RoomManager. Join, quit and send calls turn library results into
 * ResultCallback calls.
 */
package dcz.wyyx.com.room.im;

import android.content.Context;

import dcz.wyyx.com.room.constant.ErrorCode;
import dcz.wyyx.com.room.im.message.CustomTextMessage;
import dcz.wyyx.com.room.im.message.GiftMessage;
import dcz.wyyx.com.room.im.message.MicPositionChangeMessage;
import dcz.wyyx.com.room.im.message.RoomEventMessage;
import dcz.wyyx.com.room.im.message.RoomMemberChangedMessage;
import dcz.wyyx.com.room.im.message.SlientMessage;
import dcz.wyyx.com.room.im.message.WelcomeMessage;
import dcz.wyyx.com.room.task.ResultCallback;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.utils.ToastUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * 聊天室的 IM 通道: 注册房间消息类型, 加入退出聊天室, 发送消息, 把收到的聊天室消息交给 RoomManager
 */
public class IMClient {
    private static final IMClient instance = new IMClient();

    public static IMClient getInstance() {
        return instance;
    }

    /** 应用启动时调用 */
    public void init(Context context) {
        ToastUtils.init(context);
        // WelcomeMessage is not registered here; it is only built locally by createWelcomeMessage.
        RongIMClient.registerMessageType(CustomTextMessage.class);
        RongIMClient.registerMessageType(GiftMessage.class);
        RongIMClient.registerMessageType(SlientMessage.class);
        RongIMClient.registerMessageType(MicPositionChangeMessage.class);
        RongIMClient.registerMessageType(RoomMemberChangedMessage.class);
        RongIMClient.registerMessageType(RoomEventMessage.class);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // The returned boolean tells the library whether the message was handled; the
                // remaining-count argument is not used.
                return onReceiveMessage(message);
            }
        });
    }

    /** 聊天室消息交给房间, 返回是否已处理 */
    public boolean onReceiveMessage(Message message) {
        // Messages from other conversation types are left unhandled; RoomManager further drops
        // messages whose target is not the current room.
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            RoomManager.getInstance().onReceiveMessage(message);
            return true;
        }
        return false;
    }

    public void joinChatRoom(String roomId, final ResultCallback<Boolean> callback) {
        // callback must be non-null; every library error becomes IM_ERROR (4002), discarding the
        // library's own code.
        RongIMClient.getInstance().joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onFail(ErrorCode.IM_ERROR);
            }
        });
    }

    public void quitChatRoom(String roomId) {
        // Passes no callback, so the outcome of quitting is not reported.
        RongIMClient.getInstance().quitChatRoom(roomId, null);
    }

    public void sendMessage(String roomId, MessageContent content, final ResultCallback<Message> callback) {
        Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content);
        RongIMClient.getInstance().sendMessage(message, null, null, new RongIMClient.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Unlike joinChatRoom, the library's numeric code is passed through, e.g. 23408
                // when the user is silenced, which ErrorCode.getMessage knows.
                callback.onFail(errorCode.getValue());
            }
        });
    }

    /**
     * Builds the message without sending it, so only local lists ever see it.
     */
    public Message createWelcomeMessage(String roomId, String welcome) {
        return Message.obtain(roomId, Conversation.ConversationType.CHATROOM, new WelcomeMessage(welcome));
    }
}
