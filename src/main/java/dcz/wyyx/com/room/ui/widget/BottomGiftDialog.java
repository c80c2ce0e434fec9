/*
 * A bottom-anchored dialog for sending a gift to one or more users on mic positions. The
 * constructor builds the recipient list and the count options, and onCreate then wires the
 * recipient strip, the gift pager, the count popup, the recharge link and the send button. Sending
 * collects the selected chat ids and checks the cached balance against count × price × recipients,
 * opening a recharge dialog when it is short and otherwise calling RoomManager.sendGift. reset and
 * updateMicPositionInfo let the caller reuse one instance; both use the adapter created in
 * initView, so they must run only after the dialog has been created.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.http.interfaces.OnResponse;
import dcz.wyyx.com.room.http.result.GiftResult;
import dcz.wyyx.com.room.http.result.MibiResult;
import dcz.wyyx.com.room.http.result.SendGiftResult;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.model.UserInfo;
import dcz.wyyx.com.room.task.ResultCallback;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.ui.adapter.GiftCountListViewAdapter;
import dcz.wyyx.com.room.ui.adapter.GiftMicAdapter;
import dcz.wyyx.com.room.ui.adapter.GiftViewPagerAdapter;
import dcz.wyyx.com.room.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomGiftDialog extends Dialog {

    private final String TAG = getClass().getSimpleName();

    private Context context;
    private UZModule uzModule;

    /**
     * Count choices as strings, filled once by initData in ascending order; reset puts index 0
     * ("1") back into the count label.
     */
    private List<String> data;
    private ListView giftCountListView;
    private PopupWindow popupWindow;

    /**
     * The same list instance is handed to GiftMicAdapter, so it is only mutated in place (clear
     * and add) and then refreshed with notify calls; replacing the field would leave the adapter
     * on a stale list.
     */
    private List<RoomMicPositionInfo> micInfoList = new ArrayList<>();
    private RecyclerView giftMicList;
    private ViewPager gift_viewPager;
    private ViewPagerIndicator viewPagerIndicator;
    private TextView gift_tv_recahrge;
    /**
     * Created on the first shortfall and reused after that.
     */
    private RoomRechargeDialog roomRechargeDialog;
    private GiftMicAdapter giftMicAdapter;
    private GiftResult giftResult;

    /**
     * The gift that will be sent; it starts as whatever the pager adapter's init returns and
     * changes on each gift tap.
     */
    private GiftResult.Gift currentGift;
    private Button sendGiftBut;
    private TextView gitf_tv_balace;
    private DetailRoomInfo detailRoomInfo;
    /**
     * Recipient to preselect, matched by chat id in initMicInfo; null means preselect position 0.
     */
    private RoomMicPositionInfo micPositionInfo;

    public BottomGiftDialog(@NonNull Context context, UZModule uzModule, List<RoomMicPositionInfo> list, GiftResult giftResult, RoomMicPositionInfo roomMicPositionInfo) {
        super(context);
        this.uzModule = uzModule;
        this.context = context;
        this.giftResult = giftResult;
        // Both detailRoomInfo and micPositionInfo must be assigned before initMicInfo, which reads
        // the audience chat id and the preselect target.
        this.detailRoomInfo = RoomManager.getInstance().getCurrentRoomInfo();
        this.micPositionInfo = roomMicPositionInfo;
        initMicInfo(list);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mo_mic_chatroom_buttom_gitf_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This width is replaced by the MATCH_PARENT/WRAP_CONTENT layout set two lines below,
        // which is the size that takes effect.
        getWindow().setLayout(dm.widthPixels, getWindow().getAttributes().height);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }


    /**
     * Refreshes the balance and selects only the entry whose position equals the argument's, or
     * position 0 when it is null. For entries at positions 0, 2 and 5 with an argument at position
     * 2, only the second item ends up selected. It then returns the pager to its first page, the
     * count to "1" and the gift to the adapter's initial one.
     */
    public void reset(RoomMicPositionInfo roomMicPositionInfo) {
        getMibi();
        int position = roomMicPositionInfo == null ? 0 : roomMicPositionInfo.getPosition();
        int size = micInfoList.size();
        for (int i = 0; i < size; i++) {
            RoomMicPositionInfo info = micInfoList.get(i);
            if (info.getPosition() == position) {
                info.setSelectGift(true);
            } else {
                info.setSelectGift(false);
            }
            giftMicAdapter.notifyItemChanged(i);
        }
        // The select-all flag is cleared unconditionally, even when the one selected entry is the
        // only entry in the list.
        giftMicAdapter.setSelectedAll(false);
        gift_viewPager.setCurrentItem(0);
        TextView sendCount = (TextView) findViewById(R.id.gift_tv_send_count);
        sendCount.setText(data.get(0));
        GiftViewPagerAdapter giftViewPagerAdapter = (GiftViewPagerAdapter) gift_viewPager.getAdapter();
        currentGift = giftViewPagerAdapter.init();
    }

    private void initData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add("1");
        data.add("10");
        data.add("66");
        data.add("99");
        data.add("168");
        data.add("520");
        data.add("1314");
    }

    private void initView() {
        gitf_tv_balace = (TextView) findViewById(R.id.gitf_tv_balace);
        gitf_tv_balace.setText(String.valueOf(RoomManager.getInstance().getMibiNum()));
        gift_tv_recahrge = (TextView) findViewById(R.id.gift_tv_recharge);
        giftMicList = (RecyclerView) findViewById(R.id.gift_mic_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftMicList.setLayoutManager(layoutManager);
        // The adapter shares micInfoList, so selection flags set on its items show up in the list
        // on the next notify.
        giftMicAdapter = new GiftMicAdapter(context, micInfoList);
        giftMicList.setAdapter(giftMicAdapter);

        giftMicAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoomMicPositionInfo info = micInfoList.get(position);
                // Toggles the tapped entry, then rescans the list and stops at the first
                // unselected one. For example, with two of three entries selected, tapping the
                // third sets the select-all flag to true.
                info.setSelectGift(!info.isSelectGift());
                boolean isSelectedAll = true;
                for (int i = 0; i < micInfoList.size(); i++) {
                    RoomMicPositionInfo roomMicPositionInfo = micInfoList.get(i);
                    if (!roomMicPositionInfo.isSelectGift()) {
                        isSelectedAll = false;
                        break;
                    }
                }
                giftMicAdapter.setSelectedAll(isSelectedAll);
                giftMicAdapter.notifyItemChanged(position);
            }
        });

        RelativeLayout sendAllMic = (RelativeLayout) findViewById(R.id.gift_send_all_mic);
        sendAllMic.setClickable(true);
        sendAllMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry is set to the opposite of the current flag before the flag itself is
                // flipped; swapping the two steps would select and deselect the wrong way round.
                for (int i = 0; i < micInfoList.size(); i++) {
                    RoomMicPositionInfo info = micInfoList.get(i);
                    info.setSelectGift(!giftMicAdapter.getSelectedAll());
                }
                giftMicAdapter.notifyDataSetChanged();
                giftMicAdapter.setSelectedAll(!giftMicAdapter.getSelectedAll());
            }
        });
        sendGiftBut = (Button) findViewById(R.id.gift_but_sendgift);
        gift_viewPager = (ViewPager) findViewById(R.id.gift_viewPager);
        viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.gift_viewpager_indicator);
        GiftViewPagerAdapter giftViewPagerAdapter = new GiftViewPagerAdapter(getContext(), giftResult);
        // Gives currentGift a value before any gift is tapped, so a send without a tap uses the
        // adapter's default.
        currentGift = giftViewPagerAdapter.init();

        giftViewPagerAdapter.setOnGiftItemClickListner(new GiftViewPagerAdapter.OnGiftItemClickListner() {
            @Override
            public void onClick(GiftResult.Gift gift) {
                currentGift = gift;
            }
        });
        gift_viewPager.setAdapter(giftViewPagerAdapter);
        viewPagerIndicator.bind(gift_viewPager);

        // The popup's content is inflated once without a parent and reused by the lazily created
        // PopupWindow below.
        View view = getLayoutInflater().inflate(R.layout.mo_mic_chatroom_gift_pop_send_giftcount, null);
        // The text of this label is the count that the send handler parses, and it is only ever
        // set from entries of data.
        final TextView sendCount = (TextView) findViewById(R.id.gift_tv_send_count);

        gift_tv_recahrge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands recharging to the host web page through the "recharce" event and closes
                // this dialog.
                uzModule.sendEventToHtml5("recharce", null);
                dismiss();
            }
        });
        giftCountListView = (ListView) view.findViewById(R.id.gift_count_listview);
        GiftCountListViewAdapter adapter = new GiftCountListViewAdapter(getContext(), R.layout.send_gift_count_item, data);
        giftCountListView.setAdapter(adapter);
        giftCountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i(TAG, "onItemClick: " + data.get(position));
                // Writes the chosen count into the label and closes the popup.
                sendCount.setText(data.get(position));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        sendGiftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the chat ids of every selected recipient in list order, which is
                // ascending by position.
                ArrayList<String> ids = new ArrayList<>();
                int i = 0;
                while (i < micInfoList.size()) {
                    RoomMicPositionInfo info = micInfoList.get(i);
                    if (info.isSelectGift()) {
                        ids.add(info.getChatId());
                    }
                    i++;
                }
                if (ids.size() == 0) {
                    ToastUtils.showToast("请选择赠送人");
                    return;
                }

                if (currentGift == null) {
                    ToastUtils.showToast("请选择要赠送的礼物");
                    return;
                }

                int mibi = RoomManager.getInstance().getMibiNum();
                String num = sendCount.getText().toString().trim();
                // The cost is count × price × recipients. For example, count 10 at price 5 to 3
                // recipients costs 150, so a cached balance of 120 opens the recharge dialog
                // instead of sending.
                if (mibi < (Integer.parseInt(num) * currentGift.price * ids.size())) {
                    if (roomRechargeDialog == null) {
                        // The recharge dialog receives this dialog as an argument along with the
                        // module.
                        roomRechargeDialog = new RoomRechargeDialog(getContext(), uzModule, BottomGiftDialog.this);
                    }
                    roomRechargeDialog.show();
                    return;
                }
                // Joins the ids with commas and no trailing separator, so ids a, b and c become
                // "a,b,c".
                StringBuilder sb = new StringBuilder();
                for (i = 0; i < ids.size(); i++) {
                    sb.append(ids.get(i));
                    if (i < (ids.size() - 1)) {
                        sb.append(",");
                    }
                }
                // The count goes to the server as the label's trimmed string, not as the parsed
                // integer.
                RoomManager.getInstance().sendGift(currentGift, num, sb.toString(), new ResultCallback<SendGiftResult>() {
                    @Override
                    public void onSuccess(SendGiftResult sendGiftResult) {
                        // A null result changes nothing. Otherwise the returned balance replaces
                        // both the cached and the displayed value, and the nobility level is
                        // written to the current audience user. The nobility name becomes the
                        // returned name followed by the level, so "X" at level 3 is stored as
                        // "X3".
                        if (sendGiftResult != null) {
                            RoomManager roomManager = RoomManager.getInstance();
                            roomManager.setMibiNum(sendGiftResult.getBlance());
                            gitf_tv_balace.setText(String.valueOf(sendGiftResult.getBlance()));
                            DetailRoomInfo currentRoom = roomManager.getCurrentRoom();
                            UserInfo audienceResult = currentRoom.getAudienceResult();
                            audienceResult.setTitleLevel(sendGiftResult.getNobilityLevel());
                            audienceResult.setNobilityName(sendGiftResult.getNobilityName() + "" + sendGiftResult.getNobilityLevel());
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // On failure only an error toast appears; the cached balance and the
                        // current selection stay as they were.
                        ToastUtils.showErrorToast(errorCode);
                    }
                });
            }
        });
        sendCount.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // The popup is created on the first tap with focusable set to true and closes on
                // outside touches; later taps toggle it between shown and hidden.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // The negative y offset moves the popup upward relative to the count label.
                    // This showAsDropDown overload with a gravity argument needs API 19, hence the
                    // KITKAT annotation.
                    popupWindow.showAsDropDown(sendCount, 20, -680, Gravity.CENTER);
                }
            }
        });
        // Called last because its callback writes to the balance label found at the start of
        // initView.
        getMibi();
    }

    /**
     * Only a response with code 1000 updates the cached and displayed balance; any other code, an
     * error or a cancel leaves the previous value on screen.
     */
    private void getMibi() {
        RoomManager.getInstance().getUserMibi(new OnResponse<MibiResult>() {
            @Override
            public void onSuccess(MibiResult result) {
                if (result.code == 1000) {
                    RoomManager.getInstance().setMibiNum(result.getMbRechargeNum());
                    gitf_tv_balace.setText(String.valueOf(RoomManager.getInstance().getMibiNum()));
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
            }

            @Override
            public void onCancle() {
            }
        });
    }

    /**
     * A null list leaves micInfoList untouched (empty when called from the constructor). Entries
     * without a chat id and the current user's own entry are skipped. The remaining entries are
     * preselected by chat id match, or by position 0 when no target was given, then sorted
     * ascending by position.
     */
    private void initMicInfo(List<RoomMicPositionInfo> infos) {
        if (infos != null) {
            micInfoList.clear();
            String chatId = detailRoomInfo.getAudienceResult().getChatId();
            for (RoomMicPositionInfo info : infos) {
                if (TextUtils.isEmpty(info.getChatId())) {
                    continue;
                }
                if (chatId.equals(info.getChatId())) {
                    continue;
                }
                if ((micPositionInfo != null && info.getChatId().equals(micPositionInfo.getChatId()))
                        || (micPositionInfo == null && info.getPosition() == 0)) {
                    info.setSelectGift(true);
                } else {
                    info.setSelectGift(false);
                }
                micInfoList.add(info);
            }
            Collections.sort(micInfoList, new Comparator<RoomMicPositionInfo>() {
                @Override
                public int compare(RoomMicPositionInfo o1, RoomMicPositionInfo o2) {
                    return o1.getPosition() - o2.getPosition();
                }
            });
        }
    }

    /**
     * Returns false and leaves the list unchanged when infos is null. Otherwise it remembers the
     * selected chat ids, rebuilds the list with the same filters and sort, and reselects entries
     * still present. For example, with A and B selected and a new list of A and C, A is selected
     * again, C keeps its own flag, and the select-all flag is cleared.
     */
    private boolean updateMicInfo(List<RoomMicPositionInfo> infos) {
        if (infos == null) return false;
        Map<String, RoomMicPositionInfo> select = new HashMap<String, RoomMicPositionInfo>(infos.size());
        for (RoomMicPositionInfo info : micInfoList) {
            if (info.isSelectGift()) {
                select.put(info.getChatId(), info);
            }
        }
        // Clears in place so that the adapter's reference to the list stays valid.
        micInfoList.clear();
        String chatId = detailRoomInfo.getAudienceResult().getChatId();
        for (RoomMicPositionInfo info : infos) {
            if (TextUtils.isEmpty(info.getChatId())) {
                continue;
            }
            if (chatId.equals(info.getChatId())) {
                continue;
            }
            micInfoList.add(info);
        }
        Collections.sort(micInfoList, new Comparator<RoomMicPositionInfo>() {
            @Override
            public int compare(RoomMicPositionInfo o1, RoomMicPositionInfo o2) {
                return o1.getPosition() - o2.getPosition();
            }
        });
        // Restore the previous selection for users still on the mic
        for (RoomMicPositionInfo info : micInfoList) {
            // This branch never sets an entry to false, so entries not selected before keep
            // whatever flag their incoming objects already carry.
            if (select.containsKey(info.getChatId())) {
                info.setSelectGift(true);
            } else {
                // Needs giftMicAdapter, so calling this before the dialog has been created fails
                // as soon as any entry was not previously selected.
                giftMicAdapter.setSelectedAll(false);
            }
        }
        return true;
    }

    /**
     * Rebuilds the recipient list from fresh mic data while keeping the current selection, and
     * refreshes the whole strip only when a list was supplied.
     */
    public void updateMicPositionInfo(List<RoomMicPositionInfo> infos) {
        if (updateMicInfo(infos)) {
            giftMicAdapter.notifyDataSetChanged();
        }
    }
}
