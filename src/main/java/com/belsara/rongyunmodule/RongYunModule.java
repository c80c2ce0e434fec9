/*
 * Exposes chat, conversation, blacklist and voice-room operations to a web page. Each jsmethod_
 * method reads its arguments from the UZModuleContext and calls the Rong IM client, the room
 * manager or an HTTP helper. It replies through ACContext.success or error, mostly with a {code,
 * msg} object from getResult. Room state lives in roomView, chatRoomControl, roomName and
 * roomImgUrl: joinRoom fills the name and cover, joinChatRoom quits any open room before joining,
 * and startChatRoom builds the view. onBack, openChatRoom and closeChatRoom then hide, show or
 * tear down that view. jsmethod_updateUserInfo relies on the uid and token that jsmethod_connect
 * stores, so connect has to run first.
 */
package com.belsara.rongyunmodule;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.belsara.rongyunmodule.fakeserver.FakeServer;
import com.belsara.rongyunmodule.model.ConversationModel;
import com.belsara.rongyunmodule.model.UserInfoResult;
import com.belsara.rongyunmodule.utils.DateUtils;
import com.belsara.rongyunmodule.utils.HttpUtil;
import com.belsara.rongyunmodule.utils.SPUtils;
import com.belsara.rongyunmodule.utils.UserUtils;

import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.ui.ChatRoomControl;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.pushperm.ResultCallback;
import io.rong.pushperm.RongPushPremissionsCheckHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 此类为rong module, jsmethod_ 方法供网页调用
* */
public class RongYunModule extends UZModule {

    public static final String TAG = "RongYunModule";

    /**
     * Room layout that startChatRoom inserts into the window. onBack and openChatRoom read it;
     * closeChatRoom only clears chatRoomControl, so this field stays set after the room is quit.
     */
    private View roomView;
    //聊天室
    private ChatRoomControl chatRoomControl;
    //聊天室流名字
    private String roomName;
    //聊天室流封面
    private String roomImgUrl;

    public RongYunModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Asks the push-permission helper to check notification permissions for the given activity and
     * show its dialog. Each callback only writes a log line.
     */
    private void rongPushpermission(Activity activity){
        RongPushPremissionsCheckHelper.checkPermissionsAndShowDialog(activity, new ResultCallback() {
            @Override
            public void onAreadlyOpened(String s) {
                Log.i(TAG, "onAreadlyOpened: ");
            }

            @Override
            public boolean onBeforeShowDialog(String s) {
                Log.i(TAG, "onBeforeShowDialog: "+s);
                return false;
            }

            @Override
            public void onGoToSetting(String s) {
                Log.i(TAG, "onGoToSetting: "+s);
            }

            @Override
            public void onFailed(String s, FailedType failedType) {
                Log.i(TAG, "onFailed: ");
            }
        });
    }


