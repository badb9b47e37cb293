/*
 * A single-list picker of case types: the given items are copied into the popup's own list and
 * shown through CaseTypeAdapter. A tap passes that item to the listener, marks the row and closes
 * the popup.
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
import cn.dorredor.lawpa.adapter.CaseTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 案件类型选择弹窗
 */
public class CaseTypePopup extends BasePopupWindow {

	/**
	 * The popup's own copy of the items, so that adding or removing entries in the caller's list
	 * later does not shift the row positions used on tap.
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	private int position;
	/**
	 * With only one list, only key 0 is ever read from this map.
	 */
	private Map<Integer, Map<Integer, Boolean>> selectionMap = new HashMap<Integer, Map<Integer, Boolean>>();
	private View contentView;
	private TextView titleView;
	private TextView subtitleView;

	private ListView parentList;

	public CaseTypePopup(Activity context, List<JSONObject> items,
			final OnCaseTypeSelectedListener listener) {
		super(context);
		// initViews finds views only when contentView is already set, which only onCreatePopupView() does.
		// parentList is used right after, so it must be set by then.
		initViews();
		this.items.addAll(items);
		final CaseTypeAdapter adapter = new CaseTypeAdapter(context,
				this.items, selectionMap.get(0), true);

		parentList.setAdapter(adapter);
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// 1获取item
				listener.onSelected(CaseTypePopup.this.items.get(position));
				// 2选择
				adapter.setCurrentPosition(position);
				// The listener gets the item before the row is marked, and dismiss() runs last.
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

	public interface OnCaseTypeSelectedListener {
		void onSelected(JSONObject selected);
	}

	/**
	 * 弹窗父布局
	 */
	@Override
	public View getClickToDismissView() {
		// Relies on contentView having already been set by onCreatePopupView.
		return contentView.findViewById(R.id.casetype_rl_dismiss);
	}

	/**
	 * 创建内容布局
	 */
	@Override
	public View onCreatePopupView() {
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.lb_po_casetype, null);
		return contentView;
	}

	@Override
	public View initAnimaView() {
		return contentView.findViewById(R.id.casetype_ll_po_anima);
	}

	private void initViews() {
		if (contentView != null) {
			// The title view is looked up here but is never given any text.
			titleView = contentView.findViewById(R.id.casetype_tv_title);
			parentList = contentView.findViewById(R.id.casetype_lv_parent);
		}
	}
}
