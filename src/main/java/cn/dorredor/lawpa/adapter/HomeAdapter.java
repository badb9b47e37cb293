/*
 * Feeds a home-screen ListView whose rows are of three kinds: a header (position 0) with a banner
 * and service entry buttons, a row of hot lawyers (position 1), and consultation records (every
 * later position). getView picks a view holder by row type and then binds it. Binding the header
 * loads the banner and the service item prices, reading cached prices from prefs before refreshing
 * them from the network. Button taps come back to onClick, which opens the matching activity and
 * reads prices from the shared serviceItems object. The hot lawyer list is fetched once and reused
 * on later binds.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.loader.GlideImageLoader;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.user.home.FastAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.ui.user.home.FreeAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.ui.user.home.MoreServiceActivity;
import cn.dorredor.lawpa.ui.user.home.PayAdviceActivity;
import cn.dorredor.lawpa.ui.webview.WebViewActivity;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is also the click listener for the header's service buttons, so onClick must tell
 * them apart by view id.
 */
public class HomeAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<JSONObject> adviceList = new ArrayList<>();
	/**
	 * Maps service item ids (the string keys "2" to "8") to objects that hold a min_price; it
	 * stays empty until the prefs cache or the network fills it in bindTopHolder.
	 */
	private JSONObject serviceItems = new JSONObject();
	/**
	 * Null until the first hotList request succeeds, and loadHotLawyers uses null to mean "not
	 * fetched yet".
	 */
	private List<JSONObject> hotList;
	private boolean loaded;

	/**
	 * These holders are overwritten on every getView call and point only at the most recently
	 * bound row of their kind.
	 */
	private HomeTopHolder topHolder = null;
	private AdviceHolder adviceHolder = null;
	private GoldLawyerHolder goldHolder =null;

	/**
	 * The list is stored by reference. Entries 0 and 1 are never shown as records because those
	 * positions are taken by the header and hot-lawyer rows.
	 */
	public HomeAdapter(Context context, List<JSONObject> adviceList) {
		this.context = context;
		this.adviceList = adviceList;
	}

	/**
	 * set data
	 *
	 * @param adviceList data list
	 * @return adapter
	 */
	public HomeAdapter setAdviceList(List<JSONObject> adviceList) {
		this.adviceList = adviceList;
		return this;
	}

	@Override
	public int getCount() {
		// The header and hot-lawyer rows are counted inside the list size, so the list needs at
		// least two entries for either of them to appear.
		return adviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return getAdvice(position);
	}

	public JSONObject getAdvice(int position) {
		return adviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Position 0 is the header (type 0), and position 1 returns -1, the value ListView uses for
	 * rows it does not recycle, so that row always gets a null convertView. Every other position
	 * is a record row (type 1).
	 */
	@Override
	public int getItemViewType(int position) {
		switch (position) {
			case 0:
				return 0;
			case 1:
				return -1;
				default:
		}
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// In each branch a recycled view already carries its holder as a tag, so only a fresh
		// inflate builds a new holder.
		if (getItemViewType(position) == 0) {
			if (convertView != null) {
				topHolder = (HomeTopHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.lb_u_it_home_top, parent, false);
				topHolder = new HomeTopHolder(convertView);
				convertView.setTag(topHolder);
			}
			bindTopHolder(topHolder);
		} else if (getItemViewType(position) == -1){
			if (convertView != null) {
				goldHolder = (GoldLawyerHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_gold_lawyer, parent, false);
				goldHolder = new GoldLawyerHolder(convertView);
				convertView.setTag(goldHolder);
			}
			loadHotLawyers(goldHolder);
		} else {
			if (convertView != null) {
				adviceHolder = (AdviceHolder) convertView.getTag();
			} else {
				// Positions passed to bindAdvice are raw list indices, so record N on screen is
				// adviceList.get(N).
				convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_advice, null);

				adviceHolder = new AdviceHolder(convertView);
				convertView.setTag(adviceHolder);
			}
			bindAdvice(position, adviceHolder);
		}

		return convertView;
	}

	/**
	 * Runs on every bind of the header, so each time the header is shown it sends the banner
	 * request and the two block requests again.
	 */
	private void bindTopHolder(final HomeTopHolder holder) {
		loadBanner(holder.banner);

		// The cached JSON is applied first, so prices are available offline or before the request
		// returns. An empty string means nothing is cached yet, and bad JSON leaves the old
		// serviceItems in place.
		String serviceInfo = (String) PrefsUtil.get(context, "lawyer_service_item_list", "");
		if (!serviceInfo.equals("")) {
			try {
				serviceItems = new JSONObject(serviceInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// get service items
		ApiClient.request(context, "lawyerServiceItemList", null, false, new JsonListener() {
			@Override
			public void onJson(JSONObject object) {
				// The whole response is cached and becomes the price map. Errors and non-JSON
				// replies leave both the cache and the map unchanged.
				PrefsUtil.put(context, "lawyer_service_item_list", object.toString());
				serviceItems = object;
			}

			@Override
			public void onJsonError(JSONObject object) {

			}

			@Override
			public void onText(String text) {

			}
		});

		// hot hints of the entries
		ApiClient.request(context, "userBlock", null, false, new JsonListener() {
			@Override
			public void onJson(JSONObject object) {
				try {
					// Only entries with code "telask" or "findlawyer" are read. An empty "extend"
					// hides the matching hint, and any other text is shown. A missing key stops
					// the loop, leaving the later hints as they were.
					JSONArray array = object.getJSONArray("data");
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = array.getJSONObject(i);

						if (jsonObject.getString("code").equals("telask")) {
							String extend = jsonObject.getString("extend");
							if (extend.isEmpty()) {
								holder.adviceHotText.setVisibility(View.GONE);
							} else {
								holder.adviceHotText.setVisibility(View.VISIBLE);
								holder.adviceHotText.setText(extend);
							}
						} else if (jsonObject.getString("code").equals("findlawyer")) {
							String extend = jsonObject.getString("extend");
							if (extend.isEmpty()) {
								holder.lawyerHotText.setVisibility(View.GONE);
							} else {
								holder.lawyerHotText.setVisibility(View.VISIBLE);
								holder.lawyerHotText.setText(extend);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onJsonError(JSONObject object) {

			}

			@Override
			public void onText(String text) {

			}
		});
	}

	/**
	 * The request sends area 0, page 1 and 20 per page. Until one request succeeds, every bind of
	 * this row sends another request, and each one binds into the holder it was given.
	 */
	private void loadHotLawyers(final GoldLawyerHolder holder) {
		if (hotList == null) {
			Map<String, Object> params = new HashMap<>();
			params.put("areaid", 0);
			params.put("pageNum", 1);
			params.put("pageSize", 20);
			ApiClient.requestList(context, "hotList", params, false, new JsonListener() {
				@Override
				public void onJson(JSONObject object) {
					hotList = RecordParser.getLawyers(object);
					bindHotLawyers(hotList, holder);
				}

				@Override
				public void onJsonError(JSONObject object) {

				}

				@Override
				public void onText(String text) {

				}
			});
		} else {
			bindHotLawyers(hotList, holder);
		}
	}

	/**
	 * A new layout manager and LawyerCardAdapter are built on each bind. A tap opens the lawyer
	 * detail screen with the "uid" of the tapped entry, and if "uid" is missing the activity still
	 * starts, without that extra.
	 */
	private void bindHotLawyers(final List<JSONObject> lawyers, GoldLawyerHolder holder) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		holder.hotLawyerList.setLayoutManager(layoutManager);
		LawyerCardAdapter adapter = new LawyerCardAdapter(context, lawyers);
		holder.hotLawyerList.setAdapter(adapter);
		adapter.setOnItemClickListener(new LawyerCardAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				JSONObject object = lawyers.get(position);
				Intent intent = new Intent(context, LawyerDetailActivity.class);
				try {
					intent.putExtra("uid", object.getString("uid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
		holder.moreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FindLawyerActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Fields are set one after another, so a missing key throws partway through. The views set
	 * before it get new values, and the rest keep whatever the recycled view last showed.
	 */
	private void bindAdvice(int position, AdviceHolder holder) {
		try {
			Log.d("ConsultAnswerAdapter", position + "");
			JSONObject object = adviceList.get(position);
			JSONObject userInfo = object.getJSONObject("userinfo");
			final String portraitUrl = userInfo.getString("avatarobject");
			final JSONObject lawyerInfo = object.getJSONObject("lawyerinfo");
			String lawyerPortraitUrl = lawyerInfo.getString("avatarobject");
			ApiClient.loadImage(holder.portraitImage, portraitUrl);
			ApiClient.loadImage(holder.lawyerPortraitImage, lawyerPortraitUrl);
			holder.usernameText.setText(NameFormatter.formatUsername(userInfo.getString("username")));
			holder.lawyerNameText.setText(NameFormatter.format(lawyerInfo.getString("realname")));
			// "ct" is read as a string and parsed to a long before it is formatted.
			holder.timeText.setText(TimeFormatter.format(Long.parseLong(object.getString("ct"))));
			holder.provinceText.setText(object.getString("provincename"));
			holder.cityText.setText(object.getString("cityname"));
			holder.contentText.setText(object.getString("requirement"));
			holder.caseTypeText.setText(object.getString("casetypename"));
			// The listener reads from the lawyerInfo of this record, so a recycled view always
			// opens the lawyer of the record bound to it last.
			holder.adviceLawyerText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LawyerDetailActivity.class);
					try {
						intent.putExtra("uid", lawyerInfo.getString("uid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				}
			});
			// The VIP badge is shown only for groupid 1. It is set in both branches so that a
			// recycled view does not keep a badge from an earlier record.
			if (userInfo.getInt("groupid") == 1) {
				holder.vipImage.setVisibility(View.VISIBLE);
			} else {
				holder.vipImage.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// PayAdviceActivity is the default target. The advice, ask, lawyer and more cases replace
		// it, and every other handled id keeps it and adds the service type, id and price extras.
		Intent intent = new Intent();
		intent.setClass(context, PayAdviceActivity.class);
		switch (v.getId()) {
			case R.id.home_ll_advice:
				intent.setClass(context, FastAdviceActivity.class);
				break;
			case R.id.home_ll_chat:
				// serviceitemid is put as an int, while the key used to look up the price is the
				// same number as a string. For example, the chat entry uses 2 and
				// serviceItems["2"].
				intent.putExtra("advice_type", context.getString(R.string.user_home_chat));
				intent.putExtra("serviceitemid", 2);
				try {
					// "price" holds min_price as a String, and the fallback is a String too.
					// serviceItems starts empty, so a tap before the list loads falls back to the
					// fixed price.
					intent.putExtra("price", serviceItems.getJSONObject("2").getString("min_price"));
				} catch (JSONException e) {
					e.printStackTrace();
					intent.putExtra("price", "3980");
				}
				break;
			case R.id.home_ll_call:
				intent.putExtra("advice_type", context.getString(R.string.user_home_call));
				intent.putExtra("serviceitemid", 3);
				try {
					intent.putExtra("price", serviceItems.getJSONObject("3").getString("min_price"));
				} catch (JSONException e) {
					e.printStackTrace();
					// The call entry's fallback price is "2980". The other paid entries fall back
					// to "3980".
					intent.putExtra("price", "2980");
				}
				break;
			case R.id.home_ll_anjiandaili:
				intent.putExtra("advice_type", context.getString(R.string.user_home_anjiandaili));
				intent.putExtra("serviceitemid", 4);
				try {
					intent.putExtra("price", serviceItems.getJSONObject("4").getString("min_price"));
				} catch (JSONException e) {
					e.printStackTrace();
					intent.putExtra("price", "3980");
				}
				break;
			case R.id.home_ll_wenshudaixie:
				intent.putExtra("advice_type", context.getString(R.string.user_home_wenshudaixie));
				intent.putExtra("serviceitemid", 5);
				try {
					intent.putExtra("price", serviceItems.getJSONObject("5").getString("min_price"));
				} catch (JSONException e) {
					e.printStackTrace();
					intent.putExtra("price", "3980");
				}
				break;
			case R.id.home_ll_wenshushenhe:
				intent.putExtra("advice_type", context.getString(R.string.user_home_wenshushenhe));
				intent.putExtra("serviceitemid", 6);
				try {
					intent.putExtra("price", serviceItems.getJSONObject("6").getString("min_price"));
				} catch (JSONException e) {
					e.printStackTrace();
					intent.putExtra("price", "3980");
				}
				break;
			case R.id.home_ll_lvshihan:
				intent.putExtra("advice_type", context.getString(R.string.user_home_lvshihan));
				intent.putExtra("serviceitemid", 7);
				try {
					intent.putExtra("price", serviceItems.getJSONObject("7").getString("min_price"));
				} catch (JSONException e) {
					e.printStackTrace();
					intent.putExtra("price", "3980");
				}
				break;
			case R.id.home_ll_yuejianlvshi:
				intent.putExtra("advice_type", context.getString(R.string.user_home_yuejianlvshi));
				intent.putExtra("serviceitemid", 8);
				try {
					intent.putExtra("price", serviceItems.getJSONObject("8").getString("min_price"));
				} catch (JSONException e) {
					e.printStackTrace();
					intent.putExtra("price", "3980");
				}
				break;
			case R.id.home_ll_ask:
				intent.setClass(context, FreeAdviceActivity.class);
				break;
			// These two cases open their screens without any extras.
			case R.id.home_ll_lawyer:
				intent.setClass(context, FindLawyerActivity.class);
				break;
			case R.id.home_ll_more:
				intent.setClass(context, MoreServiceActivity.class);
				// Before the list loads, serviceItems is empty and so is the list shown.
				intent.putExtra("service", serviceItems.toString());
				break;
		}
		// Every tap starts an activity. An id that matches no case still opens PayAdviceActivity,
		// with no extras.
		context.startActivity(intent);
	}

	/**
	 * load & show the banner items
	 *
	 * @param banner the banner
	 */
	private void loadBanner(final Banner banner) {
		// This goes through ApiClient2 and parses the raw text itself rather than using a JSON
		// listener. Both request failures and a result of 0 are shown to the user as a toast.
		ApiClient2.getInstance().requestWithError("userBanner", null, false, new StringListener() {

			@Override
			public void onSuccess(String text) {
				try {
					JSONObject object = new JSONObject(text);
					int result = object.getInt("result");
					String message = object.getString("msg");
					if (result == 0) {
						ToastUtil.show(context, message);
					} else if (result == 1) {
						// The three lists are filled in the same order, so a banner click position
						// indexes objects in step with the image and title it came from.
						List<String> images = new ArrayList<>();
						List<String> titles = new ArrayList<>();
						final List<JSONObject> objects = new ArrayList<>();
						JSONArray array = object.getJSONArray("data");
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = (JSONObject) array.get(i);
							objects.add(jsonObject);
							images.add(jsonObject.getString("url"));
							titles.add(jsonObject.getString("name"));
						}
						// The banner is set up and started only after the data arrives. A result
						// other than 0 or 1 does nothing.
						banner.setBannerStyle(1);
						banner.setImageLoader(new GlideImageLoader());
						banner.setImages(images);
						banner.setBannerAnimation(Transformer.Default);
						banner.setBannerTitles(titles);
						banner.isAutoPlay(true);
						banner.setDelayTime(2500);
						banner.setIndicatorGravity(6);
						banner.start();
						banner.setOnBannerListener(new OnBannerListener() {
							@Override
							public void OnBannerClick(int position) {
								// "insidelink" treats "extend" as a lawyer uid. "outsidelink"
								// passes the whole entry to the web view as JSON, and any other
								// code does nothing.
								JSONObject jsonObject = objects.get(position);
								try {
									if (jsonObject.getString("code").equals("insidelink")) {
										String lawyerUid = jsonObject.getString("extend");
										Intent intent = new Intent(context, LawyerDetailActivity.class);
										intent.putExtra("uid", lawyerUid);
										context.startActivity(intent);
									} else if (jsonObject.getString("code").equals("outsidelink")) {
										Intent intent = new Intent(context, WebViewActivity.class);
										intent.putExtra("info", jsonObject.toString());
										context.startActivity(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				ToastUtil.show(context, error);
			}
		});
	}

	/**
	 * header view contains : banner, service entries & their hot hints
	 */
	class HomeTopHolder {
		Banner banner;
		LinearLayout adviceButton, lawyerButton, callButton, chatButton, anjiandailiButton, moreButton;
		TextView adviceHotText, lawyerHotText;

		public HomeTopHolder(View view) {
			banner = view.findViewById(R.id.home_ba_banner);
			adviceButton = view.findViewById(R.id.home_ll_advice);
			callButton = view.findViewById(R.id.home_ll_call);
			chatButton = view.findViewById(R.id.home_ll_chat);
			lawyerButton = view.findViewById(R.id.home_ll_lawyer);
			anjiandailiButton = view.findViewById(R.id.home_ll_anjiandaili);
			moreButton = view.findViewById(R.id.home_ll_more);

			adviceHotText = view.findViewById(R.id.home_tv_advice_hot);
			lawyerHotText = view.findViewById(R.id.home_tv_lawyer_hot);

			adviceButton.setOnClickListener(HomeAdapter.this);
			callButton.setOnClickListener(HomeAdapter.this);
			chatButton.setOnClickListener(HomeAdapter.this);
			lawyerButton.setOnClickListener(HomeAdapter.this);
			anjiandailiButton.setOnClickListener(HomeAdapter.this);
			moreButton.setOnClickListener(HomeAdapter.this);
			view.setTag(this);
		}
	}

	/**
	 * Holds the horizontal RecyclerView of hot lawyers and the "more" link that opens
	 * FindLawyerActivity.
	 */
	class GoldLawyerHolder {
		RecyclerView hotLawyerList;
		TextView moreText;

		public GoldLawyerHolder(View view) {
			hotLawyerList = view.findViewById(R.id.gold_lawyer_rv_list);
			moreText = view.findViewById(R.id.gold_lawyer_tv_more);
			view.setTag(this);
		}
	}

	/**
	 * Looks up each record view by id once, so rebinding a recycled row does not need to search
	 * the view tree again.
	 */
	class AdviceHolder {
		ImageView portraitImage, lawyerPortraitImage, vipImage;
		TextView usernameText, timeText, provinceText, cityText, contentText, caseTypeText,
				numberText, titleText, adviceLawyerText, lawyerNameText;

		public AdviceHolder(View view) {
			portraitImage = view.findViewById(R.id.advice_iv_portrait);
			lawyerPortraitImage = view.findViewById(R.id.advice_iv_lawyer_portrait);
			vipImage = view.findViewById(R.id.advice_iv_vip);
			usernameText = view.findViewById(R.id.advice_tv_username);
			timeText = view.findViewById(R.id.advice_tv_time);
			provinceText = view.findViewById(R.id.advice_tv_province);
			cityText = view.findViewById(R.id.advice_tv_city);
			contentText = view.findViewById(R.id.advice_tv_content);
			caseTypeText = view.findViewById(R.id.advice_tv_casetype);
			numberText = view.findViewById(R.id.advice_tv_number);
			adviceLawyerText = view.findViewById(R.id.advice_tv_advice_lawyer);
			lawyerNameText = view.findViewById(R.id.advice_tv_lawyer_name);
			view.setTag(this);
		}
	}
}
