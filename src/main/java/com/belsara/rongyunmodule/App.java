/*
 * Sets up the app-wide IM hooks at process start and offers a token login for the page module.
 * onCreate prepares UserInfoManager, lets the IM library look up user profiles through it,
 * initialises IMClient and installs one receive listener. IMClient sees each incoming message
 * first, and only messages it does not claim are forwarded to whichever module AppContext holds.
 * connect reports the login outcome through the module context as a JSON object with code, msg and
 * userId.
 */
package com.belsara.rongyunmodule;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.belsara.rongyunmodule.manager.UserInfoManager;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import dcz.wyyx.com.room.im.IMClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用启动: IM 的用户信息来源, 聊天室的消息类型, 收到的私聊消息转给页面 (receive_message)
 */
public class App extends Application {
    private static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before the provider is registered, because the provider calls getInstance on
        // every lookup.
        UserInfoManager.init(this);
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return UserInfoManager.getInstance().getUserInfo(userId);
            }
        }, true);
        IMClient.getInstance().init(this);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // A true result means IMClient handled the message itself, so it is not forwarded
                // to the page.
                if (IMClient.getInstance().onReceiveMessage(message)) {
                    return true;
                }
                // Null when no module has registered; the message is then not forwarded but is
                // still reported as handled.
                UZModule listener = AppContext.getInstance().getEventListener();
                if (listener != null) {
                    try {
                        // type is the conversation type's numeric value, the same kind of value
                        // ConversationModel stores.
                        listener.sendEventToHtml5("receive_message", new JSONObject()
                                .put("targetId", message.getTargetId())
                                .put("type", message.getConversationType().getValue())
                                .put("sentTime", message.getSentTime()));
                    } catch (JSONException e) {
                        Log.i(TAG, "receive_message", e);
                    }
                }
                return true;
            }
        });
    }

    /** 用 IM token 登录, 结果答给页面 */
    public static void connect(Context context, String token, final UZModuleContext ACContext) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // code 0 marks success, and userId is the IM user id the library returned.
                ACContext.success(result(0, "success", userId), true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The IM library's own error code and message are passed through; -1 is used only
                // for a rejected token.
                ACContext.error(result(errorCode.getValue(), errorCode.getMessage(), null), null, true);
            }

            @Override
            public void onTokenIncorrect() {
                ACContext.error(result(-1, "Token错误", null), null, true);
            }
        });
    }

    /**
     * With a null userId, JSONObject.put removes the key, so error results carry only code and
     * msg.
     */
    private static JSONObject result(int code, String msg, String userId) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code).put("msg", msg).put("userId", userId);
        } catch (JSONException e) {
            Log.i(TAG, "result", e);
        }
        return result;
    }
}
