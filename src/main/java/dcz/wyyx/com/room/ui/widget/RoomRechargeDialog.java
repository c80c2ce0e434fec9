/*
 * Shows a low-balance prompt with two buttons. Going to recharge sends a recharce event to the
 * HTML5 page and closes both this dialog and the given gift dialog, while cancel closes only this
 * one.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import dcz.wyyx.com.room.R;

/**
 * 余额不足: 去充值时通知页面并关闭礼物框
 */
public class RoomRechargeDialog extends Dialog {

    public RoomRechargeDialog(Context context, final UZModule uzModule, final BottomGiftDialog giftDialog) {
        super(context, R.style.mo_chatroom_DialogNoTitle);
        setContentView(R.layout.mo_mic_room_recharge_dialog);
        findViewById(R.id.recharge_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no data; the page is told first, then both dialogs are
                // dismissed.
                uzModule.sendEventToHtml5("recharce", null);
                dismiss();
                giftDialog.dismiss();
            }
        });
        findViewById(R.id.recharge_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
