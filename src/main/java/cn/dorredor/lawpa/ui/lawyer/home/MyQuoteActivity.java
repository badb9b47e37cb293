/*
 * Shows a lawyer's quote list: a basic-services section, then an upgrade-services section that
 * ends with an "add" entry. initContent sets up the view and adapter and then calls
 * loadBasicServices. For VIP users that call chains to loadCustomizeServices, which appends the
 * lawyer's own custom services. Other users get one fixed sample row instead. Every row is a
 * JSONObject tagged with an adapter_item_type that exactly one of four delegates matches. itemList
 * is shared: the loaders append to it, the custom-row and add-entry callbacks replace or insert
 * rows, and submitServicePrice, called from basic-row clicks, overwrites a row at its bound
 * position.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.res.IconResources;
import cn.dorredor.lawpa.util.AdapterItems;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.lawyer.vip.VipBuyActivity;
import cn.dorredor.lawpa.view.ConfirmDialog;
import cn.dorredor.lawpa.view.dialog.ServiceSelectDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuoteActivity extends BaseActivity {
    /**
     * These values are stored in each row's adapter_item_type and compared in the delegates'
     * matches methods.
     */
    public static final int TYPE_COMMON = 1;//基础服务
    public static final int TYPE_TITLE = 2;//分组标题
    public static final int TYPE_CUSTOM = 3;//升级服务
    public static final int TYPE_ADD = 4;//添加服务


    /**
     * Rows in display order. The loaders only append and never clear the list, so each load adds
     * to what is already there.
     */
    private List<Object> itemList = new ArrayList<>();
    private OneAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private String userId;
    private boolean isVip;
    private int selectedIndex;
    private ConfirmDialog vipDialog;
    private int editingIndex = -1;

    private int pageNumber = 1;

    /**
     * Sample custom service shown to non-VIP users. It carries the fields the custom-row binder
     * reads: icon_code, name, desc, status and price. Its status "0" makes it show as "已关闭".
     */
    private String defaultQuoteJson = "{\n" +
            "\"id\": \"0\",\n" +
            "\"uid\": \"0\",\n" +
            "\"name\": \"文书代写-示例\",\n" +
            "\"desc\": \"为用户提供起草合同、协议、诉讼等法律文书服务\",\n" +
            "\"status\": \"0\",\n" +
            "\"price\": \"30000\",\n" +
            "\"days\": \"2\",\n" +
            "\"ct\": \"0\",\n" +
            "\"ut\": \"0\",\n" +
            "\"icon_code\": \"5\",\n" +
            "\"is_call\": \"1\",\n" +
            "\"limit_type\": \"0\",\n" +
            "\"icon\": \"https://cdn.example/icon/s6.png\"\n" +
            "}";

    @Override
    protected void initContent() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("uid");
        // VIP status is read once here, with false as the default, and is not re-read when a row
        // is clicked later.
        isVip = (boolean) PrefsUtil.get(this, "isvip", false);
        setTitleText(getString(R.string.activity_my_personal_info_quot));
        setContentView(R.layout.lb_ac_refresh_recycler_no_divider);
        // initView must run first because initAdapter attaches the adapter to recyclerView. The
        // adapter must exist before loadBasicServices' callback calls adapter.setItems.
        initView();
        initAdapter();

        loadBasicServices();
    }

    /**
     * 加载自定义服务
     */
    private void loadCustomizeServices() {
        Map<String, Object> params = new HashMap<>();
        // userId comes from the launching intent's "uid" extra and is null if that extra is
        // absent.
        params.put("uid", userId);

        ApiClient.request(this, "customizeServiceList", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject resultObj) {
                // This only runs from the VIP branch of loadBasicServices, so the upgrade title is
                // appended after the basic rows that are already in itemList.
                try {
                    //添加定制服务标题
                    itemList.add(AdapterItems.create(new JSONObject(), "升级服务", MyQuoteActivity.TYPE_TITLE));

                    //如果有自定义服务，添加自定义服务项
                    if (resultObj.getInt("total") > 0) {
                        JSONArray customList = resultObj.getJSONArray("list");
                        int declareLength = customList.length();
                        for (int i = 0; i < declareLength; i++) {
                            // Each element of list must be a JSONObject for this cast to work.
                            JSONObject item = (JSONObject) customList.get(i);
                            itemList.add(AdapterItems.create(item, "升级服务", MyQuoteActivity.TYPE_CUSTOM));
                        }
                    }
                    //添加新增升级服务的入口
                    itemList.add(AdapterItems.create(new JSONObject(), "添加升级服务", MyQuoteActivity.TYPE_ADD));

                    // A full refresh, because a variable number of rows was appended at once.
                    adapter.setItems(itemList);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Text and error responses change nothing, so for VIP users the upgrade section is
            // then never shown.
            @Override
            public void onText(String msg) {

            }

            @Override
            public void onJsonError(JSONObject responseObj) {

            }
        });
    }


    /**
     * 加载基础报价
     */
    private void loadBasicServices() {
        ApiClient.request(this, "lawyerServiceItemList", null, false, new JsonListener() {
            @Override
            public void onJson(JSONObject resultObj) {
                JSONObject quoteList = null;
                JSONArray quoteSortedId = null;
                try {
                    // "list" is an object keyed by service id as a string, and "sorted" holds ids
                    // in display order.
                    quoteList = resultObj.getJSONObject("list");
                    quoteSortedId = resultObj.getJSONArray("sorted");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    //添加基础服务标题
                    itemList.add(AdapterItems.create(new JSONObject(), "基础服务", MyQuoteActivity.TYPE_TITLE));

                    int sortedID;
                    // Only ids 2, 3 and 10 become rows, in the order they appear in "sorted". For
                    // example, sorted [10, 1, 2] gives the rows for "10" and then "2", and 1 is
                    // skipped.
                    for (int i = 0; i < quoteSortedId.length(); i++) {
                        try {
                            sortedID = (int) quoteSortedId.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // 0 is not one of the accepted ids, so an unreadable entry is just
                            // skipped.
                            sortedID = 0;
                        }
                        if (sortedID == 2 || sortedID == 3 || sortedID == 10) {
                            //尝试添加固定项
                            itemList.add(AdapterItems.create(quoteList.getJSONObject("" + sortedID), "基础服务", TYPE_COMMON));
                        }
                    }

                    // VIP users see the basic rows at once. loadCustomizeServices then appends the
                    // upgrade section and refreshes again.
                    if (isVip) {
                        adapter.setItems(itemList);
                        adapter.notifyDataSetChanged();
                        loadCustomizeServices();
                    } else {
                        //添加定制服务标题
                        itemList.add(AdapterItems.create(new JSONObject(), "升级服务", MyQuoteActivity.TYPE_TITLE));
                        //自定义服务示例
                        itemList.add(AdapterItems.create(new JSONObject(defaultQuoteJson), "升级服务", MyQuoteActivity.TYPE_CUSTOM));
                        //添加新增升级服务的入口
                        itemList.add(AdapterItems.create(new JSONObject(), "添加升级服务", MyQuoteActivity.TYPE_ADD));

                        adapter.setItems(itemList);
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String msg) {

            }

            @Override
            public void onJsonError(JSONObject responseObj) {

            }
        });
    }

    private void initAdapter() {
        // Each delegate matches exactly one adapter_item_type, so at most one delegate fits any
        // row. Rows whose type fits none of them match no delegate.
        adapter = new OneAdapter(
                new CommonQuoteDelegate(this),
                //定制服务项
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object object) {
                        try {
                            JSONObject item = (JSONObject) object;
                            // Same rule as for basic rows: a missing adapter_item_type means no
                            // match.
                            if (item.getInt("adapter_item_type") == TYPE_CUSTOM) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_my_quote_custom) {
                            @Override
                            protected void bindData(int position, JSONObject item) {
                                ImageView iconIv = itemView.findViewById(R.id.quot_iv_icon);
                                TextView nameTv = itemView.findViewById(R.id.quot_tv_name);
                                TextView stateTv = itemView.findViewById(R.id.quot_tv_state);
                                TextView priceTv = itemView.findViewById(R.id.quot_tv_price);
                                TextView describeTv = itemView.findViewById(R.id.quot_tv_describe);

                                try {
                                    // icon_code is used directly as an index into
                                    // IconResources.ICONS, so it must lie within that array. The
                                    // sample row uses 5.
                                    int iconCode = item.getInt("icon_code");
                                    iconIv.setBackgroundResource(IconResources.ICONS[iconCode]);
                                    nameTv.setText(item.getString("name").trim());
                                    describeTv.setText(item.getString("desc"));
                                    int serviceState = item.getInt("status");
                                    // Unlike basic rows, custom rows show price and state in
                                    // separate views, so the price stays visible when the service
                                    // is closed.
                                    priceTv.setText(MoneyUtil.format(item.getString("price")) + "元/次");
                                    if (serviceState == 1) {
                                        stateTv.setText("已开启");
                                    } else {
                                        stateTv.setText("已关闭");
                                    }
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // VIP users can edit the row. Everyone else, including
                                            // a user who clicks the sample row, gets the
                                            // membership prompt.
                                            if (isVip) {
                                                // Passing the current item opens the dialog for
                                                // editing. The add entry passes null instead.
                                                ServiceSelectDialog dialog = new ServiceSelectDialog(MyQuoteActivity.this, item);
                                                dialog.showPopupWindow();
                                                dialog.setOnServiceSelectedListener(new ServiceSelectDialog.OnServiceSelectedListener() {
                                                    @Override
                                                    public void onServiceSelected(JSONObject newItem) {
                                                        //用编辑后的服务替换当前项
                                                        itemList = adapter.getItems();
                                                        // position is the one captured when this row was
                                                        // bound. The edited service becomes a new row object
                                                        // at that index, and only that row is rebound.
                                                        itemList.set(position, AdapterItems.create(newItem, "升级服务", TYPE_CUSTOM));
                                                        //通知adapter数据改变
                                                        adapter.notifyItemChanged(position);
                                                    }
                                                });

                                            } else {

                                                // The prompt is built once, when first needed, and
                                                // shared with the add entry, so whichever of the two
                                                // is clicked first creates it.
                                                if (vipDialog == null) {
                                                    vipDialog = new ConfirmDialog(MyQuoteActivity.this);
                                                    vipDialog.setTitle("提示");
                                                    vipDialog.setMessage("只有会员律师能够添加自定义服务");
                                                    vipDialog.setNegativeText("关闭");
                                                    vipDialog.setPositiveText("购买会员律师");
                                                    vipDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            Intent intent = new Intent(MyQuoteActivity.this, VipBuyActivity.class);
                                                            startActivity(intent);
                                                            // The dialog is dismissed after the membership
                                                            // screen is started, so it is closed when the user
                                                            // comes back.
                                                            vipDialog.dismiss();
                                                        }
                                                    });
                                                }
                                                vipDialog.showPopupWindow();
                                            }
                                        }
                                    });
                                } catch (
                                        JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                //分组标题
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object object) {
                        try {
                            JSONObject item = (JSONObject) object;
                            if (item.getInt("adapter_item_type") == TYPE_TITLE) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_title) {
                            @Override
                            protected void bindData(int position, JSONObject item) {
                                TextView bg10Tv = itemView.findViewById(R.id.home_tv_bg_10);
                                TextView bg20Tv = itemView.findViewById(R.id.home_tv_bg_20);
                                TextView titleTv = itemView.findViewById(R.id.home_tv_title);
                                TextView moreTv = itemView.findViewById(R.id.home_tv_more);
                                ((ImageView) itemView.findViewById(R.id.home_iv_icon)).setVisibility(View.GONE);
                                try {
                                    // The title text comes from the adapter_item_name field of the
                                    // row built by AdapterItems.create.
                                    titleTv.setText(item.getString("adapter_item_name"));
                                    bg10Tv.setVisibility(View.GONE);
                                    bg10Tv.setBackgroundResource(R.color.background_white);
                                    bg20Tv.setVisibility(View.GONE);
                                    moreTv.setVisibility(View.GONE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                //添加新的项目
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object object) {
                        try {
                            JSONObject item = (JSONObject) object;
                            if (item.getInt("adapter_item_type") == TYPE_ADD) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_my_quote_add) {
                            @Override
                            protected void bindData(int position, JSONObject item) {
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isVip) {
                                            // A null item makes the dialog create a new service
                                            // instead of editing one.
                                            ServiceSelectDialog dialog = new ServiceSelectDialog(MyQuoteActivity.this, null);

                                            dialog.showPopupWindow();
                                            dialog.setOnServiceSelectedListener(new ServiceSelectDialog.OnServiceSelectedListener() {
                                                @Override
                                                public void onServiceSelected(JSONObject object) {
                                                    //在“添加”入口之前插入新服务
                                                    itemList = adapter.getItems();
                                                    // The new row goes just before the add entry. For
                                                    // example, with 8 rows and the add entry at index 7,
                                                    // the insert lands at 7, the size becomes 9, and the
                                                    // notified index 9 - 2 is also 7.
                                                    itemList.add(itemList.size() - 1, AdapterItems.create(object, "升级服务", MyQuoteActivity.TYPE_CUSTOM));
                                                    adapter.notifyItemInserted(itemList.size() - 2);
                                                }
                                            });
                                        } else {
                                            if (vipDialog == null) {
                                                vipDialog = new ConfirmDialog(MyQuoteActivity.this);
                                                vipDialog.setTitle("提示");
                                                vipDialog.setMessage("只有会员律师能够添加自定义服务");
                                                vipDialog.setNegativeText("关闭");
                                                vipDialog.setPositiveText("购买会员律师");
                                                vipDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        Intent intent = new Intent(MyQuoteActivity.this, VipBuyActivity.class);
                                                        startActivity(intent);
                                                        vipDialog.dismiss();
                                                    }
                                                });
                                            }
                                            vipDialog.showPopupWindow();
                                        }

                                    }
                                });
                            }
                        };
                    }
                }
        );
        // The list is still empty here; the loaders fill it and refresh the adapter later.
        adapter.setItems(itemList);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Sends a basic service's new status and price to the server and, on success, updates the same
     * row object and rebinds it. Closing passes status 0 and price 0; opening passes status 1 with
     * the price entered in the popup.
     */
    final void submitServicePrice(JSONObject item, int status, int price, CheckBox checkBox, int position) {

        Map params = new HashMap();
        try {
            // The row must have a serviceitemid key. If it is missing, the exception is logged and
            // the request is sent without the remaining parameters.
            params.put("serviceitemid", item.getString("serviceitemid"));
            params.put("serviceitemname", item.getString("name"));
            params.put("status", status);
            // The price is sent as a string, for example 150 becomes "150".
            params.put("price", price + "");
        } catch (
                JSONException e) {
            e.printStackTrace();
        }


        ApiClient.request(this, "submitLawyerServicePrice", params, new JsonListener() {
            @Override
            public void onJson(JSONObject resultObj) {
                try {
                    // The shared row object is changed only after the server replies with JSON.
                    // Error and text replies leave the row and the checkbox as they were. price is
                    // stored as an int, and getString returns its text form when the row is bound
                    // again.
                    item.put("status", status);
                    item.put("price", price);
                    if (status == 1) {
                        ToastUtil.show(MyQuoteActivity.this, "已打开" + item.getString("name") + "服务");
                    } else {
                        ToastUtil.show(MyQuoteActivity.this, "已关闭" + item.getString("name") + "服务");
                    }
                    // The same object is put back at the position captured when the row was bound.
                    itemList.set(position, item);

                    // Rebinding sets the checkbox from the new status, and shows either the new
                    // price or "已关闭".
                    adapter.notifyItemChanged(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onText(String msg) {
            }

            @Override
            public void onJsonError(JSONObject responseObj) {
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. It makes the window pan instead of resize when the keyboard
        // opens, so a focused input stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.recycler_srl_Layout);

        recyclerView = findViewById(R.id.recycler_rv_content);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Rows are stacked vertically.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }


}
