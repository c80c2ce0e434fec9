/*
 * Stand-in for the RongCloud IM SDK's client (see io.rong.imlib.MessageTag): one connection to the
 * in-memory cloud standin.ImCloud. Callbacks run on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import standin.ImCloud;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static OnReceiveMessageListener receiveListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String userId;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void connect(final String token, final ConnectCallback callback) {
        final String user = ImCloud.userOf(token);
        instance.main.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onTokenIncorrect();
                    return;
                }
                instance.userId = user;
                ImCloud.connect(user, new ImCloud.Receiver() {
                    @Override
                    public void onReceive(final String roomId, final String from, final String tag, final byte[] data, final long time) {
                        instance.main.post(new Runnable() {
                            @Override
                            public void run() {
                                instance.deliver(roomId, from, tag, data, time);
                            }
                        });
                    }
                });
                callback.onSuccess(user);
            }
        });
    }

    private void deliver(String roomId, String from, String tag, byte[] data, long time) {
        Class<? extends MessageContent> type = types.get(tag);
        if (type == null || receiveListener == null) {
            return;
        }
        try {
            Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM,
                    type.getConstructor(byte[].class).newInstance((Object) data));
            message.setSenderUserId(from);
            message.setSentTime(time);
            receiveListener.onReceived(message, 0);
        } catch (Exception e) {
            throw new IllegalStateException("cannot decode " + tag, e);
        }
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void joinChatRoom(final String roomId, int defMessageCount, final OperationCallback callback) {
        final boolean joined = userId != null && ImCloud.join(roomId, userId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (joined) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    public void quitChatRoom(String roomId, final OperationCallback callback) {
        ImCloud.quit(roomId, userId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final ISendMessageCallback callback) {
        message.setSenderUserId(userId);
        callback.onAttached(message);
        final ErrorCode error = ImCloud.send(message.getTargetId(), userId, message.getObjectName(),
                message.getContent().encode()) ? null : ErrorCode.FORBIDDEN_IN_CHATROOM;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            }
        });
    }

    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002, "网络不可用"),
        FORBIDDEN_IN_CHATROOM(23408, "在聊天室中已被禁言");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
