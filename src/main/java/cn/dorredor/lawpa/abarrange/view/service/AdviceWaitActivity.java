/*
 * Shows a submitted advice request while it waits for a lawyer. loadAdviceInfo fetches the advice
 * by its advice_no. If replies already exist it jumps to the reply screen; otherwise it fills the
 * requirement, tips, recommended service and a horizontal list of recommended lawyers, each of
 * whom can be invited. While alive, the activity also listens for incoming IM messages: a text
 * message whose extra JSON announces an answer for this advice_no is passed to replyHandler, which
 * opens the reply screen. adviceBean is set by the first response and is shared by the invite
 * buttons, the handler and the paid-advice button.
 */
package cn.dorredor.lawpa.abarrange.view.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.advice.free.FreeAdviceBean;
import cn.dorredor.lawpa.abarrange.model.base.SimpleBean;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortBean;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortData;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.listener.FragmentLifecycle;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.home.fastadvice.FreeAdviceListActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import lib.image.loader.app.ImageLoader;
import com.zhouyou.http.EasyHttp;

import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/lawpa/AdviceWaitActivity")
public class AdviceWaitActivity extends BaseActivity implements FragmentLifecycle {

    private TextView requirementText;
    private TextView caseTypeText;
    private TextView tipsText;

    private ImageView serviceIcon;
    private TextView serviceNameText;
    private TextView suggestText;

    private RecyclerView lawyerList;

    private LinearLayout waitLayout;

    /**
     * Injected from the "data" extra. It supplies advice_no for the lookup and for IM matching,
     * and activityName for back handling, so it must be present before initContent runs.
     */
    @Autowired(name = "data")
    SimpleBean simpleBean;

    /**
     * Stays null until a response with no replies arrives. The invite clicks and onClickAdvice
     * dereference it, while replyHandler checks it for null.
     */
    private FreeAdviceBean adviceBean;

    /**
     * Fetches the advice with a GET whose query is built from module, controller, action and
     * advice_no. The result decides between leaving for the reply screen and filling the waiting
     * page.
     */
    private void loadAdviceInfo() {
        EasyHttp.get("?")
                .params(new RequestBuilder()
                        .module("App")
                        .controller("FreeAdvice")
                        .action("getInfo")
                        .put("advice_no", simpleBean.getAdvice_no())
                        .buildGetParams())
                .execute(new ResultCallback<FreeAdviceBean>() {
            @Override
            public void onSuccess(FreeAdviceBean bean) {
                // Any existing reply means the waiting page is skipped: the info object is routed
                // to the reply screen, and neither the views nor adviceBean are filled.
                if (bean.getInfo().getReply_count() > 0) {
                    RouterUtils.navigate("/lawpa/AdviceReplyActivity", bean.getInfo());
                } else {
                    adviceBean = bean;

                    requirementText.setText(bean.getInfo().getRequirement());
                    caseTypeText.setText(bean.getInfo().getCasetypename());
                    tipsText.setText(bean.getTips());

                    ImageLoader.getInstance().displayImage(serviceIcon, bean.getRecommend().getIcon());
                    serviceNameText.setText(bean.getRecommend().getServiceitemname());
                    suggestText.setText(bean.getRecommend().getTips());

                    // The waiting section is revealed only after its texts are set, so an advice
                    // that already has replies never shows it.
                    waitLayout.setVisibility(View.VISIBLE);

                    lawyerList.setAdapter(new CommonAdapter<LawyerSortBean>(
                            AdviceWaitActivity.this,
                            R.layout.lb_it_service_advice_wait_lawyer,
                            bean.getRecommend_lawyer()) {

                        @Override
                        protected void convert(ViewHolder holder, LawyerSortBean bean, int i) {
                            ImageLoader.getInstance().e((ImageView) holder.getView(R.id.service_iv_avatar), bean.getAvatarobject());

                            ImageView isOnline = holder.getView(R.id.service_iv_online_status);
                            // Only active == 1 shows the online marker; any other value hides it,
                            // which matters because rows are recycled.
                            if (bean.getActive() == 1) {
                                isOnline.setVisibility(View.VISIBLE);
                            } else {
                                isOnline.setVisibility(View.GONE);
                            }

                            holder.setText(R.id.service_tv_name, bean.getRealname() + "律师");
                            holder.setText(R.id.service_tv_info, bean.getCityname() + " 律师");
                            holder.setText(R.id.service_tv_desc, bean.getTitle());

                            TextView invite = holder.getView(R.id.service_tv_invite);
                            // Already-invited lawyers get the gray label. Others get the orange
                            // label plus a click that posts the invite.
                            if (bean.isIs_invite()) {
                                invite.setBackgroundResource(R.drawable.lb_bg_fillet_gray_b8b8b8_20dp);
                                invite.setText("邀请成功");
                            } else {
                                invite.setBackgroundResource(R.drawable.lb_bg_fillet_oranger_ff8200_20dp);
                                invite.setText("邀请律师");
                                invite.setOnClickListener((v) -> {
                                    // The POST carries this advice's number and the row's lawyer
                                    // uid, and InviteCallback is handed the label view of that
                                    // row.
                                    EasyHttp.post("?m=app&c=FreeAdvice&a=invite")
                                            .params(new RequestBuilder()
                                                    .put("advice_no", adviceBean.getInfo().getAdvice_no())
                                                    .put("touid", bean.getUid())
                                                    .buildPostParams())
                                            .execute(new InviteCallback(this, invite));

                                });
                            }
                        }
                    });
                }
            }
        });
    }

