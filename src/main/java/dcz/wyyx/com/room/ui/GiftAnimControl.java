/*
 * Shows at most three gift banners in a RecyclerView, folds a repeat of the same gift, sender chat
 * and receiver into its existing row, and drops each row about one second after its latest update.
 * showGift changes the list it shares with ChatRoomGiftAdapter only through the adapter, and it
 * schedules a RemoveTask on the Timer, keyed as "giftId:chatId:receiverId". When the task fires on
 * the Timer thread, it finds its row under the same lock and posts it to mHandler, which removes
 * the row on the Looper thread. mHandler binds to the Looper of the thread that builds the
 * instance. recycle ends the instance, because a cancelled Timer throws on later schedule calls,
 * so showGift must not follow it.
 */
package dcz.wyyx.com.room.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import dcz.wyyx.com.room.anim.GiftItemAnimator;
import dcz.wyyx.com.room.im.message.GiftMessage;
import dcz.wyyx.com.room.ui.adapter.ChatRoomGiftAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GiftAnimControl {
    /**
     * Upper bound on rows shown at once; a further distinct gift evicts the oldest row.
     */
    private static final int MAX = 3;
    private Timer timer = new Timer();
    /**
     * The same list object is handed to the adapter, so the adapter's addItem, removeItem and
     * changeItem are what change it.
     */
    private ArrayList<GiftMessage> mShowList = new ArrayList<>(MAX);
    /**
     * Holds at most one pending removal per row key, so a repeat can cancel the countdown it
     * replaces.
     */
    private HashMap<String, TimerTask> tasks = new HashMap<>(MAX);
    private ChatRoomGiftAdapter mAdapter;
    private Context mContext;
    private RecyclerView mRecyclerView;

    public GiftAnimControl(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
        mAdapter = new ChatRoomGiftAdapter(mContext, mShowList);
        mRecyclerView.setAdapter(mAdapter);
        GiftItemAnimator animator = new GiftItemAnimator();
        mRecyclerView.setItemAnimator(animator);
    }

    /**
     * The caller's model is stamped with the current time, and that time decides eviction later.
     * For example, with rows A(100), B(200) and C(150) full, a new distinct D evicts A at index 0
     * and takes its place.
     */
    public synchronized void showGift(GiftMessage model) {
        model.setStartTime(System.currentTimeMillis());
        int index = -1;
        for (int i = 0; i < mShowList.size(); i++) {
            // A row matches only when chat id, receiver id and gift id all agree; anything else
            // counts as a new gift.
            if (mShowList.get(i).getChatId().equals(model.getChatId())
                    && mShowList.get(i).getChatReceiverId().equals(model.getChatReceiverId())
                    && mShowList.get(i).getGiftId() == model.getGiftId()) {
                index = i;
                String key = model.getGiftId() + ":" + model.getChatId() + ":" + model.getChatReceiverId();

                // Cancelling the old task restarts the one-second countdown, so a row stays up
                // while repeats keep arriving within a second of each other.
                TimerTask removeTask = tasks.remove(key);
                if (removeTask != null) {
                    removeTask.cancel();
                }

                // The new model object replaces the old one, so the row rebinds with the latest
                // count and start time.
                mAdapter.changeItem(i, model);
                TimerTask task = new RemoveTask(model);

                timer.schedule(task, 1000);
                tasks.put(key, task);
                break;
            }
        }
        if (index == -1) {
            if (mShowList.size() < MAX) {
                mAdapter.addItem(mShowList.size(), model);
                String key = model.getGiftId() + ":" + model.getChatId() + ":" + model.getChatReceiverId();
                TimerTask task = new RemoveTask(model);
                timer.schedule(task, 1000);
                tasks.put(key, task);
            } else {
                // Linear scan for the smallest start time; because the comparison is strict, a tie
                // keeps the lower index.
                int min = 0;
                long startTime = mShowList.get(0).getStartTime();
                for (int i = 1; i < mShowList.size(); i++) {
                    if (mShowList.get(i).getStartTime() < startTime) {
                        min = i;
                        startTime = mShowList.get(i).getStartTime();
                    }
                }

                GiftMessage removeModel = mShowList.get(min);
                // The evicted row's pending task is cancelled as well; otherwise it would still
                // fire, although it would find no matching row.
                mAdapter.removeItem(min);
                String removeKey = removeModel.getGiftId() + ":" + removeModel.getChatId() + ":" + removeModel.getChatReceiverId();
                TimerTask removeTask = tasks.remove(removeKey);
                if (removeTask != null) {
                    removeTask.cancel();
                }

                // The new gift goes into the evicted slot, so the other rows keep their places.
                mAdapter.addItem(min, model);
                String key = model.getGiftId() + ":" + model.getChatId() + ":" + model.getChatReceiverId();
                TimerTask task = new RemoveTask(model);
                timer.schedule(task, 1000);
                tasks.put(key, task);
            }
        }
    }

    public synchronized void recycle() {
        timer.cancel();
        tasks.clear();
        mHandler.removeMessages(0);
    }

    private class RemoveTask extends TimerTask {
        private GiftMessage gift;

        public RemoveTask(GiftMessage gift) {
            this.gift = gift;
        }

        /**
         * Runs on the Timer thread, so the list is only read here, under the same lock as
         * showGift, and the removal is posted to the main thread through mHandler.
         */
        @Override
        public void run() {
            synchronized (GiftAnimControl.this) {
                int postion = -1;
                for (int i = 0; i < mShowList.size(); i++) {
                    GiftMessage model = mShowList.get(i);
                    if (model.getChatId().equals(gift.getChatId())
                            && model.getChatReceiverId().equals(gift.getChatReceiverId())
                            && model.getGiftId() == gift.getGiftId()) {
                        // Without a break, the last matching index wins; showGift keeps keys
                        // unique, so normally there is only one.
                        postion = i;
                    }
                }

                if (postion != -1) {
                    String key = gift.getGiftId() + ":" + gift.getChatId() + ":" + gift.getChatReceiverId();
                    // The key is dropped here, under the lock, so a repeat arriving after this
                    // point schedules a fresh task instead of cancelling a spent one.
                    tasks.remove(key);

                    // The row itself is posted and looked up again when the message is handled,
                    // as the list may change before that.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = mShowList.get(postion);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                synchronized (GiftAnimControl.this) {
                    // When the posted object is no longer listed (replaced by changeItem or
                    // evicted), indexOf gives -1 and removeItem does nothing.
                    int postion = mShowList.indexOf(msg.obj);
                    mAdapter.removeItem(postion);
                }
            }
        }
    };
}
