/*
 * Binds a ListView of answered consultations. Each JSON element shows the asker's avatar and name,
 * the time, location, question, reply text, case type, reply count and a status label. Rows are
 * inflated once and reused through an AnswerHolder kept in the view tag, and bindView fills it
 * from the element at the row's position. AnswerClickListener opens ConsultAnswerDetailActivity
 * for one row, using lastClickTime, which all its instances share, to drop taps 200 ms or less
 * apart.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.dorredor.lawpa.ui.lawyer.home.ConsultAnswerDetailActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回答列表的Adapter
 */
public class MyAnswerAdapter extends BaseAdapter {

	private Context context;
	private List<JSONObject> answers;		// 全部数据
	/**
	 * Holds the time of the last tap that opened a detail screen. It starts at 0, so the first tap
	 * always passes the 200 ms check.
	 */
	private long lastClickTime;

	public MyAnswerAdapter(Context context, List<JSONObject> answers) {
		this.context = context;
		this.answers = answers;
	}

	/**
	 * The list is cleared before copying, so passing the adapter's own list would empty it;
	 * callers holding the same list object see the replaced contents.
	 */
	public MyAnswerAdapter replaceData(List<JSONObject> replaceData) {
		answers.clear();
		answers.addAll(replaceData);
		notifyDataSetChanged();
		return this;
	}

	/**
	 * Grows the shared list in place and tells the ListView to re-read its size and rebind.
	 */
	public MyAnswerAdapter appendData(List<JSONObject> appendData) {
		answers.addAll(appendData);
		notifyDataSetChanged();
		return this;
	}

	/**
	 * Only swaps the reference; nothing is redrawn until notifyDataSetChanged is called.
	 */
	public MyAnswerAdapter setData(List<JSONObject> data) {
		this.answers = data;
		return this;
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerHolder holder = null;
		// The holder from the recycled row's tag is reused, so the view lookups below run only for
		// newly inflated rows.
		if (convertView != null) {
			holder = (AnswerHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_my_answer, null);
			holder = new AnswerHolder();
			holder.clickArea = convertView.findViewById(R.id.answer_ll_onclick);
			holder.avatar = convertView.findViewById(R.id.answer_iv_portrait);
			holder.username = convertView.findViewById(R.id.answer_tv_username);
			holder.time = convertView.findViewById(R.id.answer_tv_time);
			holder.state = convertView.findViewById(R.id.answer_tv_state);
			holder.province = convertView.findViewById(R.id.answer_tv_province);
			holder.city = convertView.findViewById(R.id.answer_tv_city);
			holder.content = convertView.findViewById(R.id.answer_tv_content);
			holder.reply = convertView.findViewById(R.id.answer_tv_reply);
			holder.caseType = convertView.findViewById(R.id.answer_tv_casetype);
			holder.number = convertView.findViewById(R.id.answer_tv_number);
			convertView.setTag(holder);
		}
		bindView(position, holder);
		return convertView;
	}

	/**
	 * 绑定视图
	 */
	private void bindView(int position, AnswerHolder holder) {
		Log.d("ConsultAnswerAdapter", "" + position);
		try {
			// A missing key throws JSONException, which skips the rest of this row's fields.
			JSONObject json = answers.get(position);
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
			// Any non-zero selected scheme id shows the red adopted label; zero hides it.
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
			// Checked after adoption so that status 30 or -1 overrides it: an adopted but closed
			// question shows the gray closed label.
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
			// reply_content fills the reply text shown under the question.
			holder.reply.setText(json.getString("reply_content"));
			holder.caseType.setText(json.getString("casetypename"));
			holder.number.setText(json.getString("reply_count")
					+ context.getResources().getString(R.string.home_reply));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds a row index set through setPosition before the tap; onClick reads advice_no from
	 * answers at that index, so the index must still be valid when it fires.
	 */
	class AnswerClickListener implements View.OnClickListener {
		int position;
		public void setPosition(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			try {
				// 间隔时间过短时不跳转
				if (System.currentTimeMillis() - lastClickTime > 200) {
					Intent consultDetailIntent = new Intent(context, ConsultAnswerDetailActivity.class);
					consultDetailIntent.putExtra("advice_no",answers.get(position).getString("advice_no"));
					context.startActivity(consultDetailIntent);
					// Stamped only after a launch, so a tap whose advice_no lookup throws does not
					// start the window.
					lastClickTime = System.currentTimeMillis();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A plain view cache kept in each row's tag; being static, it holds no reference to the
	 * adapter.
	 */
	static class AnswerHolder {
		ImageView avatar;
		TextView username;
		TextView time;
		TextView state;
		TextView province;
		TextView city;
		TextView content;
		TextView reply;
		TextView caseType;
		TextView number;
        LinearLayout clickArea;
	}

}
