/*
 * Shows a free legal question and its replies, and steers the user toward paid deep consultation.
 * The adapter list holds the same Info twice: position 0 draws the question, and position 1 loads
 * the replies and a recommendation banner through two parallel requests. The getInfo response is
 * kept in freeAdvice, which both the banner tap and the back-press prompt need before they can
 * open FreeAdviceDialog. Back navigation depends on which screen opened this one and on a
 * per-question preference recording whether the user already dismissed the prompt.
 */
package cn.dorredor.lawpa.abarrange.view.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.advice.free.FreeAdviceBean;
import cn.dorredor.lawpa.abarrange.model.advice.free.Info;
import cn.dorredor.lawpa.abarrange.model.advice.reply.AdviceReplyBean;
import cn.dorredor.lawpa.abarrange.model.advice.reply.SchemesBean;
import cn.dorredor.lawpa.abarrange.view.adapter.NullDataRecyclerAdapter;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.base.view.dialog.CommonDialog;
import cn.dorredor.lawpa.base.view.dialog.FreeAdviceDialog;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.home.fastadvice.FreeAdviceListActivity;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.PrefsUtil;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhouyou.http.EasyHttp;

import lib.image.loader.app.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/lawpa/AdviceReplyActivity")
public class AdviceReplyActivity extends BaseActivity {
    /**
     * Prefix of a preference key. With the question's advice number appended, it stores per
     * question whether the back-press prompt should still appear; a missing entry reads as true.
     */
    private static final String REPLY_KEY = "key_reply";
    /**
     * 布局
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * 参数
     */
    @Autowired(name = "data")
    Info info;

    /**
     * 数据
     */
    private AdviceReplyAdapter adapter;
    /**
     * Set by the getInfo response and null until it arrives; while it is null, the back prompt's
     * positive button does nothing.
     */
    private FreeAdviceBean freeAdvice;
    /**
     * Built on the first prompted back press and reused for later ones.
     */
    private CommonDialog dialog;

    private void initView() {
        refreshLayout = findViewById(R.id.list_srl_Layout);
        recyclerView = findViewById(R.id.list_rv_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Both entries are the same Info, and the delegates choose by position, so index 0 becomes
        // the question card and index 1 the reply section.
        final List list = new ArrayList();
        list.add(info);
        list.add(info);
        adapter = new AdviceReplyAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_common_list);
        setTitleText("咨询回复");

        initView();
    }

