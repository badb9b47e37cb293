/*
 * Drives a two-kind ListView for a lawyer's page. The first element of the JSON list is rendered
 * as the lawyer's profile card, and every later element as one client review. getView picks the
 * layout by position, reuses the holder stored in the recycled row's tag, then calls bindInfo or
 * bindEvaluate. The profile card embeds a horizontal RecyclerView whose ServiceItemAdapter
 * receives the lawyer's services sorted by numeric key. Taps on those services are relayed to
 * whatever ItemClickListener the adapter holds at tap time.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.lawyer.my.LawyerIntroduceActivity;

import com.text.spans.SpanTextBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师详情页的Adapter
 */
public class LawyerDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor overwrites this initial list with its argument, so the field ends up as the
	 * caller's own list object; appendData grows it in place and getCount reads its size.
	 */
	private List<JSONObject> data = new ArrayList<JSONObject>();		// 全部数据
	private boolean hasExtra;
	/**
	 * Each holds only the most recently bound holder of its kind, since getView overwrites it on
	 * every call.
	 */
	private InfoHolder infoHolder = null;
	private EvaluateHolder evaluateHolder = null;
	/**
	 * May be null; the relay built in setupServiceList checks it on each tap, so it can be set
	 * after rows already exist.
	 */
	private ItemClickListener itemClickListener;

	Handler handler = new Handler();

	public LawyerDetailAdapter(Context context, List<JSONObject> data) {
		this.context = context;
		this.data = data;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Adds to the same list the caller passed in, so the caller sees the new elements too;
	 * notifyDataSetChanged makes the ListView re-read getCount and rebind visible rows.
	 */
	public LawyerDetailAdapter appendData(List<JSONObject> appendData) {
		this.data.addAll(appendData);
		notifyDataSetChanged();
		return this;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public JSONObject getObject(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getObject(position);
	}

	@Override
	public int getViewTypeCount() {
		// Two types make ListView keep separate recycle pools, so a convertView handed to getView
		// always carries the holder that matches its type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the profile card; every other position is a review.
		return position == 0 ? 0:1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(getItemViewType(position)==0){
			if (convertView != null) {
				// The tag was set when a row of this same view type was inflated, so it holds an
				// InfoHolder.
				infoHolder = (InfoHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lb_it_my_homepage_info, parent, false);
				infoHolder = new InfoHolder(convertView);
				convertView.setTag(infoHolder);
			}
			bindInfo(position, infoHolder);
		}else{
			if (convertView != null) {
				evaluateHolder = (EvaluateHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lb_it_my_homepage_evaluate, null);
				evaluateHolder = new EvaluateHolder(convertView);
				convertView.setTag(evaluateHolder);
			}
			bindEvaluate(position, evaluateHolder);
		}
		return convertView;
	}

	/**
	 * 绑定律师信息Holder
	 */
	private void bindInfo(int position, InfoHolder holder) {
		// Always reads data.get(0) whatever the position. A missing key makes its getString throw
		// JSONException, which skips the remaining fields, but the service list below is still
		// handed whatever was collected, and that is empty if the failure came before the service
		// loop.
		List<JSONObject> items = new ArrayList<>();
		try {
			// 绑定用户头像
			JSONObject json = data.get(0);
			String image = json.getString("avatarobject");
			ApiClient.loadImage(holder.portrait, image);
			int type = json.getInt("level");
			String realname = json.getString("realname");
			String name="";
			// Level 1 appends the trainee-lawyer suffix and any other level the plain lawyer
			// suffix; the resulting name is also passed to the service adapter.
			if(type==1){
				name = realname+"实习律师";
			}else{
				name = realname+"律师";
			}
			holder.lawyerName.setText(name);
			// 执业年限
			String practiceYear = json.getString("practiceyear");
			holder.practiceYear.setText("执业" + practiceYear + "年");
			// 律所名称
			holder.lawFirmName.setText(json.getString("workplace"));
			// 省份名
			holder.province.setText(json.getString("provincename"));
			// 城市名
			holder.city.setText(json.getString("cityname"));
			// 服务星级
			int service_star = json.getInt("service_star");
			// INVISIBLE rather than GONE keeps the badge's space, so the card's layout does not
			// shift between lawyers with and without stars.
			if (service_star == 0) {
				holder.starDetail.setVisibility(View.INVISIBLE);
			} else {
				holder.starDetail.setVisibility(View.VISIBLE);
			}
			// 设置律师服务列表
			holder.serviceAdapter.setToUid(json.getString("uid"));
			holder.serviceAdapter.setLawyerName(name);
			// 设置擅长案件类型
			List<String> items2 = new ArrayList<>();
			// A missing or malformed atcasetypes object is caught here, so it only leaves the case
			// tags empty instead of aborting the whole card; values are taken in the order keys()
			// yields them.
			try {
				JSONObject json2 = json.getJSONObject("atcasetypes");
				Iterator<String> it2 = json2.keys();
				while (it2.hasNext()) {
					items2.add(json2.getString(it2.next()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int size = items2.size();
			// All four tags are hidden first because a recycled row may still show tags from an
			// earlier bind; the branches below reveal one tag per case type, e.g. three entries
			// fill case1 to case3 and leave case4 hidden.
			holder.case1.setVisibility(View.GONE);
			holder.case2.setVisibility(View.GONE);
			holder.case3.setVisibility(View.GONE);
			holder.case4.setVisibility(View.GONE);
			if (size == 1) {
				holder.case1.setVisibility(View.VISIBLE);
				holder.case1.setText(items2.get(0));
			} else if (size == 2) {
				holder.case1.setVisibility(View.VISIBLE);
				holder.case2.setVisibility(View.VISIBLE);
				holder.case1.setText(items2.get(0));
				holder.case2.setText(items2.get(1));
			} else if (size == 3) {
				holder.case1.setVisibility(View.VISIBLE);
				holder.case2.setVisibility(View.VISIBLE);
				holder.case3.setVisibility(View.VISIBLE);
				holder.case1.setText(items2.get(0));
				holder.case2.setText(items2.get(1));
				holder.case3.setText(items2.get(2));
			} else if (size == 4) {
				holder.case1.setVisibility(View.VISIBLE);
				holder.case2.setVisibility(View.VISIBLE);
				holder.case3.setVisibility(View.VISIBLE);
				holder.case4.setVisibility(View.VISIBLE);
				holder.case1.setText(items2.get(0));
				holder.case2.setText(items2.get(1));
				holder.case3.setText(items2.get(2));
				holder.case4.setText(items2.get(3));
			}
			// 设置关注（评分）
			holder.followNum.setText(json.getString("avg") + "分");
			// 设置引荐（被浏览数）
			holder.redPacketNum.setText(json.getString("look") + "次");
			// 设置服务（回复问题数）
			int score1 = json.optInt("freeadvice_answer_count");
			int score2 = json.optInt("payadvice_answer_count");
			int score3 = score1 + score2;
			if (score3 < 50) {
				holder.replyNum.setText("< 50人");
			} else {
				holder.replyNum.setText(score3 + "人");
			}
			// 设置律师介绍
			final String profile = json.getString("profile");
			final String careerHonors = json.getString("careerandhonors");
			final String experience = json.getString("experience");
			// Builds one styled text: the profile, then a bold heading with the career and honours
			// text, then a bold heading with the experience text, each part separated by blank
			// lines.
			SpanTextBuilder builder = new SpanTextBuilder(profile);
			builder.appendWithSpan("\n\n职业生涯及荣誉", new StyleSpan(Typeface.BOLD))
					.append("\n" + careerHonors)
					.appendWithSpan("\n\n案件经验", new StyleSpan(Typeface.BOLD))
					.append("\n" + experience);
			holder.introduction.setText(builder);
			// 设置律师介绍点开点击事件
			holder.openLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,LawyerIntroduceActivity.class);
					intent.putExtra("profile", profile);
					intent.putExtra("careerandhonors", careerHonors);
					intent.putExtra("experience", experience);
					context.startActivity(intent);
				}
			});
			// 设置服务列表，按编号排序
			JSONObject json2 = json.getJSONObject("serviceitemlist");
			Iterator<String> it = json2.keys();
			// Keys are kept as integers so the sort is numeric: keys 10, 2 and list give [2, 10],
			// whereas a string sort would put 10 before 2.
			List<Integer> keys = new ArrayList<>();
			while (it.hasNext()) {
				String key = it.next();
				// list, sorted and types beside the numbered services are the v2 profile's
				if (key.matches("\\d+")) {
					keys.add(Integer.parseInt(key));
				}
			}
			Collections.sort(keys);
			for (int i = 0; i < keys.size(); i++) {
				// Each sorted number is turned back into its string key to fetch the service
				// object, so items ends up in ascending number order.
				items.add(json2.getJSONObject(keys.get(i) + ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the try, so the service adapter receives the collected items and is notified
		// even when parsing failed partway.
		holder.serviceAdapter.setItems(items);
		holder.serviceAdapter.notifyDataSetChanged();
	}

	/**
	 * 绑定评价Holder
	 */
	private void bindEvaluate(int position, EvaluateHolder holder) {
		try {
			// Uses the row's own position, so reviews are read from index 1 onward in data.
			JSONObject json = data.get(position);
			// 头像
			JSONObject json2 = json.optJSONObject("userinfo");
			// A missing userinfo is swapped for an empty object, so the optString calls below
			// return empty strings instead of throwing.
			if (json2 == null) {
				json2 = new JSONObject();
			}
			String image = json2.optString("avatarobject");
			ApiClient.loadImage(holder.avatar, image);
			// 姓名
			holder.username.setText(json2.optString("username"));
			// 时间
			String time = json.getString("ct");
			// ct arrives as a number in string form and is parsed to long before formatting.
			holder.time.setText(TimeFormatter.format(Long.parseLong(time)));
			// 省份
			holder.province.setText(json2.optString("provincename"));
			// 评分
			float score = Float.parseFloat(json.getString("avg"));
			// avg arrives as a string and is parsed to a float for the rating bar.
			holder.scoreBar.setRating(score);
			// 案件类别
			holder.caseTypeText.setText(json.getString("serviceitemname"));
			// 评价问题
			String question = json.getString("requirement");
			// getString turns a JSON null into the text null, so both that and an empty string
			// hide the line; the else branch sets VISIBLE again because a recycled row may have
			// hidden it.
			if (question.isEmpty() || question.equals("null")) {
				holder.questionText.setVisibility(View.GONE);
			} else {
				holder.questionText.setVisibility(View.VISIBLE);
				holder.questionText.setText("【问题】" + question);
			}
			// 评价内容
			String evaluate = json.getString("content");
			if (evaluate.isEmpty() || evaluate.equals("null")) {
				holder.evaluateText.setVisibility(View.GONE);
			} else {
				holder.evaluateText.setVisibility(View.VISIBLE);
				holder.evaluateText.setText(evaluate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the profile card's views so findViewById runs once per inflated row; each holder owns
	 * its own ServiceItemAdapter, wired up in the constructor.
	 */
	class InfoHolder {
		ImageView portrait;//头像
		ImageView starPortrait,starDetail;//六芒星，详细
		TextView lawyerName,practiceYear,lawFirmName,province,city;
		TextView case1,case2,case3,case4;//案件类别
		TextView followNum,redPacketNum,replyNum;//服务数字
		TextView follow;
		LinearLayout followLayout,redPacketLayout;//引荐关注
		TextView introduction;//律师介绍
		LinearLayout openLayout;//律师介绍层
		ImageView openIcon;
		TextView openText;
		ServiceItemAdapter serviceAdapter;
		RecyclerView serviceList;

		public InfoHolder(View convertView) {
			portrait = convertView.findViewById(R.id.info_iv_portrait);
			starPortrait = convertView.findViewById(R.id.info_iv_star_portrait);
			starDetail = convertView.findViewById(R.id.info_iv_star_detail);

			lawyerName = convertView.findViewById(R.id.info_tv_lawyername);
			practiceYear = convertView.findViewById(R.id.info_tv_practice_year);
			lawFirmName = convertView.findViewById(R.id.info_tv_lawfirm_name);
			province = convertView.findViewById(R.id.info_tv_province);
			city = convertView.findViewById(R.id.info_tv_city);

			case1 = convertView.findViewById(R.id.info_tv_case1);
			case2 = convertView.findViewById(R.id.info_tv_case2);
			case3 = convertView.findViewById(R.id.info_tv_case3);
			case4 = convertView.findViewById(R.id.info_tv_case4);

			follow = convertView.findViewById(R.id.info_tv_follow);
			followNum = convertView.findViewById(R.id.info_tv_follow_num);
			redPacketNum = convertView.findViewById(R.id.info_tv_red_packet_num);
			replyNum = convertView.findViewById(R.id.info_tv_reply_num);

			introduction = convertView.findViewById(R.id.info_tv_introduct);
			openLayout = convertView.findViewById(R.id.info_ll_open);
			openIcon = convertView.findViewById(R.id.info_iv_open);
			openText = convertView.findViewById(R.id.info_tv_open);
			followLayout = convertView.findViewById(R.id.info_ll_follow);
			redPacketLayout = convertView.findViewById(R.id.info_ll_red_packet);

			serviceList = convertView.findViewById(R.id.info_rv_lawyer_service);
			serviceAdapter = new ServiceItemAdapter(context);
			setupServiceList(serviceAdapter,serviceList);
			convertView.setTag(this);
		}
	}

	/**
	 * Caches a review row's views; of its four rating bars, bindEvaluate sets only scoreBar.
	 */
	class EvaluateHolder {
		TextView questionText,caseTypeText;
		ImageView avatar;
		TextView username,time,province,city;
		TextView evaluateText;
		MaterialRatingBar professionalBar,scoreBar,responseBar,serviceBar;

		public EvaluateHolder(View convertView) {
			questionText = convertView.findViewById(R.id.evaluate_tv_question);
			caseTypeText = convertView.findViewById(R.id.evaluate_tv_casetype);

			avatar = convertView.findViewById(R.id.evaluate_iv_portrait);
			username = convertView.findViewById(R.id.evaluate_tv_username);
			time = convertView.findViewById(R.id.evaluate_tv_time);
			province = convertView.findViewById(R.id.evaluate_tv_province);
			city = convertView.findViewById(R.id.evaluate_tv_city);
			evaluateText = convertView.findViewById(R.id.evaluate_tv_evaluate);

			professionalBar = convertView.findViewById(R.id.evaluate_rb_professional);
			scoreBar = convertView.findViewById(R.id.evaluate_rb_score);
			responseBar = convertView.findViewById(R.id.evaluate_rb_response);
			serviceBar = convertView.findViewById(R.id.evaluate_rb_service);
			convertView.setTag(this);
		}
	}

	/**
	 * Lays the services out horizontally and relays a tapped service's view, JSON and position to
	 * the adapter-level listener. The field is read at tap time, so setItemClickListener may be
	 * called after the rows are built.
	 */
	private void setupServiceList(ServiceItemAdapter serviceAdapter, RecyclerView serviceList) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		serviceList.setLayoutManager(layoutManager);
		serviceList.setAdapter(serviceAdapter);
		serviceAdapter.setListener(new ServiceItemAdapter.ItemClickListener() {
			@Override
			public void onServiceClick(View serviceItemView, JSONObject item, int position) {
				if(itemClickListener != null){
					itemClickListener.onItemClick(serviceItemView,item,position);
				}
			}
		});
	}

	/**
	 * Receives the tapped service's item view, its JSON object as handed to ServiceItemAdapter,
	 * and the position that adapter reports.
	 */
	public interface ItemClickListener{
		void onItemClick(View serviceItemView, JSONObject item, int position);
	}
}
