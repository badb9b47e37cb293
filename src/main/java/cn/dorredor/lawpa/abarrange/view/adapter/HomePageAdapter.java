/*
 * Builds a home feed in one RecyclerView that mixes banner, section-title, hot-case,
 * recommended-lawyer and featured Q&A rows, and picks the delegate for each item by its item type
 * code. The constructor registers one delegate per code, and each delegate's isForViewType checks
 * that same code before its convert binds the row. The banner, hot-case and lawyer rows skip setup
 * on a repeat bind. The hot-case and lawyer rows fetch their own data with EasyHttp on first bind
 * and fill a nested grid when the response arrives. Fetched results go into fields shared by the
 * delegates, and clearLawyers lets the lawyer row fetch again.
 */
package cn.dorredor.lawpa.abarrange.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.common.view.pilelayout.FlowLayout;
import cn.dorredor.lawpa.abarrange.model.common.CommonApiResult;
import cn.dorredor.lawpa.abarrange.model.home.BannerBean;
import cn.dorredor.lawpa.abarrange.model.home.BannerExtend;
import cn.dorredor.lawpa.abarrange.model.home.BannerValue;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQLawyerSolve;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQaBean;
import cn.dorredor.lawpa.abarrange.model.home.HotCasetypeBean;
import cn.dorredor.lawpa.abarrange.model.home.IHomeModel;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortBean;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortData;
import cn.dorredor.lawpa.abarrange.model.home.TitleBean;
import cn.dorredor.lawpa.abarrange.utils.GridSpacingItemDecoration;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;
import cn.dorredor.lawpa.ui.webview.WebViewActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are typed by the integer returned from IHomeModel.getItemType(). Each item must also be the
 * concrete bean its delegate casts it to, for example BannerValue for type 103.
 */
