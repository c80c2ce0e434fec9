/*
 * Stand-in for the RongCloud IM kit's user cache (see io.rong.imlib.MessageTag): a cache miss asks
 * the app's user info provider; a user new to the cache, or changed, is posted on the kit's event bus.
 */
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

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
        UserInfo cached = cache.put(user.getUserId(), user);
        if (cached == null || !Objects.equals(cached.getName(), user.getName())
                || !Objects.equals(cached.getPortraitUri(), user.getPortraitUri())) {
            RongContext.getInstance().getEventBus().post(user);
        }
    }

    public void setProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }
}
