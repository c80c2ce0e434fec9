/*
 * Builds an emoji panel from SpanStringUtils.EMOTIONS and wires it to text input. Tapping a cell
 * appends its code to the panel's own edit box or to the bound content view and re-renders emoji
 * images; the send button passes the edit box text to RoomManager. bindToContentView must be
 * called before the view is created, because onCreateView hides that view and destorySelt shows it
 * again and removes the fragment.
 */
package dcz.wyyx.com.room.emoji.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.emoji.model.ImageModel;
import dcz.wyyx.com.room.emoji.utils.SpanStringUtils;
import dcz.wyyx.com.room.task.RoomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情面板: 表情格子 (is_emotion), 和输入框与发送按钮 (除非隐藏); 发送的文字进入房间聊天
 */
public class EmotionMainFragment extends Fragment {
    private View contentView;
    private EditText editText;

    /**
     * Creates any Fragment subclass reflectively and attaches args; the class needs a public
     * no-argument constructor, and any failure is rethrown as IllegalArgumentException.
     */
    public static Fragment newInstance(Class<? extends Fragment> clazz, Bundle args) {
        try {
            Fragment fragment = clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 面板显示时盖住的内容, 关闭时恢复 */
    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mo_emotion_main_fragment, container, false);
        // Arguments are required, as getBoolean is called on them directly; absent keys read as
        // false, so by default the bar shows and the grid is hidden.
        Bundle args = getArguments();
        editText = (EditText) view.findViewById(R.id.emotion_edit);
        view.findViewById(R.id.emotion_bar).setVisibility(args.getBoolean("hide bar's editText and btn") ? View.GONE : View.VISIBLE);
        GridView grid = (GridView) view.findViewById(R.id.emotion_grid);
        grid.setVisibility(args.getBoolean("is_emotion") ? View.VISIBLE : View.GONE);
        // EMOTIONS is a LinkedHashMap, so grid position i is the i-th code put into it.
        final List<ImageModel> emotions = new ArrayList<>();
        for (Map.Entry<String, Integer> emotion : SpanStringUtils.EMOTIONS.entrySet()) {
            ImageModel model = new ImageModel();
            model.flag = emotion.getKey();
            model.icon = getResources().getDrawable(emotion.getValue());
            emotions.add(model);
        }
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emotions.size();
            }

            @Override
            public Object getItem(int position) {
                return emotions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView as an ImageView, so the item layout's root must be an
                // ImageView.
                ImageView icon = convertView != null ? (ImageView) convertView
                        : (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mo_emotion_item, parent, false);
                icon.setImageDrawable(emotions.get(position).icon);
                return icon;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The edit box is the target when bind_to_edittext is set or the bound view is not
                // a TextView; otherwise the code goes straight into the bound view.
                TextView target = getArguments().getBoolean("bind_to_edittext") || !(contentView instanceof TextView)
                        ? editText : (TextView) contentView;
                String text = target.getText() + emotions.get(position).flag;
                // Re-spans the whole text, so earlier codes keep their images too.
                target.setText(SpanStringUtils.getEmotionContent(1, getActivity(), target, text));
                if (target == editText) {
                    // Moves the cursor to the end, after the new code.
                    editText.setSelection(editText.length());
                }
            }
        });
        view.findViewById(R.id.emotion_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Empty text is not sent, and only sent text clears the box.
                if (!text.isEmpty()) {
                    RoomManager.getInstance().sendChatRoomMessage(text);
                    editText.setText("");
                }
            }
        });
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        return view;
    }

    public void destorySelt() {
        // Restores the hidden view before removal; getFragmentManager is null when the fragment is
        // not attached, and then only the view is restored.
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
