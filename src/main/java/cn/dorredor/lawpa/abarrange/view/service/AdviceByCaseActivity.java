/*
 * Shows a consultation screen for one case type: a header with a grid of case types and a
 * horizontal row of advice services, a section title, then lawyers sorted for that type. The
 * router supplies the starting type id. initContent puts that id alone in the list and calls
 * loadLawyers, whose reply replaces the list with [type id, title, lawyers...]. DescAdapter picks
 * each row kind purely by position: 0 is the header, 1 is the title, 2 and beyond are lawyers.
 * Tapping an unselected case type writes its id into position 0, so the header refetches its own
 * data, and reloads the lawyers for that id.
 */
package cn.dorredor.lawpa.abarrange.view.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortBean;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortData;
import cn.dorredor.lawpa.abarrange.model.home.service.AdviceByCaseBean;
import cn.dorredor.lawpa.abarrange.model.home.service.CaseTypeBean;
import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.DensityUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.RecycleViewDivider;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhouyou.http.EasyHttp;

import lib.image.loader.app.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//按类型咨询
@Route(path = "/lawpa/AdviceByCaseActivity")
public class AdviceByCaseActivity extends BaseActivity {

    /**
     * Case type id handed in through the route; it seeds position 0 of the adapter list and the
     * first lawyer request.
     */
    @Autowired
    int id;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DescAdapter adapter;

    /**
     * Fetches lawyers sorted for a case type and rebuilds the whole adapter list in the order the
     * delegates expect: the id at index 0, the title string at index 1, lawyers from index 2. The
     * id must stay first because CaseHeaderDelegate casts position 0 to int. The callback
     * overrides only onSuccess, so the list changes only when a reply arrives.
     */
    private void loadLawyers(final int typeId) {
        final Map map = new RequestBuilder()
                .setModule("App")
                .setController("Lawyer")
                .setAction("getSorted")
                .put("type", "13")
                .put("casetypeid", typeId)
                .build();
        EasyHttp.get("?")
                .params(map)//请求
                .execute(new ResultCallback<LawyerSortData>() {
                    @Override
                    public void onSuccess(LawyerSortData data) {
                        List list = new ArrayList();
                        list.add(typeId); //加入caseType
                        list.add("擅长律师");  //加入标题
                        list.addAll(data.getLawyerlist()); //加入律师列表

                        // If this rebinds the header, it arrives with typeId, which already equals
                        // currentCaseTypeId once caseInfo is loaded, so the header does not send a
                        // second casetypeList request.
                        adapter.setDatas(list);
                    }
                });
    }