    @Override
    public void onBackPressed() {
        // activityName names the screen that opened this one; a null value would throw here. If it
        // is not FreeAdviceListActivity, any list instance in the stack is finished first and a
        // fresh one is started with activity_from 6. That leaves a single list screen to land on
        // when this one closes.
        if (!info.getActivityName().equals(FreeAdviceListActivity.class.getSimpleName())) {
            ActivityStack.getInstance().finishActivity(FreeAdviceListActivity.class);

            Intent intent = new Intent(this, FreeAdviceListActivity.class);
            intent.putExtra("activity_from", 6);
            startActivity(intent);
            super.onBackPressed();
        } else {
            // The prompt keeps appearing on back for this advice number until the user picks its
            // negative button once; after that, back leaves normally.
            if ((boolean) PrefsUtil.get(this, REPLY_KEY + info.getAdvice_no(), true)) {
                if (dialog == null) {
                    dialog = new CommonDialog.CommonDialogBuilder(this)
                            .setTitle("提示")
                            .setMessage("免费问不满意？是否使用深度咨询解决问题")
                            .setCancelable(false)
                            .setNegativeButton("已经解决", (window, view) -> {
                                // Closes the dialog and the screen, then stores false so this
                                // question no longer prompts. The put still runs because finish
                                // only schedules the closing.
                                window.dismiss();

                                finish();
                                PrefsUtil.put(AdviceReplyActivity.this, REPLY_KEY + info.getAdvice_no(), false);
                            })
                            .setPositiveButton("我要解决", (window, view) -> {
                                // The positive button never dismisses the prompt. Without a loaded
                                // freeAdvice it does nothing at all.
                                if (freeAdvice != null) {
                                    new FreeAdviceDialog(AdviceReplyActivity.this, freeAdvice).showPopupWindow();
                                }
                            })
                            .build();

                }
                // Prevents showing the same prompt twice on repeated back presses. Since it is not
                // cancelable, it closes only through its buttons.
                if (!dialog.isShowing()) {
                    dialog.showPopupWindow();
                }
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public class AdviceReplyAdapter extends MultiItemTypeAdapter {
        /**
         * Set once the replies arrive; the reply delegate uses it to skip later binds.
         */
        AdviceReplyBean replyBean;

        public AdviceReplyAdapter(Context context, List datas) {
            super(context, datas);

            addItemViewDelegate(new ReplyInfoDelegate());
            addItemViewDelegate(new ReplyListDelegate());
        }

        //咨询信息
        private class ReplyInfoDelegate implements com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate<Info> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_service_advice_reply_info;
            }

            @Override
            public boolean isForViewType(Info item, int position) {
                // Both positions hold the same Info, so only the position decides the row kind.
                return position == 0;
            }

            @Override
            public void convert(ViewHolder holder, Info bean, int position) {
                holder.setText(R.id.service_tv_requirement, bean.getRequirement());
                holder.setText(R.id.service_tv_time, TimeFormatter.format(bean.getCt()));
                holder.setText(R.id.service_tv_casetype, bean.getCasetypename());
            }

        }

        //回复列表
        private class ReplyListDelegate implements com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate<Info> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_service_advice_reply_reply;
            }

            @Override
            public boolean isForViewType(Info item, int position) {
                return position == 1;
            }

            @Override
            public void convert(final ViewHolder holder, final Info bean, int position) {
                // Once replies are loaded, rebinding keeps the existing views. Until getReplys
                // succeeds, every bind sends both requests again, because replyBean is set only
                // there.
                if (replyBean != null) {
                    return;
                }
                //渲染回复列表
                final RecyclerView replyRecycler = holder.getView(R.id.service_rv_reply);
                LinearLayoutManager layoutManager = new LinearLayoutManager(AdviceReplyActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                replyRecycler.setLayoutManager(layoutManager);
                // Shows a loading placeholder in the nested list until the replies arrive.
                replyRecycler.setAdapter(new NullDataRecyclerAdapter(mContext, "数据加载中..."));

                final Map map = new RequestBuilder()
                        .setModule("App")
                        .setController("FreeAdvice")
                        .setAction("getReplys")
                        .put("advice_no", bean.getAdvice_no())
                        .build();
                EasyHttp.get("?")
                        .params(map)//请求
                        .execute(new ResultCallback<AdviceReplyBean>() {
                            @Override
                            public void onSuccess(final AdviceReplyBean reply) {
                                replyBean = reply;
                                // The count shown comes from total, not from the size of the
                                // schemes list.
                                holder.setText(R.id.service_tv_count, "已有" + reply.total + "个回复");

                                replyRecycler.setAdapter(new CommonAdapter<SchemesBean>(AdviceReplyActivity.this
                                        , R.layout.lb_it_service_advice_reply_reply_info, reply.getSchemes()) {
                                    @Override
                                    protected void convert(ViewHolder helper, final SchemesBean bean, int position) {
                                        ImageView imageView = helper.getView(R.id.service_iv_portrait);
                                        ImageLoader.getInstance().e(imageView, bean.getAvatarobject());

                                        // Real name and role are joined with no separator.
                                        helper.setText(R.id.service_tv_name, bean.getRealname() + bean.getRole());

                                        helper.setText(R.id.service_tv_tag, bean.getTag());
                                        // Only an empty tag is hidden; a tag of spaces still
                                        // shows, and a null tag throws.
                                        helper.setVisible(R.id.service_tv_tag, !bean.getTag().isEmpty());

                                        helper.setText(R.id.service_tv_time, TimeFormatter.format(bean.getCt()));

                                        helper.setText(R.id.service_tv_msg, bean.getContent());
                                        // Draws the separator under each reply except the last,
                                        // measured against total. With total 3, positions 0 and 1
                                        // show it and position 2 hides it.
                                        helper.setVisible(R.id.service_iv_line, position < reply.total - 1);
                                        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens the RongIM group chat identified by the
                                                // reply's zxjd_no, with an empty title.
                                                RongIM.getInstance().startGroupChat(mContext, bean.getZxjd_no(), "");
                                            }
                                        });
                                    }
                                });
                            }
                        });

                //渲染广告链接
                final Map map2 = new RequestBuilder()
                        .setModule("App")
                        .setController("FreeAdvice")
                        .setAction("getInfo")
                        .put("advice_no", bean.getAdvice_no())
                        .build();
                EasyHttp.get("?")
                        .params(map2)//请求
                        .execute(new ResultCallback<FreeAdviceBean>() {
                            // The parameter bean here is the FreeAdviceBean response; it shadows
                            // the Info of the enclosing convert.
                            @Override
                            public void onSuccess(final FreeAdviceBean bean) {
                                // Kept for the back-press prompt, which cannot open
                                // FreeAdviceDialog without it.
                                freeAdvice = bean;
                                ImageView imageView = holder.getView(R.id.service_iv_advertisement);
                                ImageLoader.getInstance().l(imageView, bean.getBottom_recommend().getImg(), 4);

                                // Each banner tap builds a new prompt. Here the negative button
                                // only closes it, without finishing the screen or storing the
                                // preference that the back prompt reads.
                                holder.getView(R.id.service_iv_advertisement).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new CommonDialog.CommonDialogBuilder(AdviceReplyActivity.this)
                                                .setTitle("提示")
                                                .setMessage("免费问不满意？是否使用深度咨询解决问题")
                                                .setCancelable(false)
                                                .setNegativeButton("已经解决", (window, view) -> window.dismiss())
                                                .setPositiveButton("我要解决", (window, view) -> {
                                                    new FreeAdviceDialog(AdviceReplyActivity.this, freeAdvice).showPopupWindow();
                                                })
                                                .build()
                                                .showPopupWindow();
                                    }
                                });
                            }
                        });

            }
        }
    }
}
