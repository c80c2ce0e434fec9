/*
 * Binds gift banner rows from the list shared with GiftAnimControl, loading the sender avatar as a
 * circle, the gift image and the count drawn by NumUtils. The three mutators change that shared
 * list and send the matching single-item notification, which lets the RecyclerView's item animator
 * animate each insert, removal or change. Edits made to the list without going through these
 * methods send no notification.
 */
package dcz.wyyx.com.room.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apicloud.glide.Glide;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.im.message.GiftMessage;
import dcz.wyyx.com.room.ui.widget.GlideCircleTransform;
import dcz.wyyx.com.room.utils.NumUtils;

import java.util.ArrayList;

public class ChatRoomGiftAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Same reference the caller passed in, not a copy.
     */
    private ArrayList<GiftMessage> datas;
    private Context mContext;
    private LayoutInflater mInflater;

    public ChatRoomGiftAdapter(Context context, ArrayList<GiftMessage> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        datas = data;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.mo_mic_room_gift_item, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each bind takes the position's message fresh from the shared list, so a changeItem
        // followed by its notification shows the new model.
        GiftMessage giftMessage = datas.get(position);
        ImageView head = (ImageView) holder.getView(R.id.sender_head);
        ImageView gift = (ImageView) holder.getView(R.id.gift_icon);
        TextView sender = (TextView) holder.getView(R.id.sender_name);
        TextView receiver = (TextView) holder.getView(R.id.receiver_name);

        Glide.with(mContext)
                .load(giftMessage.getPortrait())
                .transform(new GlideCircleTransform(mContext))
                .into(head);
        Glide.with(mContext)
                .load(giftMessage.getGiftImage())
                .into(gift);
        sender.setText(giftMessage.getUserName());
        receiver.setText(giftMessage.getReceiverName());
        // A combo count of 0 falls back to the plain quantity. For example, num 5 with comboNum 0
        // draws 5, and comboNum 3 draws 3.
        if (giftMessage.getComboNum() == 0) {
            NumUtils.setImageNum(giftMessage.getNum(), (LinearLayout) holder.getView(R.id.gift_num), true);
        } else {
            NumUtils.setImageNum(giftMessage.getComboNum(), (LinearLayout) holder.getView(R.id.gift_num), true);
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void addItem(int postion, GiftMessage data) {
        // position equal to size is allowed and appends: with two rows, 2 appends and 3 is
        // ignored.
        if (postion >= 0 && postion <= datas.size()) {
            datas.add(postion, data);
            notifyItemInserted(postion);
        }
    }

    /**
     * Out-of-range positions, -1 for a row no longer listed among them, are ignored.
     */
    public void removeItem(int postion) {
        if (postion >= 0 && postion < datas.size()) {
            datas.remove(postion);
            notifyItemRemoved(postion);
        }
    }

    /**
     * Out-of-range positions are ignored.
     */
    public void changeItem(int postion, GiftMessage data) {
        if (postion >= 0 && postion < datas.size()) {
            datas.set(postion, data);
            notifyItemChanged(postion);
        }
    }

}
