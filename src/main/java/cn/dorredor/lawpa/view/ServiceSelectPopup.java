/*
 * Two-column picker for business areas: the left list shows top-level JSON items, and the right
 * list shows the children of the chosen one, each with a checkbox. Check marks are kept per parent
 * in checkedStates, so switching parents restores that parent's ticks, and the selected JSON
 * objects gather in selectedItems. At most four children can be checked across all parents. The
 * confirm button hands selectedItems to ItemsConfirmListener and dismisses the popup.
 */
package cn.dorredor.lawpa.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.CheckListAdapter;
import cn.dorredor.lawpa.adapter.DropDownJsonAdapter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RegionParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 业务范围选择
 */
public class ServiceSelectPopup extends BasePopupWindow {
    private ListView parentList;
    private ListView childList;
    /**
     * Maps parent position to a map from child position to checked flag, with one inner map per
     * parent, created in the constructor.
     */
    private Map<Integer, Map<Integer, Boolean>> checkedStates = new HashMap<>();
    /**
     * Total number of checked children across all parents; it enforces the limit of four.
     */
    private int selectedCount;
    private TextView confirmView;
    /**
     * Parent position whose children are on the right; it starts at 0, matching the first parent
     * shown.
     */
    private int selectedParentPos;
    private List<JSONObject> selectedItems = new ArrayList<>();
    private View contentView;


    public ServiceSelectPopup(final Activity activity, final List<JSONObject> list, final ItemsConfirmListener listener) {
        super(activity);
        // Fields are only bound if onCreatePopupView has already stored contentView. Otherwise they stay
        // null.
        initViews();

        // Pre-creating every inner map means checkedStates.get never returns null for a valid
        // parent position.
        for (int i = 0, n = list.size(); i < n; i++) {
            checkedStates.put(i, new HashMap<Integer, Boolean>());
        }

        final DropDownJsonAdapter parentListAdapter = new DropDownJsonAdapter(activity, list);
        parentList.setAdapter(parentListAdapter);

        // The right list starts with the first parent's children, so the list must not be empty or
        // get(0) throws.
        final List<JSONObject> childItems = RegionParser.getChildren(list.get(0));
        final CheckListAdapter childListAdapter = new CheckListAdapter(activity, childItems, checkedStates.get(0));
        childList.setAdapter(childListAdapter);

        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedParentPos = i;
                parentListAdapter.setSelectedPosition(i);
                List<JSONObject> items = RegionParser.getChildren(list.get(i));
                childListAdapter.setCurrentPosition(i);
                // The stored map for this parent goes to the adapter so its earlier ticks are
                // shown again.
                Map<Integer, Boolean> currentCheckedRecord = checkedStates.get(selectedParentPos);
                childListAdapter.replaceItems(items, currentCheckedRecord);
            }
        });

        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject json = childItems.get(position);
                CheckListAdapter.CheckListViewHolder viewHolder = (CheckListAdapter.CheckListViewHolder) view.getTag();
                // The box is toggled first and the limit checked after, so a fifth tick is undone
                // right away and returns before anything is recorded.
                viewHolder.checkBox.toggle();
                if (viewHolder.checkBox.isChecked()) {
                    // Example: with four items already checked, ticking another shows the "at most
                    // 4" toast and leaves the count at 4.
                    if (selectedCount >= 4) {
                        ToastUtil.show(activity, "最多只能选中4项");
                        viewHolder.checkBox.toggle();
                        return;
                    }
                    selectedItems.add(json);
                    selectedCount++;
                    ToastUtil.show(activity, "已选中" + selectedCount + "项");
                } else {
                    selectedCount--;
                    for (int p = 0; p < selectedItems.size(); p++) {
                        // Items are matched by reference, so only the exact JSONObject that was
                        // added is removed.
                        if (json == selectedItems.get(p)) {
                            selectedItems.remove(json);
                        }
                    }
                }
                // The new state is filed under the current parent so it survives switching to
                // another parent and back.
                Map<Integer, Boolean> currentRecord = checkedStates.get(selectedParentPos);
                currentRecord.put(position, viewHolder.checkBox.isChecked());
                checkedStates.put(selectedParentPos, currentRecord);
                // The adapter's static check-state map is updated as well, with the same child
                // position.
                CheckListAdapter.getCheckStates().put(position, viewHolder.checkBox.isChecked());
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the live selectedItems list, not a copy.
                listener.onItemsConfirmed(selectedItems);
                dismiss();
            }
        });
    }


    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        // Tapping the scale_rl_dismiss area closes the popup.
        return contentView.findViewById(R.id.scale_rl_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.lb_po_scale, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        return contentView.findViewById(R.id.scale_ll_po_anima);
    }


    /**
     * Depends on onCreatePopupView having run, since contentView is only set there.
     */
    private void initViews() {
        if (null != contentView) {
            parentList = contentView.findViewById(R.id.scale_lv_parent);
            childList = contentView.findViewById(R.id.scale_lv_child);
            confirmView = contentView.findViewById(R.id.scale_tv_confirm);
        }
    }

    public interface ItemsConfirmListener {
        /**
         * 选择结束，将选中的项目返回
         *
         * @param selectedItems 选中的项目列表
         */
        void onItemsConfirmed(List<JSONObject> selectedItems);
    }
}
