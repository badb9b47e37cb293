/*
 * Feeds a ListView with bid rows, one JSONObject per row. getView inflates a row or reuses one,
 * keeping its child views in a holder stored in the row's tag, and hands it to bindView. bindView
 * reads the poster's info, creation time, selection flag and price fields, then sets text, colors
 * and visibility. The list given to the constructor is held by reference, and replaceItems and
 * addItems change that list. BidClickListener starts a detail screen for a stored position and
 * uses the lastClickTime field to ignore quick repeat taps.
 */
package cn.dorredor.lawpa.adapter;

import android.app.Activity;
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
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultBidDescribeActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBidAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference: replaceItems and addItems change the caller's list, while setItems
	 * switches to another list.
	 */
	private List<JSONObject> items;
    /**
     * Time in milliseconds of the last click BidClickListener accepted; it starts at 0, so the
     * first click passes the 200 ms check.
     */
    private long lastClickTime;

	private static final int BID_VIEW_TYPE = 1;

	public MyBidAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

	/**
	 * Copies the new rows into the held list instead of keeping the argument, so the constructor's
	 * list stays the backing store; it then redraws and returns this for chaining.
	 */
	public MyBidAdapter replaceItems(final List<JSONObject> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
		return this;
	}

	/**
	 * Appends after the existing rows and redraws; for example 10 rows plus 5 gives a getCount of
	 * 15.
	 */
	public MyBidAdapter addItems(final List<JSONObject> items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
		return this;
	}

	/**
	 * Switches the backing list without notifying the view, so the caller must call
	 * notifyDataSetChanged for the change to show.
	 */
	public MyBidAdapter setItems(final List<JSONObject> items) {
		this.items = items;
		return this;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Row ids are only positions, so an id does not follow a row across inserts or removals.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BidViewHolder bidViewHolder = null;

		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView != null) {
			bidViewHolder = (BidViewHolder) convertView.getTag();
		} else {
			// Inflated with a null parent, so the root layout params from the XML are not applied
			// to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_my_bid, null);
			bidViewHolder = new BidViewHolder();
			bidViewHolder.onClickLayout = convertView.findViewById(R.id.bid_ll_onclick);
			bidViewHolder.portrait = convertView.findViewById(R.id.bid_iv_portrait);
			bidViewHolder.vip = convertView.findViewById(R.id.bid_iv_vip);
			bidViewHolder.username = convertView.findViewById(R.id.bid_tv_username);
			bidViewHolder.time = convertView.findViewById(R.id.bid_tv_time);
			bidViewHolder.state = convertView.findViewById(R.id.bid_tv_state);
			bidViewHolder.province = convertView.findViewById(R.id.bid_tv_province);
			bidViewHolder.city = convertView.findViewById(R.id.bid_tv_city);
			bidViewHolder.content = convertView.findViewById(R.id.bid_tv_content);
			bidViewHolder.reply = convertView.findViewById(R.id.bid_tv_reply);
			bidViewHolder.offerPrice = convertView.findViewById(R.id.bid_tv_offer_price);
			bidViewHolder.service = convertView.findViewById(R.id.bid_tv_service);
			bidViewHolder.caseType = convertView.findViewById(R.id.bid_tv_casetype);
			bidViewHolder.price = convertView.findViewById(R.id.bid_tv_price);
			bidViewHolder.number = convertView.findViewById(R.id.bid_tv_number);

			convertView.setTag(bidViewHolder);
		}

		bindView(position, bidViewHolder);

		return convertView;
	}

	private void bindView(int position, BidViewHolder bidViewHolder) {
		Log.d("ConsultAnswerAdapter", position + "");
		// A JSONException from any missing key ends binding at that point and is only logged, so
		// the fields after it are left as they were.
		try {
			JSONObject item = items.get(position);

			JSONObject userInfo = item.getJSONObject("userinfo");
			String avatarObject = userInfo.getString("avatarobject");
			ApiClient.loadImage(bidViewHolder.portrait, avatarObject);
			bidViewHolder.username.setText(NameFormatter.format(userInfo.getString("username")));

			// ct is compared with System.currentTimeMillis below, so it is epoch milliseconds kept
			// as a string.
			long timeInLong = Long.parseLong(item.getString("ct"));
			long currentTime = System.currentTimeMillis();
			bidViewHolder.time.setText(TimeFormatter.formatTime(timeInLong));

			// A non-zero bid_selectschemeid shows the red "already selected" label; zero hides the
			// state label, which also clears it on a recycled row.
			int selectschemeId = Integer.parseInt(item.getString("bid_selectschemeid"));
			if (selectschemeId != 0) {
				//已选中
				bidViewHolder.state.setText(R.string.home_bid_alread);
				bidViewHolder.state.setTextColor(context.getResources().getColor(
						R.color.font_red_c1));
				bidViewHolder.state.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
				bidViewHolder.state.setVisibility(View.VISIBLE);
			} else {
				bidViewHolder.state.setVisibility(View.GONE);
			}

			// The value is discarded, but a missing status key still throws and skips the rest of
			// the binding.
			item.getString("status");
			// Runs after the selection check, so the gray closed label replaces the red one; the
			// limit is 48*60*60*1000 = 172,800,000 ms, so a bid created 49 hours ago shows as
			// closed even if it was selected.
			if (currentTime - timeInLong > 48L*60L*60L*1000L) {
				//已结束
				bidViewHolder.state.setText(R.string.home_close);
				bidViewHolder.state.setTextColor(context.getResources().getColor(
						R.color.font_gray_99));
				bidViewHolder.state.setBackgroundResource(R.mipmap.lb_home_bg_frame_gray);
				bidViewHolder.state.setVisibility(View.VISIBLE);
			}

			bidViewHolder.province.setText(item.getString("provincename"));
			bidViewHolder.city.setText(item.getString("cityname"));
			bidViewHolder.content.setText(item.getString("requirement"));   // 咨询内容
			bidViewHolder.reply.setText(item.getString("bid_content"));  // 回复内容

			// Any pricemode other than "0" or "1", not only "2", takes the range branch.
			String pricemode = item.getString("pricemode");  //0：议价，1：定价，2：区间
			String serviceItemId = item.getString("serviceitemid");
			if (pricemode.equals("0")) {
				// For negotiable bids, service items "2" and "3" show no price text, and every
				// other service item shows the negotiate string.
				if (serviceItemId.equals("2") || serviceItemId.equals("3")) {
					bidViewHolder.offerPrice.setText("");
				} else {
					bidViewHolder.offerPrice.setText(R.string.home_bid_price_negotiate);
				}

			} else if (pricemode.equals("1")) {
				bidViewHolder.offerPrice.setText(context.getResources().getString(R.string.home_symbol_rmb) + " "
						+ MoneyUtil.formatAmount(item.getString("price1")));
			} else {
				// Range text is the currency symbol, a space, price1, the "to" string and price2,
				// with each amount passed through MoneyUtil.formatAmount.
				bidViewHolder.offerPrice.setText(context.getResources().getString(R.string.home_symbol_rmb) + " "
						+ MoneyUtil.formatAmount(item.getString("price1")) + context.getResources().getString(R.string.home_symbol_to)
						+ MoneyUtil.formatAmount(item.getString("price2")));
			}

			bidViewHolder.service.setText(item.getString("serviceitemname"));
			bidViewHolder.caseType.setText(item.getString("casetypename"));
			bidViewHolder.price.setText(MoneyUtil.formatAmount(item.getString("amount")));
			// bid_count is shown with the home_bid string after it.
			bidViewHolder.number.setText(item.getString("bid_count") + context.getResources().getString(R.string.home_bid));

			// groupid 1 shows the VIP badge and any other value hides it, so a recycled row never
			// keeps an old badge.
			int group = userInfo.getInt("groupid");
			if (group == 1) {
				bidViewHolder.vip.setVisibility(View.VISIBLE);
			} else {
				bidViewHolder.vip.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	static class BidViewHolder {
		LinearLayout onClickLayout;
		ImageView portrait;
		ImageView vip;
		TextView username;
		TextView time;
		TextView province;
		TextView city;
		TextView state;
		TextView content;
		TextView reply;
		TextView offerPrice;

		TextView service;
		TextView caseType;
		TextView price;
		TextView number;
	}

	/**
	 * Starts ConsultBidDescribeActivity for the row at position, passing the stored JSON as a
	 * string; setPosition must be called before any click.
	 */
	class BidClickListener implements View.OnClickListener {

		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Ignores a click that comes within 200 ms of the last accepted one; lastClickTime is
			// only updated after the activity has started.
			if (System.currentTimeMillis() - lastClickTime <= 200) return;

			Intent intent = new Intent(context, ConsultBidDescribeActivity.class);
			//传入JSONOBJECT
			intent.putExtra("bid_jsonobject_item", items.get(position).toString());
			// The cast needs the adapter's context to be an Activity; that activity then gets the
			// result with request code 1.
			intent.putExtra("bid_from", "bid_my");
			((Activity)context).startActivityForResult(intent, 1);
			lastClickTime = System.currentTimeMillis();
		}
	}
}
