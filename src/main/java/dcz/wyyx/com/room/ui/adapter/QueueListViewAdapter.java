/*
 * Shows the mic queue: each row has a 1-based place, a circular avatar, a sex symbol with age, a
 * nobility badge and an up-mic button. The button shows only when the current role has
 * room-setting permission. Whether it is enabled depends on the room type, the target seat
 * micPosition and, in room type 2, the queued user's sex. The room type is read once at
 * construction, while the role is read again on every bind. Rows come only from update, and button
 * taps pass the row's Info to OnMicClickListener.
 */
package dcz.wyyx.com.room.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apicloud.glide.Glide;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.constant.SexConstant;
import dcz.wyyx.com.room.im.message.QueueListMessage;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.task.role.Role;
import dcz.wyyx.com.room.ui.widget.GlideCircleTransform;
import dcz.wyyx.com.room.utils.Utils;

import java.util.ArrayList;

public class QueueListViewAdapter extends BaseAdapter {
    /**
     * The adapter's own list, filled by copying in update; it is never shared with the caller.
     */
    private ArrayList<QueueListMessage.Info> infos = new ArrayList<>();
    private Context mContext;
    private int micPosition;
    private int roomType;
    private OnMicClickListener listener;

    /**
     * roomType is read from the current room here only, so a later change to the room's type is
     * not shown by this instance.
     */
    public QueueListViewAdapter(Context context, int micPosition) {
        this.mContext = context;
        this.micPosition = micPosition;
        this.roomType = RoomManager.getInstance().getCurrentRoomInfo().getRoomType();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the Info; callers use their own data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.mo_mic_chatroom_queue_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.seq = (TextView) convertView.findViewById(R.id.queue_item_seq);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.queue_item_head_icon);
            viewHolder.age = (TextView) convertView.findViewById(R.id.queue_item_age);
            viewHolder.username = (TextView) convertView.findViewById(R.id.queue_item_username);
            viewHolder.grade = (TextView) convertView.findViewById(R.id.queue_item_grade);
            viewHolder.mic = (TextView) convertView.findViewById(R.id.queue_item_mic);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final QueueListMessage.Info info = infos.get(position);

        // Read on every bind, so a permission change shows after the next notifyDataSetChanged.
        Role role = RoomManager.getInstance().getCurrentRole();
        if (role.hasRoomSettingPermission()) {
            viewHolder.mic.setVisibility(View.VISIBLE);

            if (roomType == 2) {

                // micPosition -1 disables the button for everyone, whatever their sex.
                if (micPosition == -1) {
                    viewHolder.mic.setEnabled(false);
                    viewHolder.mic.setBackgroundResource(R.drawable.mo_queue_mic_disable_bg);

                } else if (micPosition == 1 || micPosition == 2 || micPosition == 5 || micPosition == 6) {
                    if (SexConstant.MALE.getSex().equals(info.sex)) {
                        viewHolder.mic.setEnabled(true);
                        viewHolder.mic.setBackgroundResource(R.drawable.mo_queue_mic_up_bg);

                    } else {
                        viewHolder.mic.setEnabled(false);
                        viewHolder.mic.setBackgroundResource(R.drawable.mo_queue_mic_disable_bg);

                    }

                } else {
                    if (SexConstant.FEMALE.getSex().equals(info.sex)) {
                        viewHolder.mic.setEnabled(true);
                        viewHolder.mic.setBackgroundResource(R.drawable.mo_queue_mic_up_bg);

                    } else {
                        viewHolder.mic.setEnabled(false);
                        viewHolder.mic.setBackgroundResource(R.drawable.mo_queue_mic_disable_bg);

                    }

                }

            } else {

                // Outside room type 2, any seat other than -1 enables the button for every row.
                if (micPosition == -1) {
                    viewHolder.mic.setEnabled(false);
                    viewHolder.mic.setBackgroundResource(R.drawable.mo_queue_mic_disable_bg);

                } else {
                    viewHolder.mic.setEnabled(true);
                    viewHolder.mic.setBackgroundResource(R.drawable.mo_queue_mic_up_bg);

                }
            }

        } else {

            viewHolder.mic.setVisibility(View.GONE);
        }

        // Places are shown starting from 1, so position 0 reads "1".
        viewHolder.seq.setText(String.valueOf(position + 1));

        Glide.with(mContext)
                .load(info.portrait)
                .transform(new GlideCircleTransform(mContext))
                .into(viewHolder.head);

        viewHolder.username.setText(info.name);

        // Any sex value that does not equal MALE's, null included, gets ♀.
        String s = SexConstant.MALE.getSex().equals(info.sex) ? "♂" : "♀";
        viewHolder.age.setText(s + info.age);
        viewHolder.grade.setBackgroundResource(Utils.getNobilityBg(info.nobilityLevel));
        // The badge background comes from the level, and the text joins name and level directly:
        // name "X" with level 3 reads "X3".
        viewHolder.grade.setText(info.nobilityName + info.nobilityLevel);

        // The listener is replaced on every bind and captures that bind's Info, so a recycled row
        // never reports the user it showed before.
        viewHolder.mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(info);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView seq;
        ImageView head;
        TextView age;
        TextView username;
        TextView grade;
        TextView mic;
    }

    /**
     * null leaves the rows unchanged, and an empty list clears them; the rows are copied, so later
     * edits to data are not shown.
     */
    public void update(ArrayList<QueueListMessage.Info> data) {
        if (data != null) {
            infos.clear();
            infos.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setOnMicClickListener(OnMicClickListener listener) {
        this.listener = listener;
    }

    public interface OnMicClickListener {
        void onClick(QueueListMessage.Info info);
    }
}
