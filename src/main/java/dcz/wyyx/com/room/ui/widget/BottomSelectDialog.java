/*
 * Builds a bottom-anchored, full-width dialog of text rows, one per given string plus an optional
 * cancel row, and reports the index of the tapped row. The constructor is private, so instances
 * come only from Builder. Builder collects the items, the cancel flag and the listener before
 * build inflates the rows.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import dcz.wyyx.com.room.R;

import java.util.List;

/**
 * 底部选项列表, 点一项回调它的下标并关闭
 */
public class BottomSelectDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private BottomSelectDialog(Context context) {
        super(context, R.style.mo_chatroom_DialogNoTitle);
    }

    public static class Builder {
        private final Context context;
        private final List<String> items;
        private boolean hasCancel;
        private OnItemClickListener listener;

        public Builder(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        public Builder hasCancel(boolean hasCancel) {
            this.hasCancel = hasCancel;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSelectDialog build() {
            final BottomSelectDialog dialog = new BottomSelectDialog(context);
            LinearLayout list = (LinearLayout) View.inflate(context, R.layout.mo_mic_bottom_select_dialog, null);
            // With hasCancel the loop runs once more; for example, 3 items give rows 0 to 3, and
            // row 3 shows the cancel text.
            for (int i = 0; i < items.size() + (hasCancel ? 1 : 0); i++) {
                TextView item = (TextView) View.inflate(context, R.layout.mo_mic_bottom_select_item, null);
                // Copied into a final local so each click handler keeps its own row index.
                final int index = i;
                item.setText(i < items.size() ? items.get(i) : "取消");
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Every row dismisses the dialog, but only real item rows reach the
                        // listener; the cancel row just closes.
                        if (index < items.size() && listener != null) {
                            listener.onItemClick(index);
                        }
                    }
                });
                list.addView(item);
            }
            dialog.setContentView(list);
            Window window = dialog.getWindow();
            // The dialog sits at the bottom of the screen, stretched to full width and as tall as
            // its rows.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
