/*
 * Binds a list of JSON objects to rows that each hold a name label and a check box, for
 * multi-select or, with the four-argument constructor, single-select popups. Check states live in
 * a static map keyed by row position, so getCheckStates returns the map of whichever adapter was
 * created last. That map is filled from initialChecked on the first getView after construction or
 * replaceItems; later binds keep whatever callers wrote into it. In single-select mode the check
 * boxes are hidden and selectedPosition only changes the name color, and callers must refresh the
 * list themselves because the setters do not notify.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dorredor.lawpa.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckListAdapter extends BaseAdapter {

    private Context context;
    private List<JSONObject> items;
    private LayoutInflater inflater = null;
    /**
     * Static, so every instance reads and writes the same map, and each constructor replaces it
     * with an empty one.
     */
    private static HashMap<Integer, Boolean> checkStates;
    /**
     * -1 means no row is highlighted in single-select mode.
     */
    private int selectedPosition = -1;
    // 初始化时被选中的项
    private Map<Integer, Boolean> initialChecked;
    // Whether the shared map has been built from initialChecked for the current data
    private boolean checkStatesInitialized;

    // 初始化数据源
    public CheckListAdapter(Context context, List<JSONObject> items, Map<Integer, Boolean> initialChecked) {
        this.context = context;
        this.items = items;
        this.initialChecked = initialChecked;
        inflater = LayoutInflater.from(context);
        // Creating any adapter discards the states gathered by one created before it.
        checkStates = new HashMap<>();
    }

    /**
     * False unless the four-argument constructor sets it; when true, check boxes are hidden and
     * the highlight color is applied.
     */
    private boolean singleSelect;

    // 单选模式
    public CheckListAdapter(Context context, List<JSONObject> items, Map<Integer, Boolean> initialChecked, boolean singleSelect) {
        this.context = context;
        this.items = items;
        this.initialChecked = initialChecked;
        inflater = LayoutInflater.from(context);
        checkStates = new HashMap<>();
        this.singleSelect = singleSelect;
    }

    // 记录选择项的position，单选模式中有用
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Same effect as setSelectedPosition; neither of them calls notifyDataSetChanged.
     */
    public void setCurrentPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    // 更新数据源
    public CheckListAdapter replaceItems(List<JSONObject> items, Map<Integer, Boolean> initialChecked) {
        // Fills the existing list in place instead of keeping the argument, so the list the
        // adapter was built with is changed.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
        this.initialChecked = initialChecked;
        // Clearing the flag makes the next getView rebuild the shared map from the new
        // initialChecked.
        this.checkStatesInitialized = false;
        return this;
    }

    /**
     * Sets every current position to false, then overlays initialChecked, so its keys win and keys
     * beyond the item count are kept too. Example: with 3 items and {1:true} the map becomes
     * {0:false, 1:true, 2:false}. A null value in initialChecked throws on unboxing; the exception
     * is caught, and the entries written before it stay.
     */
    private void initCheckStates() {
        for (int position = 0; position < items.size(); position++) {
            getCheckStates().put(position, false);
        }

        try {
            if (initialChecked != null) {
                for (Map.Entry<Integer, Boolean> entry : initialChecked.entrySet()) {
                    Integer key = entry.getKey();
                    boolean value = entry.getValue();
                    getCheckStates().put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CheckListViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new CheckListViewHolder();
            convertView = inflater.inflate(R.layout.lb_it_popup_check, null);
            viewHolder.nameView = convertView.findViewById(R.id.check_cb_name);
            viewHolder.checkBox = convertView.findViewById(R.id.check_cb_check);
            // Applied only when a row is first created; this holds because the mode is fixed for
            // the adapter's lifetime.
            if (singleSelect) {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CheckListViewHolder) convertView.getTag();
        }

        try {
            JSONObject json = items.get(position);
            String name = json.getString("name");
            viewHolder.nameView.setText(name);
            // Only single-select rows get a text color set; in multi-select the layout's default
            // color stays.
            if (singleSelect) {
                if (selectedPosition == position) {
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.lb_word_orange));
                } else {
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.font_gray_66));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The shared map is built from initialChecked on the first bind after creation or
        // replaceItems. Values written into it later survive further binds.
        if (!checkStatesInitialized) {
            initCheckStates();
            checkStatesInitialized = true;
        }

        // A position missing from the map leaves the check box in whatever state the recycled view
        // had.
        if (getCheckStates().get(position) != null) {
            viewHolder.checkBox.setChecked(getCheckStates().get(position));
        }
        return convertView;
    }

    public static class CheckListViewHolder {
        TextView nameView;
        public CheckBox checkBox;
    }

    /**
     * Returns the static map itself, so callers write check changes straight into the states
     * getView reads.
     */
    public static HashMap<Integer, Boolean> getCheckStates() {
        return checkStates;
    }

    /**
     * Replaces the shared map for every instance; an adapter whose flag is still clear fills the
     * new map on its next bind.
     */
    public static void setCheckStates(HashMap<Integer, Boolean> checkStates) {
        CheckListAdapter.checkStates = checkStates;
    }
}
