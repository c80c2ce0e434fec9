/*
 * Stand-in for the RongCloud IM SDK (see io.rong.imlib.MessageTag): conversation types.
 */
package io.rong.imlib.model;

/**
 * The SDK's Conversation has getters for the sender, object name, sent time and portrait; this
 * stub stores those values but has no getters for them.
 */
public class Conversation {
    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private String senderUserId;
    private String objectName;
    private long sentTime;
    private int unreadMessageCount;

    /** The conversation with its latest message; unread counts up for received messages. */
    public Conversation(Message latest, int unreadMessageCount) {
        conversationType = latest.getConversationType();
        targetId = latest.getTargetId();
        senderUserId = latest.getSenderUserId();
        objectName = latest.getObjectName();
        sentTime = latest.getSentTime();
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
