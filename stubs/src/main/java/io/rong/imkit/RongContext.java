/*
 * Stand-in for the RongCloud IM kit (see io.rong.imlib.MessageTag): the kit's event bus, which calls
 * a subscriber's onEventMainThread(<event type>) on the main thread, and the conversation templates
 * that give a conversation's title and portrait from the user cache.
 */
package io.rong.imkit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class RongContext {
    private static final RongContext instance = new RongContext();
    private final EventBus eventBus = new EventBus();

    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public ConversationTemplate getConversationTemplate(String conversationTypeName) {
        return new ConversationTemplate();
    }

    public static class ConversationTemplate {
        public String getTitle(String targetId) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
            return user == null ? targetId : user.getName();
        }

        public Uri getPortraitUri(String targetId) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
            return user == null ? null : user.getPortraitUri();
        }
    }

    public static class EventBus {
        private final List<Object> subscribers = new ArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        public synchronized void register(Object subscriber) {
            subscribers.add(subscriber);
        }

        public synchronized void unregister(Object subscriber) {
            subscribers.remove(subscriber);
        }

        public synchronized boolean isRegistered(Object subscriber) {
            return subscribers.contains(subscriber);
        }

        public synchronized void post(final Object event) {
            for (final Object subscriber : subscribers) {
                try {
                    // Only a public onEventMainThread taking exactly the event's class matches
                    // here, while the kit's greenrobot-style bus also delivers to handlers of the
                    // event's supertypes.
                    final Method method = subscriber.getClass().getMethod("onEventMainThread", event.getClass());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.invoke(subscriber, event);
                            } catch (Exception e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
                } catch (NoSuchMethodException e) {
                    // This subscriber takes no such event.
                }
            }
        }
    }
}
