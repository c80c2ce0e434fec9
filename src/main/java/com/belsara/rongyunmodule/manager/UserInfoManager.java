/*
 * Looks up chat user profiles. Call init once before getInstance. getUserInfo only starts a
 * request with the stored uid and token. onResponse later parses the answer and pushes the profile
 * into RongIM's user info cache.
 */
package com.belsara.rongyunmodule.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belsara.rongyunmodule.fakeserver.FakeServer;
import com.belsara.rongyunmodule.model.UserInfoResult;
import com.belsara.rongyunmodule.utils.HttpUtil;
import com.belsara.rongyunmodule.utils.UserUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager implements HttpUtil.OnResponse {

    private final String TAG = getClass().getSimpleName();
    private final Context mContext;

    private static UserInfoManager sInstance;

    /**
     * Returns null until init has run.
     */
    public static UserInfoManager getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance = new UserInfoManager(context);
    }

    private UserInfoManager(Context context) {
        mContext = context;
    }

    /**
     * Always returns null. Any profile found reaches RongIM through onResponse, not through this
     * return value.
     */
    public UserInfo getUserInfo(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            String uid = UserUtils.getUid(mContext);
            String token = UserUtils.getToken(mContext);
            // When the stored uid or token is empty, no request is sent.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                FakeServer.getUserInfo(uid, token, userId, this);
            }
        }
        return null;
    }

    @Override
    public void onResponse(int code, String response) {
        // Only an HTTP 200 answer is handled.
        if(code == 200) {
            try {
                UserInfoResult result = new UserInfoResult();
                result.parseJson(new JSONObject(response));
                // Only a body code of 1000 is used. Other codes are dropped without notice.
                if (result.code == 1000) {
                    // serial_num becomes the user id and header_img the portrait Uri.
                    UserInfo userInfo = new UserInfo(result.serial_num, result.nickname, Uri.parse(result.header_img));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            } catch (JSONException e) {
                // A body that is not valid JSON is only logged.
                e.printStackTrace();
            }
        }
    }
}
