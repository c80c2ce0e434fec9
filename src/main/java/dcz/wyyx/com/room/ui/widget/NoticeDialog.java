/*
 * A confirm dialog whose two buttons both call one handler, telling it whether confirm was
 * pressed; the setters return the dialog for chaining.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dcz.wyyx.com.room.R;

/**
 * 确认框: 内容和 确定 / 取消
 */
public class NoticeDialog extends Dialog {
    private OnCloseListener listener;

    public interface OnCloseListener {
        void onClick(android.app.Dialog dialog, boolean confirm);
    }

    public NoticeDialog(Context context) {
        super(context, R.style.mo_chatroom_DialogNoTitle);
        // The layout is set before the button lookups so that findViewById can find them.
        setContentView(R.layout.mo_mic_notice_dialog);
        findViewById(R.id.notice_dialog_confirm).setOnClickListener(close(true));
        findViewById(R.id.notice_dialog_cancel).setOnClickListener(close(false));
    }

    private View.OnClickListener close(final boolean confirm) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, closing is up to the listener, which receives the dialog;
                // without one, either button just dismisses.
                if (listener != null) {
                    listener.onClick(NoticeDialog.this, confirm);
                } else {
                    dismiss();
                }
            }
        };
    }

    public NoticeDialog setContent(String content) {
        ((TextView) findViewById(R.id.notice_dialog_content)).setText(content);
        return this;
    }

    public NoticeDialog setListener(OnCloseListener listener) {
        this.listener = listener;
        return this;
    }
}
