/*
 * A two-level picker: the left list shows the parent items, and the right list shows the children
 * that RegionParser.getChildren extracts from the selected parent. Tapping a parent swaps the
 * child list, and tapping a child reports that child to the listener and closes the popup.
 * childItems mirrors the rows currently shown, so a tap position maps straight to its JSON object.
 * The confirm button is hidden and the title is fixed.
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
import cn.dorredor.lawpa.json.RegionParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CaseScalePopup extends BasePopupWindow {

	/**
	 * Holds the children currently displayed, in row order, and is refilled on every parent tap.
	 * Child taps index into this list.
	 */
	private List<JSONObject> childItems = new ArrayList<JSONObject>();
	/**
	 * Starts at 0 to match the initial child list, which is built from items.get(0).
	 */
	private int selectedParent;
	/**
	 * Selection maps keyed by parent position. The child adapter receives the entry for the
	 * current parent.
	 */
	private Map<Integer, Map<Integer, Boolean>> selectionMap = new HashMap<Integer, Map<Integer, Boolean>>();

	private View contentView;
	private TextView titleView, confirmView;
	private ListView parentList, childList;

	public CaseScalePopup(Activity context, List<JSONObject> items,
			final OnChildSelectedListener listener) {
		super(context);
		// initViews finds views only when contentView is already set by onCreatePopupView(); both lists are used
		// right after.
		initViews();
		// 父级初始化
		final DropDownJsonAdapter parentAdapter = new DropDownJsonAdapter(context,
				items);

		parentList.setAdapter(parentAdapter);

		// 子级初始化
		List<JSONObject> childList = RegionParser.getChildren(items.get(0));
		childItems.clear();
		childItems.addAll(childList);
		final CheckListAdapter childAdapter = new CheckListAdapter(
				context, childList, selectionMap.get(selectedParent), true);
		this.childList.setAdapter(childAdapter);
		// 父级监听
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				selectedParent = position;
				parentAdapter.setSelectedPosition(position);
				List<JSONObject> childList = RegionParser.getChildren(items
						.get(position));
				// The marked child row is reset to -1 before the new children load, so a mark made
				// under another parent does not carry over.
				childAdapter.setCurrentPosition(-1);
				childItems.clear();
				childItems.addAll(childList);
				Map<Integer, Boolean> map = selectionMap.get(selectedParent);
				childAdapter.replaceItems(childList, map);
			}
		});
		// 子级监听
		this.childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The listener gets the child before the row is marked, and dismiss() runs last.
				listener.onSelected(childItems.get(position));
				childAdapter.setCurrentPosition(position);
				dismiss();
			}
		});
	}

	/**
	 * 设置进入动画
	 */
	@Override
	protected Animation initShowAnimation() {
		return getDefaultScaleAnimation();
	}

	public interface OnChildSelectedListener {
		void onSelected(JSONObject selected);
	}

	/**
	 * 弹窗父布局
	 */
	@Override
	public View getClickToDismissView() {
		// Relies on contentView having already been set by onCreatePopupView.
		return contentView.findViewById(R.id.scale_rl_dismiss);
	}

	/**
	 * 创建内容布局
	 */
	@Override
	public View onCreatePopupView() {
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.lb_po_scale, null);
		return contentView;
	}

	@Override
	public View initAnimaView() {
		return contentView.findViewById(R.id.scale_ll_po_anima);
	}

	private void initViews() {
		if (contentView != null) {
			titleView = (TextView) contentView
					.findViewById(R.id.scale_tv_title);
			parentList = (ListView) contentView
					.findViewById(R.id.scale_lv_parent);
			childList = (ListView) contentView
					.findViewById(R.id.scale_lv_child);
			confirmView = (TextView) contentView
					.findViewById(R.id.scale_tv_confirm);
			confirmView.setVisibility(View.GONE);
			titleView.setText("案件类型");
		}
	}
}
