/*
 * Pairs a chat id with an int value, as a plain mutable holder with no parsing or parceling of its
 * own.
 */
package dcz.wyyx.com.room.model;

public class CharmInfo {
    private String chatId;
    private int value;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