    public void jsmethod_onBackPressed(UZModuleContext ACContext){


    }
    /**
     * 聊天室模块：点击进入聊天室
     *{
     *id:聊天室id,
     *roomType:聊天室类型,3V3,4V4,5V5,
     *roomCompere:主持人id,
     *roomName:聊天室名称,
     *roomDesc:聊天室描述,
     *roomPwd:聊天室密码,
     *roomImgUrl:聊天室封面,
     *welcome:欢迎词
     * }
     * @param ACContext
     */
    public void jsmethod_joinRoom(UZModuleContext ACContext) {
        Log.i(TAG, "jsmethod_joinRoom: "+ACContext.get().toString());
        // roomName and roomImgUrl go into fields so that onBack can report them later; roomType,
        // roomCompere, roomDesc and welcome are only logged.
        try {
            //id:聊天室id,
             String roomId = ACContext.optString("id");
            //roomType:聊天室类型,3V3,4V4,5V5,
             String roomType = ACContext.optString("roomType");
            //roomCompere:主持人id,
             String roomCompere = ACContext.optString("roomCompere");
            //roomName:聊天室名称,
              roomName = ACContext.optString("roomName");
            //roomDesc:聊天室描述,
             String roomDesc = ACContext.optString("roomDesc");
            //roomPwd:聊天室密码,
             String roomPwd = ACContext.optString("roomPwd");
            //roomImgUrl:聊天室封面,
              roomImgUrl = ACContext.optString("roomImgUrl");
            //welcome:欢迎词
             String welcome = ACContext.optString("welcome");

            // The page's answer comes from the callback inside joinChatRoom, not from this method;
            // an exception here is only printed and sends no answer.
            joinChatRoom(ACContext,roomId,roomPwd,roomImgUrl);
            Log.i(TAG, "jsmethod_joinRoom: "+
                    "roomid="+roomId+"   "+
                    "roomType="+roomType+"  "+
                    "roomCompere="+roomCompere+"  "+
                    "roomName="+roomName+"  "+
                    "roomDesc"+roomDesc+"  "+
                    "roomImagUrl="+roomImgUrl+"  "+
                    "welcome="+welcome);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**验证并加入聊天室
     * @param ACContext
     * @param roomId
     * @param roomPwd
     * @param roomImgUrl
     */
    private void joinChatRoom(final UZModuleContext ACContext, String roomId, String roomPwd, final String roomImgUrl) {

        // One reply object is shared by both callbacks: it gets code 1000 after a successful join
        // or -100 on failure.
        final JSONObject jsonObject = new JSONObject();
        // A room still open, shown or hidden, is quit before another join.
        if (chatRoomControl != null && chatRoomControl.getView() != null) {
            chatRoomControl.quiteRoom();
        }
        // Reads the token that jsmethod_connect saved with UserUtils.setToken; it is passed to
        // RoomManager as it is.
        String phpToken = UserUtils.getToken(ACContext.getContext());
        RoomManager.getInstance().joinRoom(phpToken, roomId, roomPwd, new dcz.wyyx.com.room.task.ResultCallback<DetailRoomInfo>() {
            @Override
            public void onSuccess(final DetailRoomInfo roomInfo) {
                Log.i(TAG, "onSuccess: " + roomInfo.toString());
                //开启直播间
                startChatRoom(ACContext, roomInfo,roomImgUrl);

                // The code 1000 reply follows the request to start the room, while the view itself
                // is created inside runOnUiThread.
                try {
                    jsonObject.put("code", 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "onSuccess:22222 " + jsonObject.toString());
                ACContext.success(jsonObject, true);
            }

            @Override
            public void onFail(int errCode) {
                Log.i(TAG, "onFail: " + errCode);
                try {
                    jsonObject.put("code", -100);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Failure also goes through success rather than error, so the page tells the two
                // outcomes apart only by the code field.
                ACContext.success(jsonObject, true);
            }
        });

    }

    /**
     * Builds the room UI on the UI thread: inflates the room layout, gives it with the room
     * details and cover to a new ChatRoomControl, and inserts it over the window with MATCH_PARENT
     * in both directions. The control keeps this module so it can reach the module's context.
     */
    public void startChatRoom(final UZModuleContext ACContext, final DetailRoomInfo roomInfo,final String roomImage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call inflates and inserts a new view; joinChatRoom has quit the previous room.
                roomView = activity().getLayoutInflater().inflate(dcz.wyyx.com.room.R.layout.mo_mic_room_view, null);
                chatRoomControl = new ChatRoomControl(RongYunModule.this, roomView, roomInfo,roomImage);
                insertViewToCurWindow(roomView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }



    /**
     * 聊天室模块：点击返回 隐藏聊天室
     * @param ACContext
     */
    public void jsmethod_onBack(UZModuleContext ACContext){
        JSONObject object = new JSONObject();
        // A visible room is hidden and reported by the "chat_room_onback" event with data 1;
        // otherwise, and once the room was quit and its view left the window, the callback gets
        // data 2, so only one of the two paths answers.
        if (roomView != null && roomView.getParent() != null && roomView.getVisibility() == View.VISIBLE){
            // GONE hides the view but keeps the room joined; openChatRoom makes it VISIBLE again.
            roomView.setVisibility(View.GONE);
            //返回给上一个页面所需要参数
            try {
                object.put("data",1);
                object.put("name",roomName);
                object.put("roomImg",roomImgUrl);
                // This branch answers through a page event rather than the callback, and the event
                // also carries the name and cover saved by joinRoom.
                sendEventToHtml5("chat_room_onback",object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {

            try {
                object.put("data",2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ACContext.success(object,true);
        }


    }

    /**
     * 再次打开聊天室
     * @param ACContext
     */
    public void jsmethod_openChatRoom(UZModuleContext ACContext){

        // The module's view and the control's view are checked separately because either may be
        // null, for example after closeChatRoom has cleared the control. No answer is sent to the
        // page.
        if (roomView != null){
            roomView.setVisibility(View.VISIBLE);
        }
        if (chatRoomControl != null){
            chatRoomControl.setViewVisible(View.VISIBLE);
        }


    }


    /**
     * 返回退出直播间标识 1000 已退出直播间  1001 仅隐藏直播间  1002 没有直播间
     * @param ACContext
     */
    public  void jsmethod_closeChatRoom(UZModuleContext ACContext){
        // Leaving a visible room takes two calls: the first hides it (1001), the second finds it
        // hidden, quits and drops the control (1000). Example: visible room gives 1001, then 1000,
        // then 1002 on a third call, because the control is now null.
        JSONObject object = new JSONObject();
        try {
            Log.i(TAG, "jsmethod_closeChatRoom: .......");
            if(chatRoomControl != null && chatRoomControl.getView() != null){
                View view = chatRoomControl.getView();
                if (view.getVisibility() == View.VISIBLE){
                    object.put("code",1001);
                    chatRoomControl.hideView();
                }else {
                    chatRoomControl.quiteRoom();
                    object.put("code",1000);
                    // With the control null, later onPause/onResume calls no longer touch the mic;
                    // roomView is left set.
                    chatRoomControl = null;
                }
                ACContext.success(object,true);
            }else {
                object.put("code",1002);
                ACContext.success(object,true);
            }
        } catch (JSONException e) {
            // Only a failing JSONObject.put lands here; the page then gets code -100 through
            // success.
            Log.e(TAG, e.getMessage());
            try {
                object.put("code",-100);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.i(TAG, "jsmethod_closeChatRoom: "+object.toString());
            ACContext.success(object,true);
        }


    }


    /**
     * Fetches the conversation list, fills each entry's title and portrait, and sends it as JSON
     * with a readable time added. It also registers this module on the Rong event bus so that
     * onEventMainThread receives UserInfo updates.
     */
    public void jsmethod_getConversationList(final UZModuleContext ACContext){
        // The isRegistered check stops repeated calls from registering the module twice.
        if (!RongContext.getInstance().getEventBus().isRegistered(this)) {
            RongContext.getInstance().getEventBus().register(this);
        }
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                try {
                    if(conversations != null) {
                        for (Conversation c : conversations) {
                                // Cached user info wins. Otherwise the conversation template for
                                // that conversation type supplies the title and portrait, and
                                // empty values leave the fields as they are.
                                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());

                                if (userInfo != null) {
                                    Log.i(TAG, "onSuccess: "+userInfo.getName()+"===="+userInfo.getPortraitUri());
                                    c.setConversationTitle(userInfo.getName());
                                    // A user with no portrait leaves the field unchanged.
                                    if (userInfo.getPortraitUri() != null) {
                                        c.setPortraitUrl(userInfo.getPortraitUri().toString());
                                    }
                                } else {
                                    String title = RongContext.getInstance().getConversationTemplate(c.getConversationType().getName()).getTitle(c.getTargetId());
                                    Uri portrait = RongContext.getInstance().getConversationTemplate(c.getConversationType().getName()).getPortraitUri(c.getTargetId());

                                    if (!TextUtils.isEmpty(title)) {
                                        c.setConversationTitle(title);
                                    }
                                    if (portrait != null && !TextUtils.isEmpty(portrait.toString())) {
                                        c.setPortraitUrl(portrait.toString());
                                    }
                                }
                        }
                    }
                    // A null or empty list keeps "[]", so the page gets code 0 with an empty list.
                    String data = "[]";
                    Gson gson = new Gson();
                    if (conversations != null && !conversations.isEmpty()){
                        Conversation conversation = conversations.get(0);
                        if (conversation != null){
                            // When the first conversation's title starts with "user<1", the page
                            // gets an empty list. A missing title does not match.
                            boolean user = conversation.getConversationTitle() != null && conversation.getConversationTitle().startsWith("user<1");
                            if (user){
                                conversations = new ArrayList<>();
                            }
                        }
                        // Gson writes each Conversation with its field names, which is why the
                        // loop below can read sentTime from the JSON.
                        data = gson.toJson(conversations);
                    }
                    JSONObject result = getResult(0, "success");
                    JSONArray list = new JSONArray(data);
                    // Adds sentTimeStr to each entry from DateUtils.getDatePoor; a missing
                    // sentTime is read as 0 and formatted as such.
                    for (int index = 0;index<list.length(); index++){
                        JSONObject obj = list.getJSONObject(index);
                        if (obj != null){
                            long sentTime = obj.optLong("sentTime", 0);
                            obj.put("sentTimeStr",DateUtils.getDatePoor(sentTime));
                        }
                    }
                    result.put("list", list);
                    Log.d(TAG, "onSuccess :"+result);
                    ACContext.success(result, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building the list, including JSON parsing, answers error
                    // with code -1.
                    ACContext.error(getResult(-1, "获取会话列表失败"), null, true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Client errors reach the page with the library's own code and message.
                Log.e(TAG, "onError code=" + errorCode.getValue() + ", msg" + errorCode.getMessage());
                ACContext.error(getResult(errorCode.getValue(), errorCode.getMessage()), null, true);
            }
        });
    }

    /**
     * targetId and an int type are required; a missing key makes getString or getInt throw
     * JSONException, and the page gets code -1.
     */
    public void jsmethod_removeConversation(final UZModuleContext ACContext){
        try {
            Log.d(TAG, "removeConversation param:" + ACContext.get().toString());
            String targetId = ACContext.get().getString("targetId");
            int type = ACContext.get().getInt("type");
            RongIM.getInstance().removeConversation(getConversationType(type), targetId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    ACContext.success(getResult(0, "success"), true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e(TAG, "onError code=" + errorCode.getValue() + ", msg" + errorCode.getMessage());
                    ACContext.error(getResult(errorCode.getValue(), errorCode.getMessage()), null, true);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "removeConversation 参数错误");
            ACContext.error(getResult(-1, "参数错误"), null, true);
        }
    }

    /**
     * Opens the conversation screen. Here a missing argument is only logged, and the page gets no
     * answer on success or on failure.
     */
    public void jsmethod_startConversation(final UZModuleContext ACContext){
        try {
            Log.d(TAG, "startConversation param:" + ACContext.get().toString());
            String targetId = ACContext.get().getString("targetId");
            String name = ACContext.get().getString("name");
            int type = ACContext.get().getInt("type");
            RongIM.getInstance().startConversation(context(), getConversationType(type), targetId, name);
        } catch (JSONException e) {
            Log.e(TAG, "startConversation 参数错误");
        }
    }

    /**
     * Reopens the conversation saved in AppContext's ConversationModel; nothing is sent to the
     * page in either case.
     */
    public void jsmethod_reStartConversation(final UZModuleContext ACContext){
        ConversationModel model = AppContext.getInstance().getConversationModel();
        if (model != null){
            RongIM.getInstance().startConversation(context(), getConversationType(model.getType()), model.getTargetId(), model.getName());
        }else {
            Log.e(TAG, "Save ConversationModel is null");
        }
    }

    /**
     * Maps the page's number to a conversation type by linear search over values(). A number that
     * no constant carries falls back to PRIVATE.
     */
    private Conversation.ConversationType getConversationType(int type){
        Conversation.ConversationType[] types = Conversation.ConversationType.values();
        for (Conversation.ConversationType conversationType : types){
            if (conversationType.getValue() == type){
                return conversationType;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }

    /**
     * Saves the uid, profile and page token through UserUtils and in the IM client's cache. It
     * then trades the page token for an IM token through FakeServer.getToken and passes that token
     * with ACContext to App.connect for the reply.
     */
    public void jsmethod_connect(final UZModuleContext ACContext){
        try {
            Log.d(TAG, "connect param:" + ACContext.get().toString());
            final String uid = ACContext.get().getString("uid");
            String name = ACContext.get().getString("name");
            String portraitUri = ACContext.get().getString("portraitUri");
            String token = ACContext.get().getString("token");
            UserInfo userInfo = new UserInfo(uid, name, Uri.parse(portraitUri));
            UserUtils.setUid(context(), uid);
            UserUtils.setUserInfo(context(), userInfo);
            UserUtils.setToken(context(), token);
            RongIM.getInstance().setCurrentUserInfo(userInfo);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
            // Attaches the current user's info to outgoing messages.
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            Log.i(TAG, "jsmethod_connect: "+token);
            FakeServer.getToken(token, new HttpUtil.OnResponse() {
                @Override
                public void onResponse(int code, String body) {
                    Log.e(TAG, "code="+code+", body="+body);
                    // Any status other than 200, or a body with no string token field, answers
                    // error code -1.
                    if (code == 200){
                        try {
                            JSONObject json = new JSONObject(body);
                            String token = json.getString("token");
                            UserUtils.setRongToken(context(), token);
                            Log.d(TAG, "Rong token:" + token);
                            App.connect(context(), token, ACContext);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ACContext.error(getResult(-1, "获取Token失败"), null, true);
                        }

                    }else {
                        ACContext.error(getResult(-1, "获取Token失败"), null, true);
                    }

                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "connect 参数错误");
            ACContext.error(getResult(-1, "参数错误"), null, true);
        }
    }

    /**
     * Logs out of the IM client and clears SPUtils storage; no answer is sent to the page.
     */
    public void jsmethod_logout(final UZModuleContext ACContext){
        RongIM.getInstance().logout();
        SPUtils.clear(context());
    }

    /**
     * Needs the uid and token that connect stored and returns silently without them. On HTTP 200
     * with result code 1000, it refreshes the IM user cache with serial_num, nickname and
     * header_img. Every other outcome is ignored, and the page never gets an answer.
     */
    public void jsmethod_updateUserInfo(UZModuleContext ACContext){
        Log.d(TAG, "jsmethod_updateUserInfo");
        String uid = UserUtils.getUid(context());
        String token = UserUtils.getToken(context());
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)){
            Log.e(TAG, "uid or token is null");
            return;
        }

        // The current IM user id is sent along with the stored uid and token.
        String currentId = RongIM.getInstance().getCurrentUserId();

        FakeServer.getUserInfo(uid, token, currentId, new HttpUtil.OnResponse() {
            @Override
            public void onResponse(int code, String body) {
                if (code == 200){
                    try {
                        UserInfoResult result = new UserInfoResult();
                        result.parseJson(new JSONObject(body));
                        if (result.code == 1000){
                            UserInfo userInfo = new UserInfo(result.serial_num, result.nickname, Uri.parse(result.header_img));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Null strings give an empty list. Example: ["a","b"] gives
     * {"code":0,"msg":"success","list":["a","b"]}.
     */
    public void jsmethod_getBlacklist(final UZModuleContext ACContext){
        RongIM.getInstance().getBlacklist(new RongIMClient.GetBlacklistCallback() {
            @Override
            public void onSuccess(String[] strings) {
                try {
                    String data = "[]";
                    Gson gson = new Gson();
                    if (strings != null){
                        data = gson.toJson(strings);
                    }
                    JSONObject result = getResult(0, "success");
                    JSONArray list = new JSONArray(data);
                    result.put("list", list);
                    Log.d(TAG, "onSuccess :"+result);
                    ACContext.success(result, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ACContext.error(getResult(-1, "获取黑名单失败"), null, true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "onError code=" + errorCode.getValue() + ", msg" + errorCode.getMessage());
                ACContext.error(getResult(errorCode.getValue(), errorCode.getMessage()), null, true);
            }
        });
    }

    /**
     * Same contract as addToBlacklist: userId is required, success gives code 0, client errors
     * pass their code through, and a missing userId gives -1.
     */
    public void jsmethod_removeFromBlacklist(final UZModuleContext ACContext){
        try {
            Log.d(TAG, "removeFromBlacklist param:" + ACContext.get().toString());
            String userId = ACContext.get().getString("userId");
            RongIM.getInstance().removeFromBlacklist(userId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    ACContext.success(getResult(0, "success"), true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e(TAG, "onError code=" + errorCode.getValue() + ", msg" + errorCode.getMessage());
                    ACContext.error(getResult(errorCode.getValue(), errorCode.getMessage()), null, true);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "removeFromBlacklist 参数错误");
            ACContext.error(getResult(-1, "参数错误"), null, true);
        }
    }

    public void jsmethod_addToBlacklist(final UZModuleContext ACContext){
        try {
            Log.d(TAG, "addToBlacklist param:" + ACContext.get().toString());
            String userId = ACContext.get().getString("userId");
            RongIM.getInstance().addToBlacklist(userId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    ACContext.success(getResult(0, "success"), true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e(TAG, "onError code=" + errorCode.getValue() + ", msg" + errorCode.getMessage());
                    ACContext.error(getResult(errorCode.getValue(), errorCode.getMessage()), null, true);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "addToBlacklist 参数错误");
            ACContext.error(getResult(-1, "参数错误"), null, true);
        }
    }
    /**
     * Builds the {code, msg} reply used by most methods; e.g. getResult(0, "success") gives
     * {"code":0,"msg":"success"}.
     */
    private JSONObject getResult(int code, String msg){
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Hands this module to AppContext as its event listener; the matching unregister call takes no
     * argument.
     */
    public void jsmethod_registerEventListener(final UZModuleContext ACContext){
        Log.d(TAG, "registerEventListener");
        AppContext.getInstance().registerEventListener(this);
    }

    public void jsmethod_unregisterEventListener(final UZModuleContext ACContext){
        Log.d(TAG, "unregisterEventListener");
        AppContext.getInstance().unregisterEventListener();
    }

    /**
     * The Rong event bus calls this on the main thread after getConversationList has registered
     * the module and a UserInfo is posted. It sends an empty receive_message event to the page.
     */
    public void onEventMainThread(UserInfo userInfo){
        Log.d(TAG, "update userInfo:"+userInfo.getName());

        JSONObject result = new JSONObject();
        sendEventToHtml5("receive_message", result);
    }


    public void jsmethod_onPause(UZModuleContext ACContext){
        Log.d(TAG, "jsmethod_onPause");
        // The mic is switched off only when the user has not muted it, so onResume does not turn
        // on a mic the user turned off.
        if (chatRoomControl != null && !chatRoomControl.isMuteMic()){
            RoomManager.getInstance().enableMic(false);
        }

    }

    public void jsmethod_onResume(final UZModuleContext ACContext){
        Log.d(TAG, "jsmethod_onResume");
        if (chatRoomControl != null && !chatRoomControl.isMuteMic()){
            RoomManager.getInstance().enableMic(true);
        }
    }




}
