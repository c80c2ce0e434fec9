/*
 * Turns a list of chat-room messages into list rows of five layouts: text chat, member join or
 * leave, mic-seat changes, gifts and welcome notes. ListView calls getItemViewType to pick a
 * layout, and getView inflates or reuses a row through createView, then fills it through
 * updateView. Each row keeps its child views in a ViewHolder stored as the view's tag. Many values
 * come from the RoomManager singleton: the room type that picks backgrounds and welcome text, the
 * host seat, the current user's chat id and the current role. Tapping another user's text message
 * opens a dialog of the actions that role allows.
 */
package dcz.wyyx.com.room.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apicloud.glide.Glide;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.emoji.utils.SpanStringUtils;
import dcz.wyyx.com.room.im.message.CustomTextMessage;
import dcz.wyyx.com.room.im.message.GiftMessage;
import dcz.wyyx.com.room.im.message.MicPositionChangeMessage;
import dcz.wyyx.com.room.im.message.RoomMemberChangedMessage;
import dcz.wyyx.com.room.im.message.WelcomeMessage;
import dcz.wyyx.com.room.model.ChangeUserInfo;
import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.model.UserInfo;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.task.role.Role;
import dcz.wyyx.com.room.ui.widget.BottomSelectDialog;
import dcz.wyyx.com.room.utils.NumUtils;
import dcz.wyyx.com.room.utils.Utils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天室消息列表适配器
 */

public class RoomChatListAdapter extends BaseAdapter {

    /**
     * Each type value must stay below VIEW_TYPE_COUNT, because ListView keeps one recycle pool per
     * type and indexes the pools by this value.
     */
    private static final int VIEW_TYPE_CHAT_MESSAGE = 0; // 用户发文本消息的item
    private static final int VIEW_TYPE_USER_CHANGED_INFO = 1; // 用户上下线的item
    private static final int VIEW_TYPE_MIC_CHANGED_INFO = 2; // 麦位改变的item
    private static final int VIEW_TYPE_GIFT_MESSAGE = 3; // 礼物消息的item
    private static final int VIEW_TYPE_WELCOME_MESSAGE = 4; // 欢迎语息的item
    /**
     * Adding a new row type means adding a constant, raising this count and adding a branch in
     * createView, updateView and getItemViewType.
     */
    private static final int VIEW_TYPE_COUNT = 5;

    private Context context;
    /**
     * The adapter keeps the caller's list by reference; it stays null until setMessages is called.
     */
    private List<Message> messageList;

    /**
     * Filled once in createView and fetched again from the row's tag on reuse, so findViewById
     * runs only when a row is inflated. Only gift rows set giftIconIv and giftNumLl.
     */
    private class ViewHolder {
        LinearLayout root;
        TextView nickNameTv;
        TextView messageTv;
        TextView nobilityTv;
        TextView roleTv;
        TextView receiveNameTv; // 送礼接受人
        LinearLayout giftNumLl; // 里面放数字的图片
        ImageView giftIconIv; // 礼物图标
    }

