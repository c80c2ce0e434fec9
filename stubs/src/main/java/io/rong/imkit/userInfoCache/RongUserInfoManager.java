/*
 * Stand-in for the RongCloud IM kit's user cache (see io.rong.imlib.MessageTag): a cache miss asks
 * the app's user info provider; every cached user is posted on the kit's event bus.
 */
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    RongIM.UserInfoProvider provider;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo user = cache.get(userId);
        if (user == null && provider != null) {
            user = provider.getUserInfo(userId);
            if (user != null) {
                setUserInfo(user);
            }
        }
        return user;
    }

    public void setUserInfo(UserInfo user) {
        cache.put(user.getUserId(), user);
        RongContext.getInstance().getEventBus().post(user);
    }

    public void setProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }
}
