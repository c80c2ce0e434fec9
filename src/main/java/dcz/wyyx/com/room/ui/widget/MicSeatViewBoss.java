/*
 * Overrides the mute-state hook of MicSeatView so a boss seat toggles its own mute icon, looked up
 * by id from the topmost view of the window's hierarchy rather than from inside this seat.
 */
package dcz.wyyx.com.room.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import dcz.wyyx.com.room.R;

public class MicSeatViewBoss extends MicSeatView {
    public MicSeatViewBoss(@NonNull Context context) {
        super(context);
    }

    public MicSeatViewBoss(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setMicMuteState(boolean isMute) {
        View rootView = getRootView();
        View muteIcon = rootView.findViewById(R.id.chatroom_item_iv_mic_mute_boss);
        if (muteIcon == null) {
            return;
        }
        if (isMute) {
            // Raised above its sibling views before being shown, so the icon is not drawn behind
            // other seat views.
            muteIcon.bringToFront();
            muteIcon.setVisibility(View.VISIBLE);
        } else {
            muteIcon.setVisibility(View.GONE);
        }
    }
}
