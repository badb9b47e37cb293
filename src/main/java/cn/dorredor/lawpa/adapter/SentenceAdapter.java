/*
 * Lists common-phrase sentences, each a JSONObject, in one of three modes: 1 plain, 2 with a
 * forward icon, 3 with check boxes for deleting. Rows are numbered "1.", "2." and so on, except an
 * item whose id is -1, which is shown as "+" with an add label. Check states live in a static map
 * keyed by position; refreshWithMode creates it and fills it with false when the mode is 3,
 * bindHolder reads it, and callers read or replace it through the static accessors.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用语的话术
 */
public class SentenceAdapter extends BaseAdapter {

    private List<JSONObject> sentences;
    private Context context;
    /**
     * Only the values 1, 2 and 3 set the check box and icon visibility; any other value leaves
     * them as the recycled row had them.
     */
    private int mode;

    /**
     * Static, so every instance shares one map; it stays null until refreshWithMode runs with mode
     * 3 or setCheckedStates is called.
     */
    private static HashMap<Integer, Boolean> checkedStates;  //删除模式的时候选中的状态

    public SentenceAdapter(Context context, List<JSONObject> sentences, int mode) {
        this.context = context;
        this.sentences = sentences;
        this.mode = mode;
    }

    /**
     * Keeps both the mode and the check map as they are; in mode 3, if the new list is longer than
     * the map, the extra positions have no entry.
     */
    public SentenceAdapter refresh(Context context, List<JSONObject> sentences) {
        this.context = context;
        this.sentences = sentences;
        notifyDataSetChanged();
        return this;
    }

    public SentenceAdapter refreshWithMode(Context context, List<JSONObject> sentences, int mode) {
        this.context = context;
        this.sentences = sentences;
        this.mode = mode;
        // 模式 3 为勾选删除模式，重置选中状态
        if (mode == 3) {
            checkedStates = new HashMap<>();
            initCheckedStates();
        }
        notifyDataSetChanged();
        return this;
    }

    private void initCheckedStates() {
        for(int i = 0; i < sentences.size(); i++) {
            getCheckedStates().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return sentences.size();
    }

    @Override
    public Object getItem(int position) {
        return sentences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      SentenceHolder holder;
        if (convertView != null) {
            holder = (SentenceHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.lb_it_msg_common_sentence, null);
            holder = new SentenceHolder();
            holder.checkBox = convertView.findViewById(R.id.sentence_cb_select);
            holder.emptyText = convertView.findViewById(R.id.sentence_tv_null);
            holder.indexText = convertView.findViewById(R.id.sentence_tv_no);
            holder.contentText = convertView.findViewById(R.id.sentence_tv_content);
            holder.forwardIcon = convertView.findViewById(R.id.sentence_iv_forward);
            convertView.setTag(holder);
        }
        bindHolder(position, holder);
        return convertView;
    }


    private void bindHolder(int position, SentenceHolder holder) {
        // Only mode 3 hides emptyText; modes 1 and 2 leave its visibility unchanged.
        if (mode == 1) {
            holder.checkBox.setVisibility(View.GONE);
            holder.forwardIcon.setVisibility(View.GONE);
        } else if (mode == 2) {
            holder.checkBox.setVisibility(View.GONE);
            holder.forwardIcon.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.forwardIcon.setVisibility(View.GONE);
            holder.emptyText.setVisibility(View.GONE);
            // The Boolean from get is unboxed, so the map must hold an entry for every position,
            // which refreshWithMode with mode 3 provides.
            holder.checkBox.setChecked(getCheckedStates().get(position));
        }

        JSONObject sentence = sentences.get(position);

        try {
            // An id of -1 marks the add entry instead of a saved sentence.
            if (sentence.getInt("id") == -1) {
                holder.indexText.setText("+");
                holder.contentText.setText("添加常用语");
            } else {
                // position + 1 is added before the string concatenation, so position 0 shows "1.".
                holder.indexText.setText(position + 1 + ".");
                holder.contentText.setText(sentence.getString("text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared map itself, so any change a caller makes to it is what bindHolder shows
     * on the next redraw.
     */
    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        SentenceAdapter.checkedStates = checkedStates;
    }


    static class SentenceHolder {
        CheckBox checkBox;
        TextView emptyText;
        TextView indexText;
        TextView contentText;
        ImageView forwardIcon;
    }
}
