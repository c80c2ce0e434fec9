/*
 * Holds one process-wide instance with the most recently opened conversation and the module that
 * receives page events. App reads the event module when it forwards messages.
 */
package com.belsara.rongyunmodule;

import com.belsara.rongyunmodule.model.ConversationModel;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

/**
 * 应用内共享: 最近打开的会话, 和接收页面事件的模块
 */
public class AppContext {
    private static final AppContext instance = new AppContext();
    private ConversationModel conversationModel;
    /**
     * Null until registerEventListener and again after unregisterEventListener, so readers must
     * check for null.
     */
    private UZModule eventListener;

    public static AppContext getInstance() {
        return instance;
    }

    public ConversationModel getConversationModel() {
        return conversationModel;
    }

    public void setConversationModel(ConversationModel conversationModel) {
        this.conversationModel = conversationModel;
    }

    public void registerEventListener(UZModule listener) {
        eventListener = listener;
    }

    public void unregisterEventListener() {
        eventListener = null;
    }

    public UZModule getEventListener() {
        return eventListener;
    }
}
