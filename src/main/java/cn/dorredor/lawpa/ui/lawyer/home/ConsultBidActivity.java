/*
 * Shows a paged list of consultations that a lawyer can bid on, filtered by area, service category
 * and case type chosen from a three-tab drop-down menu. initContent posts initTitleBar, which
 * builds the three popup panels and the pull-to-refresh list, starts the first page load and then
 * fetches case types and areas. Each fetch reports back through the handler, which binds its
 * two-column lists. Every filter pick, refresh, load-more or OK return from the detail screen
 * calls loadPayAdvices with the shared areaId, caseTypeId, serviceItemId and pageNumber fields and
 * a type code that decides how the reply merges into payAdviceList.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.CenterNameAdapter;
import cn.dorredor.lawpa.adapter.CenterStringAdapter;
import cn.dorredor.lawpa.adapter.ConsultBidAdapter;
import cn.dorredor.lawpa.adapter.JsonNameAdapter;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.ToastUtil;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应标--咨询列表
 */
public class ConsultBidActivity extends BaseActivity {
	private ConsultBidAdapter payAdviceAdapter;//咨询列表
	private DropDownMenu dropDownMenu; //下拉组件
	private RefreshLayout refreshLayout;//刷新控件
	private ListView contentListView;//咨询列表ListView
	private Context context = this;
	/**
	 * Tab order must match the order of popupViews added in initTitleBar: area panel, service
	 * list, case-type panel.
	 */
	private String[] tabTitles = {"全国", "服务类别", "案件类型"}; //下拉菜单顶部标题
	private List<View> popupViews = new ArrayList<>();//下拉菜单中显示内容的list

	private ListView areaListView, subAreaListView; //省份listview，市县listview
	private JSONObject areasJson; //存全部的省市县列表 json
	//服务类别ListView，服务类别content，数据List
	private ListView sortListView;
	/**
	 * The index in this array maps to serviceItemId in the sort click handler: index 0 gives 0 and
	 * any other index i gives i + 1.
	 */
	private String[] sortTitles = {"全部", "图文畅聊", "电话咨询", "案件代理", "文书代写", "文书审核", "律师函", "预约律师"};
	//案件类型ListView，类型content，一级List，二级List
	private ListView caseTypeListView, caseSubTypeListView;
	private List<JSONObject> caseTypes;
	private List<JSONObject> caseSubTypes;
	private List<JSONObject> payAdviceList = new ArrayList<>();
	private List<JSONObject> areas, subAreas;

	/**
	 * All three filter ids start at 0 and are sent unchanged to PayadviceList. A drop-down pick
	 * overwrites one of them and resets pageNumber to 1.
	 */
	private int areaId; //地区id
	private int caseTypeId; //案件类型id
	private int serviceItemId; //服务项目id
	/**
	 * Load-more increments this before its request, and a failed load-more decrements it again.
	 */
	private int pageNumber = 1;

	//0：案件类型数据已加载，1：地区数据已加载
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The network callbacks send these messages after storing their parsed lists, so the
			// adapters are bound on the handler's thread.
			if (msg.what == 0) {
				forceLogout();
			} else if (msg.what == 1) {
				bindAreaLists();
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_home_consult);
		setTitleResId(R.string.activity_home_question_bid);

