/*
 * A full-width sheet anchored to the bottom of the chat page, with two buttons. One asks the IM
 * library to blacklist the target user and the other just closes. The blacklist call is
 * asynchronous and the dialog dismisses at once. On success a toast is shown and the host activity
 * is finished; on failure the library's message is shown in a toast. setActivity and setTargetId
 * must both be called before the button is tapped, because the click reads them.
 */
package com.belsara.rongyunmodule.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belsara.rongyunmodule.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 聊天页的更多操作: 把对方加入黑名单 (之后关闭聊天页), 取消
 */
public class BottomDialog extends Dialog {
    private Activity activity;
    private String targetId;

    public BottomDialog(Context context) {
        super(context, R.style.mo_chatroom_DialogNoTitle);
        setContentView(R.layout.mo_im_bottom_dialog);
        // Anchors the window to the bottom and stretches it to the screen width, with its height
        // following the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.bottom_dialog_blacklist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().addToBlacklist(targetId, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getContext(), "已加入黑名单", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(getContext(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                // Runs right after the request is sent, so the toast and finish happen with the
                // dialog already closed.
                dismiss();
            }
        });
        findViewById(R.id.bottom_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so both setters can be chained before show().
     */
    public BottomDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BottomDialog setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }
}
