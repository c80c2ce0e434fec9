/*
 * A plain holder for one conversation, with no validation; AppContext keeps the one opened most
 * recently.
 */
package com.belsara.rongyunmodule.model;

/**
 * 一个会话: 类型 (ConversationType 的值), 对方 id, 标题
 */
public class ConversationModel {
    private int type;
    private String targetId;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
