/*
 * A LinearLayout that marks itself clickable and sets an empty click listener when built, so taps
 * on it stop here and do nothing; the two shorter constructors pass null attributes and a zero
 * style down to the three-argument one.
 */
package dcz.wyyx.com.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ChatRoomView extends LinearLayout {

    public ChatRoomView(Context context) {
        this(context, null);
    }

    public ChatRoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Consume clicks so they don't pass through to views underneath
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