public class HomePageAdapter extends MultiItemTypeAdapter<IHomeModel> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the banner item that was bound most recently. It is replaced on every bind that passes
     * the tag check.
     */
    private BannerValue banner;
    /**
     * Receives the latest hot-case response. The nested adapter is built from that same response
     * list.
     */
    private List<HotCasetypeBean> hotCasetypes;
    /**
     * Besides caching the fetched lawyers, this field acts as the lawyer row's first-bind flag
     * together with the grid's adapter. Setting it to null forces a new fetch.
     */
    private List<LawyerSortBean> lawyers;
    public HomePageAdapter(Context context, List<IHomeModel> datas) {
        super(context, datas);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Each code registered here has to match the value its delegate tests in isForViewType.
        // For example, 105 is registered for LawyerItemDelegate, which returns true only when
        // getItemType() == 105.
        this.addItemViewDelegate(103, new BannerItemDelegate());
        this.addItemViewDelegate(107, new TitleItemDelegate());
        this.addItemViewDelegate(108, new HotCaseItemDelegate());
        this.addItemViewDelegate(105, new LawyerItemDelegate());
        this.addItemViewDelegate(106, new QaItemDelegate());
    }

    // 首页Banner位条目
    private class BannerItemDelegate implements ItemViewDelegate<IHomeModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.lb_it_home_banner;
        }

        @Override
        public boolean isForViewType(IHomeModel item, int position) {
            return item.getItemType() == 103;
        }

        @Override
        public void convert(ViewHolder holder, IHomeModel item, final int position) {
            // The banner is built once per view and item. A later bind with the same item on the
            // same view returns here and leaves the view as it is.
            Banner banner_view = holder.getView(R.id.home_ba_banner);
            // The tag is compared with ==, so this matches only the same object. A new BannerValue
            // with equal content still rebuilds the banner and replaces its adapter.
            if (banner_view.getTag() == item) {
                return;
            }
            banner_view.setTag(item);
            banner = (BannerValue) item;
            List<BannerBean> bannerlist = banner.getBannerBean();
            // Users cannot swipe the banner by touch.
            banner_view.setUserInputEnabled(false);
            banner_view.setAdapter(new BannerImageAdapter<BannerBean>(bannerlist) {
                @Override
                public void onBindView(BannerImageHolder holder, final BannerBean data, int position, int size) {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(holder.itemView).load(data.getUrl()).apply(new RequestOptions()).into(holder.imageView);
                    holder.itemView.setOnClickListener(view -> {
                        // A code of "outsidelink" opens the web view and passes the whole bean as
                        // a parameter string. Any other code falls through to the controller in
                        // the bean's extend data.
                        if(data.getCode().equals("outsidelink")){
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("info", data.toParamsString());
                            context.startActivity(intent);
                        } else {
                            BannerExtend extend = data.getBannerExtend();
                            String controller = extend.getController();
                            int target_id = extend.getId();
                            // The "lawyer" controller opens the lawyer info screen, and "activity"
                            // routes to the topic page. Any other controller value does nothing on
                            // click.
                            if(controller.equals("lawyer")){
                                Intent intent = new Intent(context, LawyerInfoActivity.class);
                                // The int id becomes a string extra, for example 42 becomes "42".
                                intent.putExtra("uid", "" + target_id);
                                context.startActivity(intent);
                            } else if(controller.equals("activity")){
                                RouterUtils.navigateWithString("/lawpa/TopicHomeActivity","id", "" + target_id);
                            }
                        }
                    });
                }
            }).setIndicator(new CircleIndicator(context));
        }
    }

    // 首页分类标题条目
    private class TitleItemDelegate implements ItemViewDelegate<IHomeModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.lb_it_v2_title;
        }

        @Override
        public boolean isForViewType(IHomeModel item, int position) {
            return item.getItemType() == 107;
        }

        @Override
        public void convert(ViewHolder holder, IHomeModel item, int position) {
            // Assumes every type-107 item is a TitleBean.
            holder.setText(R.id.title_tv_title, ((TitleBean) item).getTitleName());
        }
    }

    // 热门案件类型条目，首次绑定时请求数据
    private class HotCaseItemDelegate implements ItemViewDelegate<IHomeModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.lb_it_v2_rv_transparent_base;
        }

        @Override
        public boolean isForViewType(IHomeModel item, int position) {
            return item.getItemType() == 108;
        }

        @Override
        public void convert(ViewHolder holder, IHomeModel item, int position) {
            // The guard trips once this holder's list has already been set up and its request
            // sent.
            RecyclerView recyclerView = holder.getView(R.id.recycler_rv_content);
            // The decoration is added before the request is sent. A rebind while the response is
            // still in flight therefore also returns here and does not start a second request.
            if(recyclerView.getItemDecorationCount() > 0){
                return;
            }
            // Two columns, with a spacing of 5 dp converted to pixels through DensityUtils.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            int spacePx = DensityUtils.dp2px(context, 5.0F);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacePx, false));
            EasyHttp.get("?").params(new RequestBuilder().setModule("App").setController("system").setAction("hotCasetype").build()).execute(new ResultCallback<List<HotCasetypeBean>>() {
                @Override
                public void onSuccess(List<HotCasetypeBean> response) {
                    // The field and the nested adapter hold the same response list.
                    hotCasetypes = response;
                    recyclerView.setAdapter(new CommonAdapter<HotCasetypeBean>(context, R.layout.lb_it_v2_hot_advice, response) {
                        @Override
                        protected void convert(ViewHolder holder, final HotCasetypeBean item, int position) {
                            ImageView iv_bg = holder.getView(R.id.advice_iv_bg);
                            lib.image.loader.app.ImageLoader.getInstance().l(iv_bg, item.getBgimg(), 5);
                            holder.setText(R.id.advice_tv_name, item.getName());
                            holder.setText(R.id.advice_tv_desc, item.getDesc());
                            holder.getConvertView().setOnClickListener(view -> {
                                // A tap opens the case-type advice page and passes the bean's id
                                // as the "id" parameter.
                                RouterUtils.navigateWithParam("/lawpa/AdviceByCaseActivity", "id", item.getId());
                            });
                        }
                    });
                }
            });
        }
    }

    // 推荐律师条目，首次绑定时请求律师列表
    private class LawyerItemDelegate implements ItemViewDelegate<IHomeModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.lb_it_v2_rv_white_more_style2;
        }

        @Override
        public boolean isForViewType(IHomeModel item, int position) {
            return item.getItemType() == 105;
        }

        @Override
        public void convert(ViewHolder holder, IHomeModel item, int position) {
            // Once the list is stored and this holder's grid has an adapter, later binds skip all
            // setup. clearLawyers() sets the list back to null, so the next bind requests and
            // builds it again.
            RecyclerView recyclerView = holder.getView(R.id.recycler_rv_content);
            // Both checks are needed. A holder whose grid has no adapter yet goes on to set up and
            // request even when lawyers is already set. A holder that has an adapter fetches again
            // after clearLawyers() has set the list to null.
            if(lawyers != null && recyclerView.getAdapter() != null){
                return;
            }
            // Sets the label and click target of the row's "more" link, which routes to the
            // find-lawyer page.
            holder.setText(R.id.recycler_tv_more, "查看更多律师");
            holder.setOnClickListener(R.id.recycler_tv_more, view -> {
                RouterUtils.navigate("/lawpa/FindLawyerActivity");
            });
            // Three columns. Unlike the hot-case grid, no spacing decoration is added here.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            // Requests the sorted lawyer list with the fixed parameter type "13". CallBackProxy
            // unwraps the CommonApiResult envelope so that the callback receives LawyerSortData.
            EasyHttp.get("?")
                    .params(new RequestBuilder().setModule("App").setController("Lawyer").setAction("getSorted").addParam("type", "13").build())
                    .execute(new CallBackProxy<CommonApiResult<LawyerSortData>, LawyerSortData>(new SimpleCallBack<LawyerSortData>() {
                @Override
                public void onSuccess(LawyerSortData response) {
                    // The stored list is also the list the new adapter shows. On an error the
                    // field keeps its previous value, so the grid gets no adapter and a later bind
                    // tries again while the field is null.
                    lawyers = response.getLawyerlist();
                    recyclerView.setAdapter(new CommonAdapter<LawyerSortBean>(context, R.layout.lb_it_home_v2_lawyer, lawyers) {
                        @Override
                        protected void convert(ViewHolder holder, final LawyerSortBean item, int position) {
                            lib.image.loader.app.ImageLoader.getInstance().e((ImageView) holder.getView(R.id.home_iv_icon), item.getAvatarobject());
                            // The real name is shown with the suffix "律师" appended.
                            holder.setText(R.id.home_tv_name, item.getRealname()+"律师");
                            holder.setText(R.id.home_tv_desc, item.getTitle());
                            holder.setText(R.id.home_tv_hot, item.getTag());
                            // The hot tag is hidden when it is empty or only whitespace, so a tag
                            // of "  " hides the view.
                            holder.setVisible(R.id.home_tv_hot, !item.getTag().trim().isEmpty());
                            ImageView online = holder.getView(R.id.home_iv_online_status);
                            // The online badge is shown only when active is exactly 1. Any other
                            // value hides it.
                            if(item.getActive() == 1){
                                online.setVisibility(View.VISIBLE);
                            } else {
                                online.setVisibility(View.GONE);
                            }
                            holder.getConvertView().setOnClickListener(view -> {
                                RouterUtils.navigateWithString("/lawpa/LawyerDetailActivity", "uid", item.getUid());
                            });
                        }
                    });
                }

                @Override
                public void onError(ApiException exception) {
                }
            }) {});
        }
    }

    // 精选问答条目
    private class QaItemDelegate implements ItemViewDelegate<IHomeModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.lb_it_home_advice_quailty;
        }

        @Override
        public boolean isForViewType(IHomeModel item, int position) {
            return item.getItemType() == 106;
        }

        @Override
        public void convert(ViewHolder holder, IHomeModel item, final int position) {
            final BoutiqueQaBean data = (BoutiqueQaBean) item;
            // The label is the adapter position minus 5. Position 6 shows "Q1", and position 8
            // shows "Q3".
            holder.setText(R.id.advice_tv_index, "Q"+(position - 5));
            String question = data.getIssue();
            // Questions longer than 28 characters keep their first 28 and get "..." added. A
            // 30-character issue shows 28 characters and then "...", while a 28-character issue is
            // shown unchanged.
            if(question.length() > 28){
                question = question.substring(0, 28)+"...";
            }
            holder.setText(R.id.advice_tv_qustion, question);

            BoutiqueQLawyerSolve lawyerSolve = data.getLawyer_solve();
            String answer = lawyerSolve.getAnswer();
            Map<String, BoutiqueQaBean.Lawyer> lawyers = data.getLawyers();
            // The answering lawyer's name is looked up in the lawyers map by the uid on
            // lawyer_solve, so that uid must be a key of the map.
            BoutiqueQaBean.Lawyer firstlawyer = lawyers.get(lawyerSolve.getUid());
            // Same cut as the question, but at 48 characters.
            if(answer.length() > 48){
                answer = answer.substring(0, 48) + "...";
            }
            holder.setText(R.id.advice_tv_answer, firstlawyer.getRealname() + "律师："+ answer);

            FlowLayout fl_portrait = holder.getView(R.id.advice_fl_portrait);
            List<String> portraitUrls = new ArrayList<>();
            // Portrait order follows the key iteration order of the Map the bean returns.
            for(String uid: lawyers.keySet()){
                System.out.println(uid);
                portraitUrls.add(lawyers.get(uid).getAvatarobject());
            }
            // 头像超过3个，只显示前3个及省略号
            if(portraitUrls.size() > 3){
                // subList returns a view of the first three URLs, and the ellipsis view marks that
                // more exist.
                portraitUrls = portraitUrls.subList(0, 3);
                holder.setVisible(R.id.advice_tv_ellipsis, true);
            } else {
                holder.setVisible(R.id.advice_tv_ellipsis, false);
            }
            fl_portrait.setUrls(portraitUrls);

            holder.getConvertView().setOnClickListener(view -> {
                Intent intent = new Intent(context, AdviceQualityActivity.class);
                // The Q&A detail screen receives the bean's id as the "id" extra.
                intent.putExtra("id", data.getId());
                context.startActivity(intent);
            });
        }
    }
    // 发起在线咨询并进入群聊
    private void startOnlineChat(final String uid) {
        Map<String, Object> params = new HashMap<>();
        // The lawyer's uid is sent to the "onlineAdvice" request as "touid".
        params.put("touid", uid);
        ApiClient.request(context, "onlineAdvice", params, new JsonListener() {
            @Override
            public void onText(String errorText) {
            }

            @Override
            public void onJson(JSONObject result) {
                String roomId = "";
                try {
                    // The returned advice_no serves as the RongIM group chat id. If the key is
                    // missing, getString throws, the exception is printed, and no chat opens.
                    roomId = result.getString("advice_no");
                    RongIM.getInstance().startGroupChat(context, roomId, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject result) {
            }
        });
    }

    /**
     * Only the shared field is reset, and no view is touched. The next bind of the lawyer row sees
     * null and runs setup and the request again.
     */
    public void clearLawyers() {
        lawyers = null;
    }
}
