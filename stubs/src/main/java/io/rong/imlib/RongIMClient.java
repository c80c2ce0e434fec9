/*
 * Stand-in for the RongCloud IM SDK's client (see io.rong.imlib.MessageTag): one connection to the
 * in-memory cloud standin.ImCloud, with this device's conversations (kept from the messages sent
 * and received), blacklist and typing status. Callbacks run on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.TextMessage;
import standin.ImCloud;

public class RongIMClient {
    private static final String TYPING = "RC:TypSts";
    private static final RongIMClient instance = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static OnReceiveMessageListener receiveListener;
    private static TypingStatusListener typingListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private String userId;

    static {
        registerMessageType(TextMessage.class);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingListener = listener;
    }

    /**
     * Unlike the SDK, which can also fail a connection through onError, this stub calls only
     * onTokenIncorrect or onSuccess, and never fails for network reasons.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        final String user = ImCloud.userOf(token);
        instance.main.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onTokenIncorrect();
                    return;
                }
                // A new connection replaces the previous user's, with none of its messages or counts.
                if (instance.userId != null) {
                    ImCloud.disconnect(instance.userId);
                }
                instance.userId = user;
                instance.messages.clear();
                instance.unread.clear();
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

    public void logout() {
        ImCloud.disconnect(userId);
        userId = null;
    }

    private void deliver(String roomId, final String from, String tag, byte[] data, long time) {
        if (TYPING.equals(tag)) {
            typing(from, Collections.singletonList(new TypingStatus(from, new String(data))));
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    typing(from, Collections.<TypingStatus>emptyList());
                }
            }, 6000);
            return;
        }
        Class<? extends MessageContent> type = types.get(tag);
        if (type == null) {
            return;
        }
        Message message;
        try {
            message = Message.obtain(roomId == null ? from : roomId, roomId == null ? Conversation.ConversationType.PRIVATE
                    : Conversation.ConversationType.CHATROOM, type.getConstructor(byte[].class).newInstance((Object) data));
        } catch (Exception e) {
            throw new IllegalStateException("cannot decode " + tag, e);
        }
        message.setSenderUserId(from);
        message.setSentTime(time);
        if (roomId == null) {
            keep(message);
            Integer count = unread.get(from);
            unread.put(from, count == null ? 1 : count + 1);
        }
        // The kit caches an attached sender and tells its screens.
        if (message.getContent().getUserInfo() != null) {
            RongUserInfoManager.getInstance().setUserInfo(message.getContent().getUserInfo());
        }
        RongContext.getInstance().getEventBus().post(message);
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
    }

    private void typing(String from, Collection<TypingStatus> status) {
        if (typingListener != null) {
            typingListener.onTypingStatusChanged(Conversation.ConversationType.PRIVATE, from, status);
        }
    }

    private void keep(Message message) {
        String key = message.getTargetId();
        List<Message> list = messages.remove(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(message);
        // Re-inserted, so the map runs from the oldest conversation to the latest.
        messages.put(key, list);
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** The messages of a private conversation, oldest first. */
    public List<Message> getHistoryMessages(String targetId) {
        List<Message> list = messages.get(targetId);
        return list == null ? new ArrayList<Message>() : list;
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        final List<Conversation> list = new ArrayList<>();
        for (List<Message> conversation : messages.values()) {
            Message latest = conversation.get(conversation.size() - 1);
            Integer count = unread.get(latest.getTargetId());
            // The latest conversation first.
            list.add(0, new Conversation(latest, count == null ? 0 : count));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    /** The conversation's messages count as read. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        unread.remove(targetId);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        final boolean removed = messages.remove(targetId) != null;
        unread.remove(targetId);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(removed);
            }
        });
    }

    public void joinChatRoom(final String roomId, int defMessageCount, final OperationCallback callback) {
        // defMessageCount is ignored, so joining delivers no earlier chatroom messages, unlike the
        // SDK, which fetches recent messages by that count on joining.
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
        answer(callback, null);
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final ISendMessageCallback callback) {
        message.setSenderUserId(userId);
        callback.onAttached(message);
        // pushContent and pushData are ignored; the SDK uses them for the offline push
        // notification, and this stub sends none.
        byte[] data = message.getContent().encode();
        boolean sent = message.getConversationType() == Conversation.ConversationType.CHATROOM
                ? ImCloud.send(message.getTargetId(), userId, message.getObjectName(), data)
                : ImCloud.sendPrivate(message.getTargetId(), userId, message.getObjectName(), data);
        final ErrorCode error = sent ? null : message.getConversationType() == Conversation.ConversationType.CHATROOM
                ? ErrorCode.FORBIDDEN_IN_CHATROOM : ErrorCode.REJECTED_BY_BLACKLIST;
        if (sent && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            keep(message);
        }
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

    /** Tells the other side of a private conversation that this user is typing a message of that tag. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
        ImCloud.sendPrivate(targetId, userId, TYPING, typingContentType.getBytes());
    }

    public void addToBlacklist(String otherId, OperationCallback callback) {
        ImCloud.blacklist(userId).add(otherId);
        answer(callback, null);
    }

    public void removeFromBlacklist(String otherId, OperationCallback callback) {
        ImCloud.blacklist(userId).remove(otherId);
        answer(callback, null);
    }

    public void getBlacklist(final GetBlacklistCallback callback) {
        final String[] list = userId == null ? null : ImCloud.blacklist(userId).toArray(new String[0]);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (list == null) {
                    callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                } else {
                    callback.onSuccess(list);
                }
            }
        });
    }

    private void answer(final OperationCallback callback, final ErrorCode error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Only three of the SDK's many error codes exist here, so code naming any other constant will
     * not compile against this stub.
     */
    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002, "网络不可用"),
        REJECTED_BY_BLACKLIST(405, "已被对方加入黑名单"),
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

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class GetBlacklistCallback extends ResultCallback<String[]> {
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

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }
}
