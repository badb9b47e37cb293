/*
 * Binds a ListView of the user's consultation questions, one JSON object per row, showing the
 * asker's avatar and formatted name, the time, location, question text, case type, reply count and
 * a status label. getView inflates a row once, caches its views in an AdviceHolder stored as the
 * row's tag, and bindView fills them from the element at that position. The list given to the
 * constructor or setData is held by reference and changed in place by replaceData and appendData.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.net.ApiClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的咨询列表的Adapter
 */
public class MyAdviceAdapter extends BaseAdapter {

	private Context context;
	private List<JSONObject> advices;		// 全部数据
	private long lastClickTime;

	public MyAdviceAdapter(Context context, List<JSONObject> advices) {
		this.context = context;
		this.advices = advices;
	}

	/**
	 * Clears first, so passing the adapter's own list would leave it empty. The list object stays
	 * the same, so callers holding it see the new contents.
	 */
	public MyAdviceAdapter replaceData(List<JSONObject> replaceData) {
		advices.clear();
		advices.addAll(replaceData);
		notifyDataSetChanged();
		return this;
	}

	public MyAdviceAdapter appendData(List<JSONObject> appendData) {
		advices.addAll(appendData);
		notifyDataSetChanged();
		return this;
	}

	/**
	 * Swaps the backing list without notifying the view; the caller must call notifyDataSetChanged
	 * afterwards for the ListView to show it.
	 */
	public MyAdviceAdapter setData(List<JSONObject> data) {
		this.advices = data;
		return this;
	}

	@Override
	public int getCount() {
		return advices.size();
	}

	@Override
	public Object getItem(int position) {
		return advices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdviceHolder holder = null;
		// A recycled row already carries its holder in the tag, so only new rows pay for inflation
		// and the view lookups.
		if (convertView != null) {
			holder = (AdviceHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_my_advice, null);
			holder = new AdviceHolder();
			holder.clickArea = convertView.findViewById(R.id.myadvice_ll_onclick);
			holder.avatar = convertView.findViewById(R.id.myadvice_iv_portrait);
			holder.username = convertView.findViewById(R.id.myadvice_tv_username);
			holder.time = convertView.findViewById(R.id.myadvice_tv_time);
			holder.state = convertView.findViewById(R.id.myadvice_tv_state);
			holder.province = convertView.findViewById(R.id.myadvice_tv_province);
			holder.city = convertView.findViewById(R.id.myadvice_tv_city);
			holder.content = convertView.findViewById(R.id.myadvice_tv_content);
			holder.caseType = convertView.findViewById(R.id.myadvice_tv_casetype);
			holder.number = convertView.findViewById(R.id.myadvice_tv_number);
			convertView.setTag(holder);
		}
		bindView(position, holder);
		return convertView;
	}

	/**
	 * 绑定视图
	 */
	private void bindView(int position, AdviceHolder holder) {
		Log.d("ConsultAnswerAdapter", "" + position);
		try {
			// A missing key throws JSONException, which skips the remaining fields of this row.
			JSONObject json = advices.get(position);
			JSONObject json2 = json.getJSONObject("userinfo");
			// 基本信息
			String image = json2.getString("avatarobject");
			ApiClient.loadImage(holder.avatar, image);
			String username = json2.getString("username");
			holder.username.setText(NameFormatter.format(username));
			String time = json.getString("ct");
			holder.time.setText(TimeFormatter.format(Long.parseLong(time)));
			// 问题状态
			int adopt = Integer.parseInt(json.getString("bid_selectschemeid"));
			if (adopt != 0) {
				holder.state.setText(R.string.home_adopt);
				holder.state.setTextColor(context.getResources().getColor(
						R.color.font_red_c1));
				holder.state
						.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
				holder.state.setVisibility(View.VISIBLE);
			} else {
				holder.state.setVisibility(View.GONE);
			}
			// 已结束的问题
			String state = json.getString("status");
			if (state.equals("30") || state.equals("-1")) {
				holder.state.setText(R.string.home_close);
				holder.state.setTextColor(context.getResources().getColor(
						R.color.font_gray_99));
				holder.state
						.setBackgroundResource(R.mipmap.lb_home_bg_frame_gray);
				holder.state.setVisibility(View.VISIBLE);
			}
			String province = json.getString("provincename");
			holder.province.setText(province);
			String city = json.getString("cityname");
			holder.city.setText(city);
			holder.content.setText(json.getString("requirement"));
			holder.caseType.setText(json.getString("casetypename"));
			// The reply count is shown followed by the localised reply suffix string.
			holder.number.setText(json.getString("reply_count")
					+ context.getResources().getString(R.string.home_reply));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A plain view cache kept in each row's tag; being static, it holds no reference to the
	 * adapter.
	 */
	static class AdviceHolder {
		ImageView avatar;
		TextView username;
		TextView time;
		TextView state;
		TextView province;
		TextView city;
		TextView content;
		TextView caseType;
		TextView number;
        LinearLayout clickArea;
	}

}
