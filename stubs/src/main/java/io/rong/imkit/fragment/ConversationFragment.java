/*
 * Stand-in for the RongCloud IM kit's conversation screen (see io.rong.imlib.MessageTag): reads the
 * conversation from its activity's deep link, lists its messages (a tap on a portrait goes to the
 * kit's ConversationClickListener), tells the other side while this user types, and sends text.
 */
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private BaseAdapter adapter;

    private Uri uri() {
        return getActivity().getIntent().getData();
    }

    public Conversation.ConversationType getConversationType() {
        List<String> path = uri().getPathSegments();
        String name = path.size() > 1 ? path.get(1) : "";
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }

    public String getTargetId() {
        return uri().getQueryParameter("targetId");
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return RongIMClient.getInstance().getHistoryMessages(getTargetId()).size();
            }

            @Override
            public Object getItem(int position) {
                return RongIMClient.getInstance().getHistoryMessages(getTargetId()).get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Message message = (Message) getItem(position);
                // convertView is ignored and a new row is built each time; the kit's list reuses
                // rows and shows portrait images rather than this colored label.
                LinearLayout row = new LinearLayout(getActivity());
                row.setPadding(12, 8, 12, 8);
                TextView portrait = new TextView(getActivity());
                portrait.setText("头像");
                portrait.setTextColor(Color.WHITE);
                portrait.setBackgroundColor(message.getSenderUserId().equals(getTargetId()) ? 0xff1e88e5 : 0xff43a047);
                // Only portrait clicks reach the listener; message clicks, link clicks and long
                // clicks, which the kit reports, never get sent from this stub.
                portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                        RongIM.ConversationClickListener listener = RongIM.getInstance().getConversationClickListener();
                        if (listener != null) {
                            // The listener's return value is ignored, so nothing else happens
                            // either way; in the kit, false lets its own portrait handling run.
                            listener.onUserPortraitClick(getActivity(), getConversationType(),
                                    user != null ? user : new UserInfo(message.getSenderUserId(), null, null), getTargetId());
                        }
                    }
                });
                TextView text = new TextView(getActivity());
                text.setPadding(12, 0, 0, 0);
                text.setText(message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "");
                row.addView(portrait);
                row.addView(text);
                return row;
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    RongIMClient.getInstance().sendTypingStatus(getConversationType(), getTargetId(),
                            TextMessage.class.getAnnotation(MessageTag.class).value());
                }
            }
        });
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input.length() == 0) {
                    return;
                }
                RongIM.getInstance().sendMessage(Message.obtain(getTargetId(), getConversationType(),
                        TextMessage.obtain(input.getText().toString())), new RongIMClient.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // Only a successful send refreshes the list, so a failed message is never
                        // shown; the kit lists a message as soon as it is attached and marks
                        // failures.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
                input.setText("");
            }
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        RongContext.getInstance().getEventBus().register(this);
        // The conversation is read once its screen shows it.
        RongIMClient.getInstance().clearMessagesUnreadStatus(getConversationType(), getTargetId());
        return root;
    }

    /** A message arrived: shown when it is of this conversation. */
    public void onEventMainThread(Message message) {
        if (adapter != null && getTargetId().equals(message.getTargetId())) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongContext.getInstance().getEventBus().unregister(this);
    }
}
