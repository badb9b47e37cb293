package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawpa.R;

import java.util.List;

public class DropdownAdapter extends BaseAdapter {

	private Context context; 							// 上下文
	private List<String> items;							// 全部数据
	/**
	 * Starts at 0, so the first item shows as selected. The value -1 leaves the item styles
	 * untouched.
	 */
	private int selectedPosition = 0;					// 选中的位置

	public DropdownAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Redraws every row so the previous highlight is cleared as well as the new one applied.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DropdownHolder dropdownHolder = null;
		if (convertView != null) {
			dropdownHolder = (DropdownHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordcenter, null);
			dropdownHolder = new DropdownHolder();
			dropdownHolder.label = (TextView) convertView.findViewById(R.id.wordleft_tv_areas_item);
			convertView.setTag(dropdownHolder);
		}
		updateItemStyle(position, dropdownHolder);
		return convertView;
	}

	/**
	 * 根据选中位置更新条目样式
	 */
	private void updateItemStyle(int position,DropdownHolder holder) {
		holder.label.setText(items.get(position));
		// With -1 no color or background is set, so a recycled view keeps whatever style it last
		// had.
		if (selectedPosition != -1) {
			if (selectedPosition == position) {
				// 字体颜色
				holder.label.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
				holder.label.setBackgroundResource(R.color.check_bg);
			} else {
				// 字体颜色
				holder.label.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
				holder.label.setBackgroundResource(R.color.white);
			}
		}
	}

	/**
	 * ViewHolder
	 */
	static class DropdownHolder {
		TextView label;
	}
}