    private void initView() {
        refreshLayout = findViewById(R.id.list_srl_Layout);
        recyclerView = findViewById(R.id.list_rv_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Separates rows with a 10dp gap drawn in the gray background color.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, DensityUtils.dp2px(this, 10F), getResources().getColor(R.color.background_gray_f6)));
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_common_list);
        setTitleText("按类型咨询");

        initView();


        // Until loadLawyers answers, the list holds only the type id, so the header is the only
        // row and it issues its own casetypeList request.
        final List list = new ArrayList();
        list.add(id);
        adapter = new DescAdapter(this, list);
        recyclerView.setAdapter(adapter);

        loadLawyers(id);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Row kind comes from position alone, not from the item's class, so the list must keep the
     * [id, title, lawyers] layout. caseInfo and currentCaseTypeId remember what the header last
     * loaded, so repeated binds of position 0 do not refetch it.
     */
    public class DescAdapter extends MultiItemTypeAdapter<Object> {
        private Context context;
        private AdviceByCaseBean caseInfo;
        private int currentCaseTypeId;

        public DescAdapter(Context context, List<Object> datas) {
            super(context, datas);
            this.context = context;

            addItemViewDelegate(new CaseHeaderDelegate());
            addItemViewDelegate(new TitleDelegate());
            addItemViewDelegate(new LawyerDelegate());
        }

        //案件类型头
        private class CaseHeaderDelegate implements com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate<Object> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_service_advice_by_case;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return position == 0;
            }

            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                // Position 0 holds the case type id; anything other than an Integer there makes
                // this unboxing cast throw.
                final int typeId = (int) item;
                // Skips the rebuild when this type's data is already loaded. For example, if type
                // 3 is showing, a rebind with 3 returns here and a rebind with 7 continues. On the
                // first bind caseInfo is still null, so it goes through.
                if (caseInfo != null && currentCaseTypeId == typeId) {
                    return;
                }
                // Recorded before the request goes out. A later bind with the same id is therefore
                // treated as loaded as soon as caseInfo is set.
                currentCaseTypeId = typeId;
                final RecyclerView caseRecycler = holder.getView(R.id.service_rv_case);
                // Case types are laid out four per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
                caseRecycler.setLayoutManager(gridLayoutManager);

                final RecyclerView adviceRecycler = holder.getView(R.id.service_rv_advice);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                adviceRecycler.setLayoutManager(layoutManager);

                // Loads the case types and advice services for this id; the response also names
                // which case type is selected.
                final Map map = new RequestBuilder()
                        .setModule("App")
                        .setController("system")
                        .setAction("casetypeList")
                        .put("id", typeId)
                        .build();
                EasyHttp.get("?")
                        .params(map)//请求
                        .execute(new ResultCallback<AdviceByCaseBean>() {
                            @Override
                            public void onSuccess(final AdviceByCaseBean info) {
                                // From here on the guard at the top of convert sees the header as
                                // loaded.
                                caseInfo = info;
                                caseRecycler.setAdapter(new CommonAdapter<CaseTypeBean>(context, R.layout.lb_it_service_advice_by_case_case, info.getCasetypes()) {
                                    @Override
                                    protected void convert(ViewHolder helper, CaseTypeBean bean, int position) {
                                        ImageView image = helper.getView(R.id.service_iv_icon);
                                        ImageLoader.getInstance().displayImage(image, bean.getIcon());

                                        helper.setText(R.id.service_tv_name, bean.getName());
                                        // The selected type is shown in orange and gets no click
                                        // listener, so tapping it does nothing. Other types are
                                        // shown in gray and made clickable.
                                        if (bean.getId() == info.getSelected()) {
                                            helper.setTextColor(R.id.service_tv_name, ContextCompat.getColor(context, R.color.font_orange_ff8200));
                                        } else {
                                            helper.setTextColor(R.id.service_tv_name, ContextCompat.getColor(context, R.color.font_gray_33));
                                            // On tap, set(0, ...) writes the new id into position
                                            // 0 and returns the previous id, which becomes the
                                            // change payload. For example, moving from 3 to 7
                                            // stores 7 and notifies with payload 3. When the
                                            // header rebinds with 7, which differs from
                                            // currentCaseTypeId, it refetches. loadLawyers then
                                            // replaces the lawyer rows.
                                            helper.getConvertView()
                                                    .setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            //更新caseType
                                                            adapter.notifyItemChanged(0, adapter.getDatas().set(0, bean.getId()));
                                                            //更新刷新律师   和图标
                                                            loadLawyers(bean.getId());
                                                        }
                                                    });
                                        }
                                    }
                                });
                                adviceRecycler.setAdapter(new CommonAdapter<HomeServiceBean>(context, R.layout.lb_it_service_advice_by_case_advice, info.getLawAdvice()) {
                                    @Override
                                    protected void convert(ViewHolder helper, HomeServiceBean bean, int position) {
                                        ImageView image = helper.getView(R.id.advice_iv_bg);
                                        ImageLoader.getInstance().l(image, bean.getBgimg(), 5);

                                        helper.setText(R.id.advice_tv_name, bean.getName());
                                        helper.setText(R.id.advice_tv_desc, bean.getDesc());
                                        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The advice entry carries the currently selected
                                                // case type and its name into the next screen.
                                                bean.setCaseTypeId(info.getSelected());
                                                bean.setCaseTypeName(info.getSelectedname());

                                                // The service code picks the destination page.
                                                // Switching on a String throws NullPointerException
                                                // if getCode returns null.
                                                switch (bean.getCode()) {
                                                    case "":
                                                        //写问题
                                                        RouterUtils.navigate("/lawpa/AdviceWriteActivity", bean);
                                                        break;
                                                    case "ajdl":
                                                        //案件代理
                                                        RouterUtils.navigate("/lawpa/CaseAgencyActivity", bean);
                                                        break;
                                                    default:
                                                        //其他
                                                        RouterUtils.navigate("/lawpa/ServiceDescActivity", bean);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }
        }

        //标题
        private class TitleDelegate implements com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate<Object> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_v2_title_margin5;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return position == 1;
            }

            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                // loadLawyers puts the title text at index 1, so this cast expects a String there.
                holder.setText(R.id.title_tv_title, (String) item);
            }
        }

        //律师列表
        private class LawyerDelegate implements com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate<Object> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_lawyer_list;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                // Every position after the title is treated as a lawyer; a non-LawyerSortBean
                // there makes the cast in convert throw.
                return position > 1;
            }

            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                final LawyerSortBean bean = (LawyerSortBean) o;

                ImageView portrait = holder.getView(R.id.home_iv_portrait);
                ImageLoader.getInstance().e(portrait, bean.getAvatarobject());

                //活跃时显示标签
                holder.setVisible(R.id.home_ll_label, bean.getActive() == 1);
                // The lawyer's name is shown with the 律师 suffix appended.
                holder.setText(R.id.home_tv_name, bean.getRealname() + "律师");
                //存在标签显示，不存在则隐藏
                holder.setText(R.id.home_tv_tag, bean.getTag());
                // Trimming hides a tag made only of spaces as well as an empty one; a null tag
                // throws here.
                holder.setVisible(R.id.home_tv_tag, !bean.getTag().trim().equals(""));

                holder.setText(R.id.home_tv_info, bean.getProvincename() + " " + bean.getCityname() + "丨" + bean.getWorkplace());
                //价格 分转元
                holder.setText(R.id.home_tv_price, "" + bean.getMin_price() / 100);
                holder.setText(R.id.home_tv_advice_number, bean.getInquiries() + "人咨询");

                //擅长案件显示（最多三个tag）
                LinearLayout linearLayout = holder.getView(R.id.home_ll_casetype);
                // Rows are recycled, so old tags are cleared first; without this, tags from a
                // previously bound lawyer would pile up.
                linearLayout.removeAllViews();
                // i counts every key, but only the first three in the map's iteration order
                // produce a tag view.
                int i = 0;
                // Any failure, such as atcasetypes not being a Map or a value not being text, is
                // only logged; tags added before the failure stay shown.
                try {
                    Map map = (Map) bean.getAtcasetypes();

                    for (Object obj : map.keySet()) {
                        if (i < 3) {
                            // Casting context to Activity relies on the adapter being built with
                            // the activity, as initContent does. Inflated without a parent, the
                            // tag gets the LinearLayout's default layout params from addView.
                            View v = ((Activity) context).getLayoutInflater().inflate(R.layout.lb_it_tag_casetype, null);
                            TextView text_tag = v.findViewById(R.id.tag);
                            text_tag.setText((CharSequence) map.get(obj));
                            linearLayout.addView(v);
                        }
                        i++;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the lawyer profile, passing the lawyer's uid as the "uid" extra.
                        Intent intent = new Intent(context, LawyerInfoActivity.class);
                        intent.putExtra("uid", bean.getUid());

                        context.startActivity(intent);
                    }
                });

            }

        }
    }
}
