package cn.dorredor.lawpa.abarrange.view.lawyer.presenter;

import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.BoutiqueQaModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.IInfoModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.JudgementModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.RecordModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.ServiceModel;
import cn.dorredor.lawpa.abarrange.view.lawyer.contract.ILawyerDetailCallback;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;

import com.zhouyou.http.EasyHttp;

import java.util.Map;

/**
 * Loads the modules of a lawyer's detail page, each as a first page of a few rows (the page shows
 * up to 3 and links to the full list), and hands every page to the callback.
 */
public class LawyerDetailPresenter {

    private static final int PREVIEW_SIZE = 3;

    private final ILawyerDetailCallback callback;

    public LawyerDetailPresenter(ILawyerDetailCallback callback) {
        this.callback = callback;
    }

    /** The lawyer's services. */
    public void loadServices(String uid) {
        load(new RequestBuilder().setModule("App").setController("Lawyer").setAction("customizeServiceList")
                .addParam("uid", uid).build(), new Deliver<ServiceModel>() {});
    }

    /** The lawyer's latest service records. */
    public void loadServiceRecords(String uid) {
        load(new RequestBuilder().setModule("App").setController("Lawyer").setAction("serviceRecordList")
                .addParam("touid", uid).addParam("pageNum", 1).addParam("pageSize", PREVIEW_SIZE).build(),
                new Deliver<RecordModel>() {});
    }

    /** The newest user evaluations. */
    public void loadJudgements(String uid) {
        load(new RequestBuilder().setModule("App").setController("LawyerJudgements").setAction("getNewList")
                .addParam("touid", uid).addParam("pageNum", 1).addParam("pageSize", PREVIEW_SIZE).build(),
                new Deliver<JudgementModel>() {});
    }

    /** Type 1: the lawyer's articles (module 4); type 2: the lawyer's cases (module 5). */
    public void loadArticles(String uid, final int type) {
        load(new RequestBuilder().setModule("App").setController("Articles").setAction("getList")
                .addParam("uid", uid).addParam("type", type).addParam("pageNum", 1)
                .addParam("pageSize", PREVIEW_SIZE).build(), new Deliver<ArticlesModel>() {
            @Override
            public void onSuccess(ArticlesModel data) {
                data.setItemType(type == 2 ? IInfoModel.TYPE_CASE : IInfoModel.TYPE_ARTICLE);
                super.onSuccess(data);
            }
        });
    }

    /** The lawyer's boutique Q&A. */
    public void loadBoutiqueQa(String uid) {
        load(new RequestBuilder().setModule("App").setController("BoutiqueQa").setAction("getList")
                .addParam("touid", uid).addParam("pageNum", 1).addParam("pageSize", PREVIEW_SIZE).build(),
                new Deliver<BoutiqueQaModel>() {});
    }

    private void load(Map<String, Object> params, ResultCallback<?> deliver) {
        EasyHttp.get("?").params(params).execute(deliver);
    }

    /** Hands a loaded page to the callback. Made as an anonymous subclass, so the request sees T. */
    private class Deliver<T extends IInfoModel> extends ResultCallback<T> {
        @Override
        public void onSuccess(T data) {
            callback.onInfoChanged(data);
        }
    }
}