    public RoomChatListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never calls getView before setMessages.
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public Message getItem(int position) {
        return messageList != null ? messageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever messages are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads messageList directly; this is safe because getView is only called for positions
        // below getCount.
        final Message message = messageList.get(position);
        final int viewType = getItemViewType(position);
        // ListView hands back a recycled row only from the pool of the same view type, so the tag
        // holds a holder built for this layout.
        if (convertView == null) {
            convertView = createView(viewType, parent);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A new listener is set on every bind so that it captures the message now at this
        // position, not the one the reused row showed before.
        if (viewType == VIEW_TYPE_CHAT_MESSAGE) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 点击他人发送的消息时，按当前角色对该用户可执行的操作弹出选择框，
                     * 没有可执行的操作则不做反馈；目前只处理禁言
                     */
                    final String currentChatId = RoomManager.getInstance().getCurrentRoomInfo().getAudienceResult().getChatId();
                    final CustomTextMessage textMessage = (CustomTextMessage) message.getContent();
                    // Clicking your own message, or one with no sender, does nothing. currentChatId
                    // must not be null, because equals is called on it.
                    if (textMessage.getSender() != null && !currentChatId.equals(textMessage.getSender().getChatId())) {
                        Role currentRole = RoomManager.getInstance().getCurrentRole();
                        final List<MicBehaviorType> behaviorList = new ArrayList<>();
                        List<String> behaviorNameList = new ArrayList<>();
                        // The current role decides which actions apply to this sender; if the list
                        // is empty, no dialog appears.
                        behaviorList.addAll(currentRole.getChatBehaviorList(textMessage.getSender()));
                        if (behaviorList.size() != 0) {
                            for (MicBehaviorType behaviorType : behaviorList) {
                                // Names are added in the same order as behaviorList, so a dialog
                                // item's index maps straight back to its action in onItemClick.
                                behaviorNameList.add(behaviorType.getName(context));
                            }
                            BottomSelectDialog cmdSelectDialog = new BottomSelectDialog.Builder(context, behaviorNameList)
                                    .hasCancel(true)
                                    .setOnItemClickListener(new BottomSelectDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int itemIndex) {
                                            final MicBehaviorType action = behaviorList.get(itemIndex);
                                            // Other actions the role may list are shown but do
                                            // nothing when picked.
                                            if (action == MicBehaviorType.MuteMic) {
                                                // The two trailing arguments are passed as an empty
                                                // string and null; their meaning is defined by
                                                // RoomManager.slient.
                                                RoomManager.getInstance().slient(currentChatId, textMessage.getSender().getChatId(), "", null);
                                            }
                                        }
                                    })
                                    .build();
                            cmdSelectDialog.show();
                        }
                    }
                }
            });
        } else {
            // Clears any click listener the row may have carried.
            convertView.setOnClickListener(null);
        }
        updateView(viewType, message, viewHolder);
        return convertView;
    }

    /**
     * 根据ViewType生成对应的View
     *
     * @param viewType ViewType由getItemViewType生成
     * @param parent   父视图
     */
    private View createView(int viewType, ViewGroup parent) {
        // The viewType comes from getItemViewType. A value outside the five branches leaves
        // contentView null, and the findViewById calls below would then fail.
        View contentView = null;
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_CHAT_MESSAGE) { // 用户发文本消息的item
            contentView = inflater.inflate(R.layout.mo_mic_chatroom_item_chatlist_chat, parent, false);
        } else if (viewType == VIEW_TYPE_USER_CHANGED_INFO) { // 用户上下线的item
            contentView = inflater.inflate(R.layout.mo_mic_chatroom_item_chatlist_info, parent, false);
        } else if (viewType == VIEW_TYPE_MIC_CHANGED_INFO) { // 麦位改变的item
            contentView = inflater.inflate(R.layout.mo_mic_chatroom_item_chatlist_mic, parent, false);
        } else if (viewType == VIEW_TYPE_GIFT_MESSAGE) { // 礼物消息的item
            contentView = inflater.inflate(R.layout.mo_mic_chatroom_item_gift_test, parent, false);
            viewHolder.giftIconIv = (ImageView) contentView.findViewById(R.id.chatroom_item_chatlit_gift_icon);
            viewHolder.giftNumLl = (LinearLayout) contentView.findViewById(R.id.chatroom_item_chatlit_gift_num);
        } else if (viewType == VIEW_TYPE_WELCOME_MESSAGE) { // 欢迎语息的item
            contentView = inflater.inflate(R.layout.mo_mic_chatroom_item_chatlist_welcome, parent, false);
        }
        // The ids below are looked up in every layout. setItemBg needs root to be a LinearLayout,
        // and updateView writes to the text views each branch uses.
        viewHolder.root = (LinearLayout) contentView.findViewById(R.id.root);
        viewHolder.nickNameTv = (TextView) contentView.findViewById(R.id.chatroom_item_chatlist_tv_nickname);
        viewHolder.messageTv = (TextView) contentView.findViewById(R.id.chatroom_item_chatlit_tv_message);
        viewHolder.nobilityTv = (TextView) contentView.findViewById(R.id.chatroom_item_chatlist_tv_nobility);
        viewHolder.roleTv = (TextView) contentView.findViewById(R.id.chatroom_item_chatlist_tv_role);
        contentView.setTag(viewHolder);
        return contentView;
    }

    /**
     * 更新指定View的内容
     *
     * @param viewType   ViewType
     * @param message    指定的Message，Message的Content不同，更新的内容也不同
     * @param viewHolder 子View的持有者，用于快速更新子View
     */
    private void updateView(int viewType, Message message, ViewHolder viewHolder) {
        // The background is applied on every bind, not at inflate time, so reused rows follow the
        // current room type.
        setItemBg(viewHolder.root); // 根据不同的房间，设置不同的条目背景
        if (viewType == VIEW_TYPE_CHAT_MESSAGE) {
            CustomTextMessage textMessage = (CustomTextMessage) message.getContent();
            // When the sender is null, the role tag, nickname and nobility views are not touched
            // and keep what they were last set to; only the message text is replaced.
            if (textMessage.getSender() != null) {
                UserInfo userInfo = textMessage.getSender();
                int roleType = userInfo.getRoleType();
                // 主持人不在主持位时不显示主持人标签
                if (roleType == 2) {
                    List<RoomMicPositionInfo> micPositions = RoomManager.getInstance().getCurrentRoom().getMicPositions();
                    for (RoomMicPositionInfo micPosition : micPositions) {
                        if (micPosition.getPosition() == 0) {
                            if (userInfo.getChatId() != null && !userInfo.getChatId().equals(micPosition.getChatId())) {
                                roleType = 0;
                            }
                            // Only the first entry with position 0 is checked.
                            break;
                        }
                    }
                }
                setRoleTag(viewHolder.roleTv, roleType);
                viewHolder.nickNameTv.setText(userInfo.getNickName() + "：");
                viewHolder.nobilityTv.setVisibility(View.VISIBLE);
                viewHolder.nobilityTv.setBackgroundResource(Utils.getNobilityBg(userInfo.getTitleLevel()));
                viewHolder.nobilityTv.setText(userInfo.getNobilityName());
            }
            // The first argument and the TextView are passed through to SpanStringUtils, which
            // turns emoji codes in the text into image spans sized for this view.
            viewHolder.messageTv.setText(
                    SpanStringUtils.getEmotionContent(1, context, viewHolder.messageTv, textMessage.getContent()));// 设置文字表情
        } else if (viewType == VIEW_TYPE_USER_CHANGED_INFO) { // 用户上下线
            RoomMemberChangedMessage memberMessage = (RoomMemberChangedMessage) message.getContent();
            ChangeUserInfo userInfo = memberMessage.getUserinfo();
            // A null userinfo leaves the tag, nickname and nobility views as they were last set;
            // only the join or leave text is written.
            if (userInfo != null) {
                int roleType = userInfo.getRoleType();
                setRoleTag(viewHolder.roleTv, roleType);
                viewHolder.nickNameTv.setText(userInfo.getNickName());
                viewHolder.nobilityTv.setVisibility(View.VISIBLE);
                viewHolder.nobilityTv.setBackgroundResource(Utils.getNobilityBg(userInfo.getTitleLevel()));
                viewHolder.nobilityTv.setText(userInfo.getNobilityName());
            }
            RoomMemberChangedMessage.RoomMemberAction action = memberMessage.getRoomMemberAction();
            // Any other action leaves the message text as it was last set.
            if (action == RoomMemberChangedMessage.RoomMemberAction.JOIN) {
                viewHolder.messageTv.setText(R.string.chatroom_user_enter);
            } else if (action == RoomMemberChangedMessage.RoomMemberAction.LEAVE) {
                viewHolder.messageTv.setText(R.string.chatroom_user_quit);
            }
        } else if (viewType == VIEW_TYPE_MIC_CHANGED_INFO) { // 麦位改变
            MicPositionChangeMessage content = (MicPositionChangeMessage) message.getContent();
            MicBehaviorType action = content.getBehaviorType();
            ChangeUserInfo userInfo = content.getUserinfo();
            String targetChatId = content.getTargetChatId();
            String info = "";
            String position;
            // 格式化position字符串
            if (content.getTargetPosition() == 0) {
                position = "主持位";
            } else if (content.getTargetPosition() == 9) {
                position = "土豪位";
            } else {
                position = content.getTargetPosition() + "号麦";
            }
            // Used below so that forbid, unforbid and mute notices show only to the user they
            // target.
            String currentUserChatId = RoomManager.getInstance().getCurrentRoom().getAudienceResult().getChatId();
            // The switch reads the behaviour type with no null check, so a message with no
            // behaviour type cannot be shown.
            switch (action) {
                case JumpOnMic: // 上麦
                    info = "上了" + position;
                    break;
                case JumpDownMic: // 下麦
                    info = "下了" + position;
                    break;
                case PickupMic: // 主持人抱用户上麦
                    info = "上了" + position;
                    break;
                case KickOffMic: // 踢用户下麦
                    info = "被踢下" + position;
                    break;
                // For lock and unlock, the row names the user from getChatUserInfo instead of
                // getUserinfo.
                case LockMic: // 锁麦
                    userInfo = content.getChatUserInfo();
                    info = "锁了" + position;
                    break;
                case UnlockMic: // 解锁麦
                    userInfo = content.getChatUserInfo();
                    info = "解锁" + position;
                    break;
                case ForbidMic: // 禁用麦克风
                    // For the next three actions, the row shows no name. When the target is
                    // someone else, info stays empty and the row shows only the background and an
                    // empty message.
                    userInfo = null;
                    if (targetChatId != null && targetChatId.equals(currentUserChatId)) {
                        info = "您的麦克风被【" + content.getChatUserInfo().getNickName() + "】禁用了";
                    }
                    break;
                case UnForbidMic: // 解禁麦克风
                    userInfo = null;
                    if (targetChatId != null && targetChatId.equals(currentUserChatId)) {
                        info = "您的麦克风被【" + content.getChatUserInfo().getNickName() + "】解禁了";
                    }
                    break;
                case MuteMic: // 禁言聊天
                    userInfo = null;
                    if (targetChatId != null && targetChatId.equals(currentUserChatId)) {
                        // The duration in this text is fixed at 5; nothing from the message
                        // changes it.
                        int mute = 5;
                        info = "您被【" + content.getChatUserInfo().getNickName() + "】禁言" + mute + "分钟";
                    }
                    break;
                default:
                    break;
            }
            // Both paths set every header view, so a reused mic row never keeps the previous
            // user's tag, name or nobility badge.
            if (userInfo != null) {
                int roleType = userInfo.getRoleType();
                setRoleTag(viewHolder.roleTv, roleType);
                viewHolder.nickNameTv.setText(userInfo.getNickName());
                viewHolder.nobilityTv.setVisibility(View.VISIBLE);
                viewHolder.nobilityTv.setBackgroundResource(Utils.getNobilityBg(userInfo.getTitleLevel()));
                viewHolder.nobilityTv.setText(userInfo.getNobilityName());
            } else {
                setRoleTag(viewHolder.roleTv, 0);
                viewHolder.nickNameTv.setText(null);
                viewHolder.nobilityTv.setVisibility(View.GONE);
                viewHolder.nobilityTv.setText(null);
            }
            // An empty info clears the text and does not leave the previous row's wording.
            if (info.length() > 0) {
                viewHolder.messageTv.setText(info);
            } else {
                viewHolder.messageTv.setText(null);
            }
        } else if (viewType == VIEW_TYPE_GIFT_MESSAGE) { // 礼物
            GiftMessage giftMessage = (GiftMessage) message.getContent();
            // The highlighted phrase keeps its leading and trailing spaces so that it sits apart
            // from both names.
            String redText = " 打赏了 ";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(giftMessage.getUserName());
            builder.append(redText);
            builder.append(giftMessage.getReceiverName());
            ForegroundColorSpan color_red = new ForegroundColorSpan(Color.parseColor("#ED3A5F"));
            // The red span starts right after the sender name and stops one character before the
            // end of the phrase. With a 3-character name, the span covers indexes 3 to 6: the
            // leading space and the three characters, but not the trailing space at index 7. A
            // null sender name would throw here.
            builder.setSpan(color_red, giftMessage.getUserName().length(), giftMessage.getUserName().length() + redText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.nickNameTv.setText(builder);
            // Glide loads the gift image into the reused ImageView. Because Glide manages each
            // target view's request, a newer load into the same view takes the place of the older
            // one.
            Glide.with(context).load(giftMessage.getGiftImage()).into(viewHolder.giftIconIv);
            // The count is drawn as number images inside giftNumLl; the false flag is passed on to
            // NumUtils.
            NumUtils.setImageNum(giftMessage.getNum(), viewHolder.giftNumLl, false);
        } else if (viewType == VIEW_TYPE_WELCOME_MESSAGE) { // 欢迎消息
            int roomType = RoomManager.getInstance().getCurrentRoomInfo().getRoomType();
            String roomTypeName = "";
            // Room types other than 1, 2 and 3 leave the name empty, and the title then reads with
            // nothing between its fixed parts.
            switch (roomType) {
                case 1:
                    roomTypeName = "派单厅";
                    break;
                case 2:
                    roomTypeName = "交友厅";
                    break;
                case 3:
                    roomTypeName = "情感厅";
                    break;
            }
            viewHolder.nickNameTv.setText("☆  欢迎来到" + roomTypeName + "  ☆");
            WelcomeMessage welcomeMessage = (WelcomeMessage) message.getContent();
            // Visibility is set on every bind. A welcome row can be reused for a message with text
            // after one without, and the text view would otherwise stay hidden.
            viewHolder.messageTv.setVisibility(TextUtils.isEmpty(welcomeMessage.getContent())?View.GONE:View.VISIBLE);
            viewHolder.messageTv.setText(welcomeMessage.getContent());
        }
    }

    /**
     * 根据角色类型设置角色tag的文字和可见性
     *
     * @param view TextView
     * @param role 角色类型
     */
    private void setRoleTag(TextView view, int role) {
        // Codes 1 to 3 show a tag with fixed text. Any other code, including 0 used for a dropped
        // host tag, hides it.
        if (role == 1) {
            view.setVisibility(View.VISIBLE);
            view.setText("管理员");
        } else if (role == 2) {
            view.setVisibility(View.VISIBLE);
            view.setText("主持人");
        } else if (role == 3) {
            view.setVisibility(View.VISIBLE);
            view.setText("房主");
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 根据不同的房间类型，设置不同的聊天条目的背景
     *
     * @param ll LinearLayout
     */
    private void setItemBg(LinearLayout ll) {
        // Room types outside 1 to 3 leave the row's current background in place.
        int roomType = RoomManager.getInstance().getCurrentRoomInfo().getRoomType();
        switch (roomType) {
            case 1:
                ll.setBackgroundResource(R.drawable.mo_chat_item_bg_paidan);
                break;
            case 2:
                ll.setBackgroundResource(R.drawable.mo_chat_item_bg_jiaoyou);
                break;
            case 3:
                ll.setBackgroundResource(R.drawable.mo_chat_item_bg_qingan);
                break;
        }
    }

    /**
     * 根据当前的消息类型生成对应的ViewType
     *
     * @param position position
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        // The checks run in order and the first match wins; content of none of these classes gets
        // BaseAdapter's default type.
        return message.getContent() instanceof CustomTextMessage ? VIEW_TYPE_CHAT_MESSAGE :
                message.getContent() instanceof RoomMemberChangedMessage ? VIEW_TYPE_USER_CHANGED_INFO :
                        message.getContent() instanceof MicPositionChangeMessage ? VIEW_TYPE_MIC_CHANGED_INFO :
                                message.getContent() instanceof GiftMessage ? VIEW_TYPE_GIFT_MESSAGE :
                                        message.getContent() instanceof WelcomeMessage ? VIEW_TYPE_WELCOME_MESSAGE :
                                                super.getItemViewType(position);
    }

    /**
     * 获取当前的View类型总数
     */
    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return. ListView reads it
        // when the adapter is set, so it cannot change afterward.
        return VIEW_TYPE_COUNT;
    }

    /**
     * Only swaps the reference and does not notify observers. The list redraws after
     * notifyDataSetChanged is called, and changes made later to the same list object show up on
     * the next redraw.
     */
    public void setMessages(List<Message> messages) {
        this.messageList = messages;
    }
}
