/*
 * Pop-up card for the user sitting on a mic position, filled from a RoomMicPositionInfo when the
 * dialog is created. initView loads the avatar as a circle, the name, a sex symbol with the age
 * and the ID. It shows the skills row only for status 2 with a non-empty skills name. It also
 * appends one equal-width text button per MicBehaviorType; a tap reports that entry's index to the
 * OnItemClickListener, if one is set, and closes the dialog. The order, reward, chat and home-page
 * buttons go through onClick, which sends an event to the HTML5 side, opens the gift dialog or a
 * private Rong IM conversation, and then dismisses.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apicloud.glide.Glide;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.ui.ChatRoomControl;
import dcz.wyyx.com.room.utils.DisplayUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserInfoDialog extends Dialog implements View.OnClickListener {
    private ImageView head;       // 头像
    private TextView name;        // 姓名
    private TextView age;         //年龄
    private TextView id;          //模玩ID
    private TextView skills;      // 技能
    private Button order;         //下单
    private TextView reward;      //打赏
    private TextView chat;        //私聊
    private TextView mainpage;    //主页
    private LinearLayout holderBehavior;
    private LinearLayout skillLayout;

    private Context mContext;
    private RoomMicPositionInfo micPositionInfo;
    private OnItemClickListener onItemClickListener;
    private List<MicBehaviorType> behaviorTypes;

    private UZModule uzModule;
    private ChatRoomControl chatRoomControl;

    /**
     * Only stores the inputs; nothing is read from info or types until onCreate runs initView.
     */
    public RoomUserInfoDialog(@NonNull Context context, RoomMicPositionInfo info, List<MicBehaviorType> types, UZModule module, ChatRoomControl control) {
        super(context);
        mContext = context;
        micPositionInfo = info;
        behaviorTypes = types;
        uzModule = module;
        chatRoomControl = control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Comes after the no-title request because window features must be requested before
        // content is set.
        setContentView(R.layout.mo_mic_room_userinfo_dialog);

        // 添加透明颜色背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initView();
    }

    private void initView() {
        head = (ImageView) findViewById(R.id.userinfo_iv_avatar);
        name = (TextView) findViewById(R.id.userinfo_tv_name);
        age = (TextView) findViewById(R.id.userinfo_tv_age);
        id = (TextView) findViewById(R.id.userinfo_tv_id);
        skills = (TextView) findViewById(R.id.userinfo_tv_skills);
        order = (Button) findViewById(R.id.userinfo_tv_order);
        reward = (TextView) findViewById(R.id.userinfo_tv_reward);
        chat = (TextView) findViewById(R.id.userinfo_tv_chat);
        mainpage = (TextView) findViewById(R.id.userinfo_tv_mainpage);
        holderBehavior = (LinearLayout) findViewById(R.id.userinfo_holder_behavior);
        skillLayout = (LinearLayout) findViewById(R.id.userinfo_ll_skill);

        // All four fixed buttons share onClick, which tells them apart by view id.
        order.setOnClickListener(this);
        reward.setOnClickListener(this);
        chat.setOnClickListener(this);
        mainpage.setOnClickListener(this);

        Glide.with(mContext).load(micPositionInfo.getYunPortrait()).transform(new GlideCircleTransform(mContext)).into(head);
        name.setText(micPositionInfo.getNickName());

        String sex;
        // Only the exact string "男" gives ♂, and any other value gives ♀. For sex "男" and age 20
        // the text reads "♂20".
        if (micPositionInfo.getSex().equals("男")) {
            sex = "♂";
        } else {
            sex = "♀";
        }
        age.setText(sex + micPositionInfo.getAge());

        int pos = 0;
        // Buttons are added in list order, so the index passed to onItemClick is the type's
        // position in behaviorTypes. With three types, the taps report 0, 1 and 2.
        for (final MicBehaviorType type : behaviorTypes) {
            TextView tv = createTextView(type.getName(mContext));
            holderBehavior.addView(tv);

            // A copy of pos is taken because the anonymous listener can only capture a final
            // local, and pos itself keeps increasing.
            final int finalPos = pos;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so setOnItemClickListener may be called
                    // after the dialog is shown. Without a listener the tap only dismisses.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(finalPos);
                    }

                    dismiss();
                }
            });

            pos++;
        }

        id.setText("ID："+micPositionInfo.getMwSerialNum());
        // Status 2 with a skills name other than "" shows the row. Otherwise the row is removed
        // from the layout with GONE, so it takes no space.
        if (micPositionInfo.getUserStatus() == 2 && !"".equals(micPositionInfo.getSkillsName())) {
            // 显示技能一栏
            skillLayout.setVisibility(View.VISIBLE);

            skills.setText(micPositionInfo.getSkillsName());
        } else {
            // 不显示技能
            skillLayout.setVisibility(View.GONE);
        }
    }

    private TextView createTextView(String content) {
        TextView tv = new TextView(mContext);
        // Width 0 with weight 1 splits the row's width evenly among all behavior buttons, whatever
        // their count.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        // The 15dp vertical padding is converted to pixels for the device density; horizontal
        // padding is zero.
        tv.setPadding(0, DisplayUtils.dp2px(mContext, 15), 0, DisplayUtils.dp2px(mContext, 15));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#ff666666"));

        tv.setText(content);
        return tv;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared in an if chain, and any click that reaches this method ends with
        // dismiss below, including ids that match no branch.
        if (id == R.id.userinfo_tv_order) {
            JSONObject jsonObject = new JSONObject();
            try {
                // If put fails, the event is still sent, with an empty object.
                jsonObject.put("id", micPositionInfo.getRongYunId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            uzModule.sendEventToHtml5("chat_room_order", jsonObject);
        } else if (id == R.id.userinfo_tv_reward) {
            // Passes the module and this seat's info to ChatRoomControl, which opens the gift
            // dialog.
            chatRoomControl.showGiftDialog(uzModule, micPositionInfo);
        } else if (id == R.id.userinfo_tv_chat) {
            // 私聊
            RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, micPositionInfo.getRongYunId(), micPositionInfo.getNickName());
        } else if (id == R.id.userinfo_tv_mainpage) {
            // 主页
            JSONObject jsonObject = new JSONObject();
            // Here the event is sent inside the try, so a failed put skips it. did is always 1 for
            // this button.
            try {
                jsonObject.put("uid", micPositionInfo.getRongYunId());
                jsonObject.put("did", 1);

                uzModule.sendEventToHtml5("head_click", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        dismiss();
    }

    private Conversation.ConversationType getConversationType(int value) {
        Conversation.ConversationType[] types = Conversation.ConversationType.values();
        for (Conversation.ConversationType t : types) {
            if (t.getValue() == value) {
                return t;
            }
        }

        return Conversation.ConversationType.PRIVATE;
    }

    /**
     * Can be set before or after show(), since the behavior buttons read the field only when
     * tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener extends Serializable {
        public void onItemClick(int position);
    }
}