		//初始化View
		dropDownMenu = findViewById(R.id.consult_ddm_dropDownMenu);
		// initTitleBar runs through the handler 10 ms later rather than inline. dropDownMenu is
		// looked up just before this so that initTitleBar can use it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initTitleBar();
			}
		}, 10);
	}

	private void initTitleBar() {
		//省份listView
		View areaListContainer = LayoutInflater.from(this).inflate(R.layout.lb_lv_dropdown_double_column, null);
		LinearLayout ll_areaListContainer = areaListContainer.findViewById(R.id.double_column_ll_dropdown);
		areaListView = areaListContainer.findViewById(R.id.double_column_lv_dropdown);
		areaListView.addHeaderView(new ViewStub(ConsultBidActivity.this));//添加空头部，点击位置需减1
		subAreaListView = areaListContainer.findViewById(R.id.double_column_lv_dropdown_sub);
		subAreaListView.addHeaderView(new ViewStub(ConsultBidActivity.this));//添加空头部，点击位置需减1
		//服务类别listview
		sortListView = (ListView) LayoutInflater.from(this).inflate(R.layout.lb_lv_drop_sort, null).findViewById(R.id.dorpsort_lv_sort);
		sortListView.addHeaderView(new ViewStub(ConsultBidActivity.this));//添加空头部，点击位置需减1
		final CenterStringAdapter sortAdapter = new CenterStringAdapter(ConsultBidActivity.this, Arrays.asList(sortTitles));
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping "电话咨询" gives position 3, pos 2 and serviceItemId 3, while "全部"
				// gives 0. Type 4 then replaces the list with page 1 under the new filter.
				int pos = position - 1;
				sortAdapter.setSelectedPosition(pos);
				//更新服务类别id
				if (pos == 0) { //全部的serviceItemId=0
					serviceItemId = 0;
				} else {
					serviceItemId = pos + 1;
				}
				pageNumber = 1;
				//更新数据
				loadPayAdvices(4, areaId, caseTypeId, serviceItemId, pageNumber);
				dropDownMenu.closeMenu();
			}
		});
		//案件类别listview
		View caseTypeContainer = LayoutInflater.from(this).inflate(R.layout.lb_lv_dropdown_double_column, null);
		LinearLayout ll_caseTypeListContainer = caseTypeContainer.findViewById(R.id.double_column_ll_dropdown);
		caseTypeListView = caseTypeContainer.findViewById(R.id.double_column_lv_dropdown);
		caseTypeListView.addHeaderView(new ViewStub(ConsultBidActivity.this));//添加空头部，点击位置需减1
		caseSubTypeListView = caseTypeContainer.findViewById(R.id.double_column_lv_dropdown_sub);
		caseSubTypeListView.addHeaderView(new ViewStub(ConsultBidActivity.this));//添加空头部，点击位置需减1
		popupViews.add(ll_areaListContainer);
		popupViews.add(sortListView);
		popupViews.add(ll_caseTypeListContainer);
		//获取单个View的高度，根据内容条数决定弹窗中列表的高度
		View view = sortAdapter.getView(0, null, areaListView);
		view.measure(0, 0);
		int viewHeight = view.getMeasuredHeight()+areaListView.getDividerHeight();
		dropDownMenu.setPopupMenuViewsHeight(viewHeight*7);
		// createRefreshView is called here, so the first page request starts before the case types
		// and areas are fetched.
		dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), popupViews, createRefreshView());

		shareApp();
	}

	//开启线程，加载案件类型和地区数据
	private void shareApp() {
		// The thread only schedules two runnables on the handler, each 100 ms later, so both
		// requests start from the handler's thread. The two requests are independent, and either
		// message can arrive first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ApiClient.requestData(context, "caseTypes", null, false, new JsonStringListener() {
							@Override
							public void onJsonData(JSONObject jsonData) {
								caseTypes = RegionParser.getLists(jsonData, true);
								// The second column starts with the children of the first case
								// type. This same list object is cleared and refilled later when
								// another type is picked.
								caseSubTypes = RegionParser.getChildren(caseTypes.get(0));
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onString(String jsonString) {

							}
						});
					}
				}, 100);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ApiClient2.getInstance().requestWithError("getAreas", null, false, new StringListener() {
							@Override
							public void onSuccess(String data) {
								areasJson = RegionParser.parseResultData(data);
								// subAreas starts as the children of the first top-level entry. If
								// reading its id throws JSONException, subAreas keeps its old
								// value and message 1 is still sent.
								areas = RegionParser.getTopLevelRegionsWithAll(areasJson);
								try {
									subAreas = RegionParser.getChildRegionsWithAll(areasJson, areas.get(0).getString("id") + "");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(1);
							}

							@Override
							public void onError(String error) {

							}
						});


					}
				}, 100);
			}
		}).start();
	}

	/**
	 * Binds the case-type lists once case types have arrived. Picking a top-level type only swaps
	 * the second column, while picking a sub-type sets caseTypeId and reloads from page 1.
	 */
	private void forceLogout() {
		//绑定案件类型一级、二级列表
		final JsonNameAdapter cateAdapter = new JsonNameAdapter(ConsultBidActivity.this, caseTypes);
		caseTypeListView.setAdapter(cateAdapter);
		final CenterNameAdapter subCateAdapter = new CenterNameAdapter(ConsultBidActivity.this, caseSubTypes);
		caseSubTypeListView.setAdapter(subCateAdapter);
		caseTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position - 1;
				//减去头部的位置
				cateAdapter.setSelectedPosition(pos);
				// caseSubTypes is the list given to subCateAdapter, so refilling it in place and
				// notifying shows the new children. The highlight then moves to their first row.
				caseSubTypes.clear();
				List<JSONObject> child = RegionParser.getChildren(caseTypes.get(pos));
				caseSubTypes.addAll(child);
				subCateAdapter.notifyDataSetChanged();
				subCateAdapter.setSelectedPosition(0);
			}
		});

		caseSubTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position - 1;
				JSONObject caseSubType = caseSubTypes.get(pos);
				subCateAdapter.setSelectedPosition(pos);
				try {
					// The id is read as a string and parsed. A JSONException skips the reload, but
					// the menu still closes.
					caseTypeId = Integer.parseInt(caseSubType.getString("id"));
					pageNumber = 1;
					loadPayAdvices(4, areaId, caseTypeId, serviceItemId, pageNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dropDownMenu.closeMenu();
			}
		});
	}

	//地区列表数据加载完成后绑定省份、市县列表
	private void bindAreaLists() {
		// Mirrors the case-type binding for areas, except that a sub-area pick also changes the
		// tab text.
		final JsonNameAdapter areaAdapter = new JsonNameAdapter(ConsultBidActivity.this.context, areas);
		areaListView.setAdapter(areaAdapter);
		final CenterNameAdapter subAreaAdapter = new CenterNameAdapter(ConsultBidActivity.this.context, subAreas);
		subAreaListView.setAdapter(subAreaAdapter);
		// This is the same list object handed to subAreaAdapter, and the area click refills it in
		// place.
		final List<JSONObject> subAreaList = subAreas;
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position - 1;
				//减去头部的位置
				areaAdapter.setSelectedPosition(pos);
				subAreaList.clear();
				List<JSONObject> child = null;
				try {
					// Children are looked up in the full areasJson by the picked province's id.
					child = RegionParser.getChildRegionsWithAll(areasJson, areas.get(pos).getInt("id") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				subAreaList.addAll(child);
				subAreaAdapter.notifyDataSetChanged();
				subAreaAdapter.setSelectedPosition(0);
			}
		});

		subAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position - 1;
				JSONObject childArea = subAreaList.get(pos);
				subAreaAdapter.setSelectedPosition(pos);
				try {
					areaId = Integer.parseInt(childArea.getString("id"));
					pageNumber = 1;
					loadPayAdvices(4, areaId, caseTypeId, serviceItemId, pageNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//小标题显示用户选中的地区
				try {
					// Shows the picked sub-area's name as the tab text.
					dropDownMenu.setTabText(childArea.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dropDownMenu.closeMenu();
			}
		});
	}

	private int selectedPosition;

	private View createRefreshView() {
		View view = getLayoutInflater().inflate(R.layout.lb_vi_list_refresh, null);
		refreshLayout = view.findViewById(R.id.refresh_srl_Layout);
		contentListView = view.findViewById(R.id.refresh_lv_content);

		// This list has no header, so position indexes payAdviceList directly. The item travels as
		// a JSON string, and request code 1 is matched in onActivityResult.
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				//传递给下个界面
				Intent intent = new Intent(context, ConsultBidDetailActivity.class);
				intent.putExtra("bid_jsonobject_item", payAdviceList.get(position).toString());
				startActivityForResult(intent, 1);
			}
		});
		// The adapter starts on the empty list until the first successful load replaces both.
		payAdviceAdapter = new ConsultBidAdapter(context, payAdviceList);
		contentListView.setAdapter(payAdviceAdapter);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				pageNumber = 1;
				loadPayAdvices(2, areaId, caseTypeId, serviceItemId, pageNumber);
			}
		});
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
				pageNumber++;
				loadPayAdvices(3, areaId, caseTypeId, serviceItemId, pageNumber);
			}
		});
		// The first load uses the initial filter ids of 0 and page 1.
		loadPayAdvices(1, areaId, caseTypeId, serviceItemId, pageNumber);//首次加载
		return (View) refreshLayout;
	}

	//type：1 首次加载，2 下拉刷新，3 加载更多，其他 筛选条件变化
	private void loadPayAdvices(final int type, final int areaid, int casetypeid, int serviceitemid, int pageNum) {
		// The request body holds the current filters, the page number and a fixed page size of 20.
		Map<String, Object> data = new HashMap<>();
		data.put("areaid", areaid);
		data.put("casetypeid", casetypeid);
		data.put("serviceitemid", serviceitemid);
		data.put("pageNum", pageNum);
		data.put("pageSize", 20);
		ApiClient.request(context, "PayadviceList", data, false, new JsonStringListener() {
			@Override
			public void onJsonData(final JSONObject jsonData) {
				try {
					List<JSONObject> list = RecordParser.attachUserInfoToList(jsonData, "payAdviceList");
					// Every reply except load-more turns load-more back on, undoing a "没有更多了" stop
					// left from an earlier filter or refresh.
					if (type != 3) {
						refreshLayout.setEnableLoadmore(true);
					}
					if (type == 1) {
						// Type 1 replaces the empty adapter set in createRefreshView with one
						// holding the first page. Types 2, 3 and 4 call notifyDataSetChanged on it.
						payAdviceList = list;
						payAdviceAdapter = new ConsultBidAdapter(context, payAdviceList);
						contentListView.setAdapter(payAdviceAdapter);
					} else if (type == 2) {
						payAdviceList.clear();
						payAdviceList.addAll(list);
						payAdviceAdapter.notifyDataSetChanged();
						refreshLayout.finishRefresh(0);
					} else if (type == 3) {
						payAdviceList.addAll(list);
						payAdviceAdapter.notifyDataSetChanged();
						refreshLayout.finishLoadmore(0);
						// The adapter count is compared with the server total. With a total of 45,
						// page 2 brings the count to 40 and keeps load-more on, while page 3
						// brings it to 45 and stops it.
						if (payAdviceAdapter.getCount() >= RecordParser.getTotal(jsonData)) {
							ToastUtil.show(context, "没有更多了");
							refreshLayout.setEnableLoadmore(false);
						}
					} else {
						// A filter change replaces the list like a refresh but has no indicator to
						// finish.
						payAdviceList.clear();
						payAdviceList.addAll(list);
						payAdviceAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onString(String jsonString) {
				// This callback finishes the pull-down or load-more indicator and steps a failed
				// load-more page back. The list data stays as it was.
				if (type == 2) {
					refreshLayout.finishRefresh(0);
				} else if (type == 3) {
					pageNumber--;
					refreshLayout.finishLoadmore(0);
				} else if (type == 1) {
					// The first page never arrived, so the next load-more asks for page 1.
					pageNumber = 0;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the detail screen. On RESULT_OK, page 1 is reloaded as a pull-down
		// refresh, which also calls finishRefresh.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			pageNumber = 1;
			loadPayAdvices(2, areaId, caseTypeId, serviceItemId, pageNumber);
		}
	}
}
