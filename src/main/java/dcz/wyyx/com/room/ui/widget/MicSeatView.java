/*
 * Draws one mic seat and keeps the RoomMicPositionInfo it last showed. updateMicState is the
 * single place the display changes. It switches between the empty or locked look and a user's
 * portrait, name and charm, and it sets the mute icon. Taps on the avatar report the position of
 * the info held at tap time, so the listener sees the latest update.
 */
package dcz.wyyx.com.room.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apicloud.glide.Glide;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.model.MicState;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.utils.Utils;

/**
 * 一个麦位: 头像 (空麦, 锁麦, 或用户头像), 名字, 魅力值, 禁麦标记, 说话时的波纹
 */
public class MicSeatView extends LinearLayout {
    private ImageView avatar;
    private ImageView muteIcon;
    private TextView nameTv;
    private TextView charmTv;
    /**
     * Starts as a blank info, so a tap before any update reads an object rather than null.
     */
    private RoomMicPositionInfo micInfo = new RoomMicPositionInfo();
    private OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }

    public MicSeatView(@NonNull Context context) {
        this(context, null);
    }

    public MicSeatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The layout is inflated into this view itself, so the child lookups below find its views.
        LayoutInflater.from(context).inflate(R.layout.mo_mic_seat_view, this, true);
        avatar = (ImageView) findViewById(R.id.mic_seat_iv_avatar);
        muteIcon = (ImageView) findViewById(R.id.mic_seat_iv_mute);
        nameTv = (TextView) findViewById(R.id.mic_seat_tv_name);
        charmTv = (TextView) findViewById(R.id.mic_seat_tv_charm);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(v, micInfo.getPosition());
                }
            }
        });
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
    }

    /** 空的麦位 */
    public void init(int position) {
        RoomMicPositionInfo info = new RoomMicPositionInfo();
        // A new info with just the position set, shown through the same path as live seat data.
        info.setPosition(position);
        updateMicState(info);
    }

    public RoomMicPositionInfo getMicInfo() {
        return micInfo;
    }

    public void updateMicState(RoomMicPositionInfo info) {
        micInfo = info;
        boolean empty = TextUtils.isEmpty(info.getChatId());
        if (empty) {
            avatar.setImageResource(MicState.isState(info.getState(), MicState.Locked)
                    ? R.drawable.mo_mic_seat_locked : R.drawable.mo_mic_seat_empty);
            // Position 0 is labeled as the host seat and others by number; for example, empty
            // position 3 shows 3号麦.
            nameTv.setText(info.getPosition() == 0 ? "主持" : info.getPosition() + "号麦");
            charmTv.setVisibility(GONE);
        } else {
            // A default user image shows first and stays if there is no portrait URL; otherwise
            // Glide replaces it with a circular portrait.
            avatar.setImageResource(R.drawable.mo_mic_seat_user);
            if (!TextUtils.isEmpty(info.getYunPortrait())) {
                Glide.with(getContext()).load(info.getYunPortrait()).transform(new GlideCircleTransform(getContext())).into(avatar);
            }
            nameTv.setText(info.getNickName());
            charmTv.setVisibility(VISIBLE);
            // An empty charm value counts as 0; a non-numeric one makes parseInt throw.
            updateCharm(TextUtils.isEmpty(info.getCharmValue()) ? 0 : Integer.parseInt(info.getCharmValue()));
        }
        // Runs for empty and occupied seats alike, so a forbidden seat shows the mute icon either
        // way.
        setMicMuteState(MicState.isState(info.getState(), MicState.Forbidden));
    }

    public void updateCharm(int charm) {
        charmTv.setText(Utils.getShowCharm(charm));
    }

    /** 说话时头像跳动一次 */
    public void startRipple() {
        AnimatorSet ripple = new AnimatorSet();
        // Both axes grow to 115 percent and back within 600 ms.
        ripple.playTogether(ObjectAnimator.ofFloat(avatar, "scaleX", 1f, 1.15f, 1f),
                ObjectAnimator.ofFloat(avatar, "scaleY", 1f, 1.15f, 1f));
        ripple.setDuration(600);
        ripple.start();
    }

    protected void setMicMuteState(boolean isMute) {
        muteIcon.setVisibility(isMute ? VISIBLE : GONE);
    }
}
