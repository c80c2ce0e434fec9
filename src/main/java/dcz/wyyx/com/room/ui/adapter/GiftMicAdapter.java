/*
 * Lists mic seats, each with a circular avatar and a seat label, and paints a highlight on every
 * seat whose model reports isSelectGift. Because selection lives in the RoomMicPositionInfo
 * objects, the caller toggles them and then notifies the adapter. A tap on a row goes to a plain
 * AdapterView.OnItemClickListener. isSelectedAll is a flag that callers store and read through its
 * getter and setter.
 */
package dcz.wyyx.com.room.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apicloud.glide.Glide;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.ui.widget.GlideCircleTransform;

import java.util.List;

public class GiftMicAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Caller's list, kept by reference, so changes to it show after a notify.
     */
    private List<RoomMicPositionInfo> datas;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isInited = false;
    private AdapterView.OnItemClickListener onItemClickListener;
    private boolean isSelectedAll = false;

    public GiftMicAdapter(Context context, List<RoomMicPositionInfo> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        datas = data;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.mo_mic_gift_mic_item, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        RoomMicPositionInfo info = datas.get(position);

        ImageView head = (ImageView) holder.getView(R.id.head);
        TextView tag = (TextView) holder.getView(R.id.tag);
        RelativeLayout root = (RelativeLayout) holder.getView(R.id.root);

        // Both branches run so that a recycled row drops a highlight belonging to another seat.
        if (info.isSelectGift()) {
            root.setBackgroundResource(R.drawable.shape_bg_gift);
        } else {
            root.setBackgroundColor(Color.TRANSPARENT);
        }

        Glide.with(mContext)
                .load(info.getYunPortrait())
                .transform(new GlideCircleTransform(mContext))
                .into(head);
        // Seat 0 gets its own fixed label; any other seat gets "麦" followed by its number, so seat
        // 3 reads 麦3.
        if (info.getPosition() == 0) {
            tag.setText("主持");
        } else {
            tag.setText("麦" + info.getPosition());
        }

        // A new listener replaces the old one on every bind. It passes null as the parent and the
        // bound position as both position and id.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, holder.getConvertView(), position, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public boolean getSelectedAll() {
        return this.isSelectedAll;
    }

    public void setSelectedAll(boolean selected) {
        this.isSelectedAll = selected;
    }
}
