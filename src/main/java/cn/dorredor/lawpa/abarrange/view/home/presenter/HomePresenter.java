/*
 * Chains two GET requests: the home reply is taken raw and split by hand, the header and both
 * service lists are shown at once, and the banner is held back for the Q&A request. The home list
 * is built and shown only after that second reply arrives. A result other than 1, a missing key or
 * a failed request on either step calls onLoadFailed. Anything already shown stays on screen.
 */
package cn.dorredor.lawpa.abarrange.view.home.presenter;

import cn.dorredor.lawpa.abarrange.model.home.BannerValue;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQaBean;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQaData;
import cn.dorredor.lawpa.abarrange.model.home.HotAdviceBean;
import cn.dorredor.lawpa.abarrange.model.home.IHomeModel;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortValue;
import cn.dorredor.lawpa.abarrange.model.home.NavBean;
import cn.dorredor.lawpa.abarrange.model.home.TitleBean;
import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;
import cn.dorredor.lawpa.abarrange.view.home.contract.HomeView;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the home page. Index/getHome gives the header (nav), the banners and the two service
 * lists; BoutiqueQa/getList the boutique Q&A. The home list is then: banner, title, hot case
 * types, title, recommended lawyers, title, one row per Q&A (HomePageAdapter loads the case
 * types and lawyers itself, and counts the Q&A rows from position 6).
 */
public class HomePresenter {

    private static final int QA_PAGE_SIZE = 5;

    private final HomeView view;
    private final Gson gson = new Gson();

    public HomePresenter(HomeView view) {
        this.view = view;
    }

    public void loadData() {
        // The route is carried only in the query that RequestBuilder builds (App, Index, getHome).
        // ResultCallback<String> hands over the whole body, envelope included.
        EasyHttp.get("?")
                .params(new RequestBuilder().setModule("App").setController("Index").setAction("getHome").build())
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONObject root = new JSONObject(body);
                            // The envelope is checked by hand because the body arrives raw. A
                            // non-1 result shows nothing at all.
                            if (root.getInt("result") != 1) {
                                view.onLoadFailed();
                                return;
                            }
                            JSONObject data = root.getJSONObject("data");
                            // getJSONObject and getJSONArray throw JSONException when a key is
                            // missing, which ends in onLoadFailed. For example, a reply without
                            // "recommend" still shows the header and grid, then fails.
                            view.showTopBanner(gson.fromJson(data.getJSONObject("nav").toString(), NavBean.class));
                            List<HomeServiceBean> services = gson.fromJson(data.getJSONArray("services").toString(),
                                    new TypeToken<List<HomeServiceBean>>() {}.getType());
                            view.showServiceGrid(services);
                            List<HomeServiceBean> recommend = gson.fromJson(data.getJSONArray("recommend").toString(),
                                    new TypeToken<List<HomeServiceBean>>() {}.getType());
                            view.showRecommendList(recommend);
                            // Wraps the bare banner array in a {result: 1, data: [...]} envelope
                            // so that Gson can fill BannerValue's private data list; msg stays
                            // null.
                            BannerValue banner = gson.fromJson(new JSONObject().put("result", 1)
                                    .put("data", data.getJSONArray("banner")).toString(), BannerValue.class);
                            // The banner is passed along instead of shown here, so the home list
                            // appears all at once.
                            loadBoutiqueQa(banner);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.onLoadFailed();
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // Calls ResultCallback's own error handling first, then tells the view.
                        super.onError(exception);
                        view.onLoadFailed();
                    }
                });
    }

    private void loadBoutiqueQa(final BannerValue banner) {
        // Only the first page of five Q&A is fetched for the home list.
        EasyHttp.get("?")
                .params(new RequestBuilder().setModule("App").setController("BoutiqueQa").setAction("getList")
                        .addParam("pageNum", 1).addParam("pageSize", QA_PAGE_SIZE).build())
                .execute(new ResultCallback<BoutiqueQaData>() {
                    @Override
                    public void onSuccess(BoutiqueQaData qa) {
                        // The fixed order puts banner, title, hot advice, title, lawyers and title
                        // at positions 0 to 5. The third Q&A therefore lands at position 8.
                        List<IHomeModel> models = new ArrayList<>();
                        models.add(banner);
                        models.add(title("热门咨询"));
                        models.add(new HotAdviceBean());
                        models.add(title("推荐律师"));
                        models.add(new LawyerSortValue());
                        models.add(title("精选问答"));
                        // With a null list, the home list ends at the Q&A title and is still
                        // shown.
                        if (qa.getList() != null) {
                            for (BoutiqueQaBean item : qa.getList()) {
                                models.add(item);
                            }
                        }
                        view.showHomePages(models);
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // If this request fails, the held-back banner is dropped and no home list
                        // is shown.
                        super.onError(exception);
                        view.onLoadFailed();
                    }
                });
    }

    private static TitleBean title(String name) {
        TitleBean title = new TitleBean();
        title.setTitleName(name);
        return title;
    }
}