    private void loadSortedLawyers() {
        EasyHttp.get("?")
                .params(new RequestBuilder()
                        .module("App")
                        .controller("Lawyer")
                        .action("getSorted")
                        .put("type", "13")
                        .buildGetParams())
                .execute(new ResultCallback<LawyerSortData>() {
            @Override
            public void onSuccess(LawyerSortData bean) {

            }
        });
    }

    private void initView() {
        waitLayout = findViewById(R.id.service_ll_wait);
        requirementText = findViewById(R.id.service_tv_requirement);
        caseTypeText = findViewById(R.id.service_tv_casetype);
        tipsText = findViewById(R.id.service_tv_wait_tips);

        serviceIcon = findViewById(R.id.service_iv_service_icon);
        serviceNameText = findViewById(R.id.service_tv_service_name);
        suggestText = findViewById(R.id.service_tv_suggest);

        lawyerList = findViewById(R.id.service_rv_lawyer);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lawyerList.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_service_advice_wait);
        setTitleText("等待律师接单");

        initView();

        loadAdviceInfo();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers for the IM messages delivered to onReceived. onDestroy removes the
        // registration again before calling super.
        LawpaApplication.addMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        LawpaApplication.removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the page was not opened from FreeAdviceListActivity, any open list is finished and
        // a fresh one is started with activity_from 6, so that back leads to the list. super then
        // finishes this page.
        if (!simpleBean.getActivityName().equals(FreeAdviceListActivity.class.getSimpleName())) {
            ActivityStack.getInstance().finishActivity(FreeAdviceListActivity.class);
            Intent intent = new Intent(AdviceWaitActivity.this, FreeAdviceListActivity.class);
            intent.putExtra("activity_from", 6);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so the
     * reply navigation runs there. Message 1 is ignored when adviceBean is null, as it is for an
     * advice that already had replies.
     */
    Handler replyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && adviceBean != null) {
                RouterUtils.navigate("/lawpa/AdviceReplyActivity", adviceBean.getInfo());
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int left) {
        try {
            TextMessage textMessage = (TextMessage) message.getContent();
            try {
                JSONObject json = new JSONObject(textMessage.getExtra());
                if (json.getString("action").equals("c_answer")) {
                    if (json.getString("advice_no").equals(simpleBean.getAdvice_no())) {
                        replyHandler.sendEmptyMessage(1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Turns the waiting advice into a paid bid advice with service item 3, reusing the loaded case
     * type and requirement, then opens PayModeActivity with the returned pay string. It needs
     * adviceBean to be loaded.
     */
    public void onClickAdvice(View v) {
        EasyHttp.post("?m=app&c=Payadvice&a=submitBidAdvice")
                .params(new RequestBuilder()
                        .put("casetypeid", adviceBean.getInfo().getCasetypeid())
                        .put("content", adviceBean.getInfo().getRequirement())
                        .put("serviceitemid", 3)
                        .buildPostParams())
                .execute(new ResultCallback<SimpleBean>() {
            @Override
            public void onSuccess(SimpleBean bean) {
                Intent intent = new Intent(AdviceWaitActivity.this, PayModeActivity.class);
                intent.putExtra("result", bean.toPayString());
                startActivity(intent);
            }
        });
    }
}
