/*
 * Builds a lawyer profile screen as one RecyclerView whose rows are an introduction, section
 * titles and content modules, each module hosting its own nested RecyclerView. A module row starts
 * with no data, so binding it shows a loading placeholder and asks the presenter to load that
 * module for the lawyer uid. The presenter answers through onInfoChanged, which stores the result
 * in the module row at a fixed list index and rebinds only that row, so the next bind takes the
 * data branch. The outer layout manager and the service listener are optional and are set after
 * construction.
 */
package cn.dorredor.lawpa.abarrange.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.base.SimpleBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesModel;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQaBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.BoutiqueQaModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.IInfoModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.ILawyerModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.JudgementBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.JudgementModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.LawyerBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.LawyerModuleBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.LawyerTitleBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.RecordBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.RecordModel;
import cn.dorredor.lawpa.abarrange.model.lawyer.ServiceBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.ServiceModel;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.abarrange.view.lawyer.contract.ILawyerDetailCallback;
import cn.dorredor.lawpa.abarrange.view.lawyer.presenter.LawyerDetailPresenter;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;

import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.List;

/**
 * Acts both as the outer list adapter and as the presenter's callback, so load results flow back
 * into the same list they fill.
 */
public class LawyerDetailAdapter extends MultiItemTypeAdapter implements ILawyerDetailCallback {
    private Context context;

    /**
     * Shared by the whole adapter, not per row, so the expand state survives rebinding the
     * introduction row.
     */
    private boolean expanded;
    /**
     * Created with this adapter as callback, so every load started during binding ends in
     * onInfoChanged.
     */
    private LawyerDetailPresenter presenter;
    /**
     * Optional manager of the outer list, used only when the introduction expands; while it is
     * null that scroll step is skipped.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Optional; receives the first service each time the service module binds with a non-empty
     * list.
     */
    private OnServiceSelectListener listener;
    /**
     * Lawyer id passed to every presenter load and navigation; package-visible so
     * ServiceInfoAdapter can read it when a service is tapped.
     */
    String uid;
    /**
     * Used to inflate keyword tag views inside the article rows.
     */
    private LayoutInflater inflater;

    public LawyerDetailAdapter(Context context, List<? extends ILawyerModel> list, String uid) {
        super(context, list);
        this.context = context;
        this.uid = uid;
        inflater = LayoutInflater.from(context);
        presenter = new LawyerDetailPresenter(this);

        // Each key matches the item type its delegate accepts in isForViewType: 1 introduction, 2
        // title, 0 module.
        addItemViewDelegate(1, new IntroduceDelegate());
        addItemViewDelegate(2, new TitleDelegate());
        addItemViewDelegate(0, new LawyerModuleDelegate());
    }

    @Override
    public void onInfoChanged(IInfoModel msg) {
        // The message's item type picks a module row at a fixed index 2n, e.g. type 3 (judgements)
        // goes to index 6, so the list must hold a LawyerModuleBean at indexes 2, 4, 6, 8, 10 and
        // 12, or the cast fails. Types 4 and 5 both carry an ArticlesModel, and only the message
        // type tells them apart. Passing the model as payload still goes through the two-argument
        // bind below, so the whole row is rebound.
        switch (msg.getItemType()) {
            case 1: {
                LawyerModuleBean model = (LawyerModuleBean) getDatas().get(2);
                model.setData((ServiceModel) msg);
                notifyItemChanged(2, model);
                break;
            }
            case 2: {
                LawyerModuleBean model = (LawyerModuleBean) getDatas().get(4);
                model.setData((RecordModel) msg);
                notifyItemChanged(4, model);
                break;
            }
            case 3: {
                LawyerModuleBean model = (LawyerModuleBean) getDatas().get(6);
                model.setData((JudgementModel) msg);
                notifyItemChanged(6, model);
                break;
            }
            case 4: {
                LawyerModuleBean model = (LawyerModuleBean) getDatas().get(8);
                model.setData((ArticlesModel) msg);
                notifyItemChanged(8, model);
                break;
            }
            case 5: {
                LawyerModuleBean model = (LawyerModuleBean) getDatas().get(10);
                model.setData((ArticlesModel) msg);
                notifyItemChanged(10, model);
                break;
            }
            case 6: {
                LawyerModuleBean model = (LawyerModuleBean) getDatas().get(12);
                model.setData((BoutiqueQaModel) msg);
                notifyItemChanged(12, model);
                break;
            }
        }
    }

    @Override
    public void onRelease() {
    }

    /**
     * Sends every row through convert with its item from mDatas, and the registered delegate for
     * that item draws it; the cast needs holders of the library's ViewHolder type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        convert((ViewHolder) holder, mDatas.get(position));
    }

    /**
     * Should be the manager of this outer list, since expanding the introduction scrolls it.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setListener(OnServiceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the host react to a service choice; the adapter calls it only with the first service of
     * a loaded list.
     */
    public interface OnServiceSelectListener {
        void onServiceSelected(ServiceBean serviceBean);
    }

    /**
     * 律师介绍代理
     */
    private class IntroduceDelegate implements ItemViewDelegate<ILawyerModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.lb_it_lawyer_introduce;
        }

        @Override
        public boolean isForViewType(ILawyerModel item, int position) {
            return item.getItemType() == 1;
        }

        @Override
        public void convert(ViewHolder holder, ILawyerModel item, int position) {
            // A LawyerBean without a uid is treated as not loaded yet, so nothing is bound and the
            // row keeps its layout defaults.
            LawyerBean lawyerBean = (LawyerBean) item;
            if (lawyerBean.getUid() == null) {
                return;
            }
            TextView introduce = holder.getView(R.id.lawyer_tv_introduce);
            // String concatenation turns any missing field into the text "null" rather than
            // failing.
            String histroy = "执业证号：     " + lawyerBean.getPracticelicenseno() + "\n个人简介：     " + lawyerBean.getProfile() + "\n\n职业生涯及荣誉：     " + lawyerBean.getCareerandhonors() + "\n\n案件经验：     " + lawyerBean.getExperience();
            introduce.setText(histroy);

            LinearLayout open = holder.getView(R.id.lawyer_ll_open);
            TextView openText = holder.getView(R.id.lawyer_tv_open);
            ImageView openIcon = holder.getView(R.id.lawyer_iv_open);

            // The toggle flips the shared flag: collapsed limits the text to 3 lines with the "展开"
            // (expand) label, and expanded allows up to 1000 lines with the "收起" (collapse) label.
            open.setOnClickListener(v -> {
                if (expanded) {
                    expanded = false;
                    introduce.setMaxLines(3);
                    openIcon.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_open);
                    openText.setText("展开");
                } else {
                    expanded = true;
                    introduce.setMaxLines(1000);
                    openIcon.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_close);
                    openText.setText("收起");
                    // Runs only on expanding and only when a manager was supplied: it puts item 0
                    // at the top with no offset and turns on stack-from-end, which stays on after
                    // collapsing.
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                        layoutManager.setStackFromEnd(true);
                    }
                }
            });
        }
    }

    /**
     * 标题代理
     */
    private class TitleDelegate implements ItemViewDelegate<ILawyerModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.lb_it_v2_title_no_margin;
        }

        @Override
        public boolean isForViewType(ILawyerModel item, int position) {
            return item.getItemType() == 2;
        }

        @Override
        public void convert(ViewHolder holder, ILawyerModel item, int position) {
            LawyerTitleBean bean = (LawyerTitleBean) item;
            holder.setText(R.id.title_tv_title, bean.getTitleName());

            // Hidden first because holders are recycled, so a title row that once showed the link
            // must not keep it.
            holder.setVisible(R.id.title_ll_more, false);
            // Only the "用户评价" (user reviews) title gets the "查看最新" (see latest) link, which routes
            // to the evaluation screen with this lawyer's uid.
            if (bean.getTitleName().equals("用户评价")) {
                holder.setVisible(R.id.title_ll_more, true);
                holder.setText(R.id.title_tv_more, "查看最新");
                holder.getView(R.id.title_ll_more).setOnClickListener(v -> RouterUtils.navigateWithId("/lawpa/LawyerEvaluateActivity", uid));
            }
        }
    }

    /**
     * 模块代理
     */
    class LawyerModuleDelegate implements ItemViewDelegate<ILawyerModel> {
        private LawyerModuleDelegate() {
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.lb_it_v2_rv_white_more;
        }

        @Override
        public boolean isForViewType(ILawyerModel item, int position) {
            return item.getItemType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, ILawyerModel item, int position) {
            RecyclerView rv = holder.getView(R.id.recycler_rv_content);
            ImageView line = holder.getView(R.id.recycler_iv_line);
            TextView more = holder.getView(R.id.recycler_tv_more);
            // Reset on every bind because holders are recycled; only the article and Q&A modules
            // turn these back on, and only when total is above 3.
            line.setVisibility(View.GONE);
            more.setVisibility(View.GONE);

            LawyerModuleBean bean = (LawyerModuleBean) item;
            int type = bean.getModuleType();

            // A new 4-column grid per bind: the service module (type 1) gives each item one span,
            // so 4 services share a row, while every other type spans all 4 columns and reads as a
            // plain list.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (type == 1) {
                        return 1;
                    } else {
                        return 4;
                    }
                }
            });
            rv.setLayoutManager(layoutManager);

            if (type == 1) {//服务项目
                // No data yet: show a placeholder and request services, and the result returns
                // through onInfoChanged case 1, which rebinds this row into the else branch.
                if (bean.getData() == null) {
                    rv.setAdapter(new NullDataRecyclerAdapter(context, "数据加载中..."));
                    presenter.loadServices(uid);
                } else {
                    ServiceModel model = (ServiceModel) bean.getData();
                    // Non-empty result: the first service is reported to the listener on every
                    // bind that reaches here, including rebinds after scrolling.
                    if (model.getTotal() > 0) {
                        if (listener != null) {
                            listener.onServiceSelected(model.getList().get(0));
                        }
                        rv.setAdapter(new ServiceInfoAdapter(LawyerDetailAdapter.this, context, R.layout.lb_it_lawyer_detail_service_info, model.getList()));
                    } else {
                        // The outer lookup would give the single placeholder item 1 of 4 spans, so
                        // it is replaced with one that always returns 4 and the placeholder fills
                        // the row.
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return 4;
                            }
                        });
                        rv.setLayoutManager(layoutManager);
                        rv.setAdapter(new NullDataRecyclerAdapter(context, "暂无律师服务"));
                    }
                }
            } else if (type == 2) {//服务记录
                // Same load-then-rebind cycle as services; the result comes back through
                // onInfoChanged case 2.
                if (bean.getData() == null) {
                    presenter.loadServiceRecords(uid);
                    rv.setAdapter(new NullDataRecyclerAdapter(context, "数据加载中..."));
                } else {
                    RecordModel model = (RecordModel) bean.getData();
                    if (model.getTotal() > 0) {
                        rv.setAdapter(new CommonAdapter<RecordBean>(context, R.layout.lb_it_lawyer_detail_service_record, model.getList()) {
                            @Override
                            protected void convert(ViewHolder holder, RecordBean item, int position) {
                                holder.setText(R.id.lawyer_tv_time, item.getCt_str());
                                holder.setText(R.id.lawyer_tv_desc, item.getContent());
                                ImageView icon = holder.getView(R.id.lawyer_iv_icon);
                                LinearLayout.LayoutParams params;
                                // The newest record, at position 0, gets a 12dp check icon and the
                                // others a 5dp grey dot, with a 5dp top and bottom margin on both,
                                // so the timeline marks the latest entry.
                                if (position == 0) {
                                    params = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 12));
                                    params.topMargin = DensityUtils.dp2px(context, 5);
                                    params.bottomMargin = DensityUtils.dp2px(context, 5);
                                    icon.setBackgroundResource(R.mipmap.lb_ic_check_btn_yes);
                                } else {
                                    params = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 5));
                                    params.topMargin = DensityUtils.dp2px(context, 5);
                                    params.bottomMargin = DensityUtils.dp2px(context, 5);
                                    icon.setBackgroundResource(R.drawable.lb_indicator_gray_99);
                                }
                                icon.setLayoutParams(params);
                            }
                        });
                    } else {
                        rv.setAdapter(new NullDataRecyclerAdapter(context, "暂无服务记录"));
                    }
                }
            } else if (type == 3) {//用户评价
                if (bean.getData() == null) {
                    rv.setAdapter(new NullDataRecyclerAdapter(context, "数据加载中..."));
                    presenter.loadJudgements(uid);
                } else {
                    JudgementModel model = (JudgementModel) bean.getData();
                    if (model.getTotal() > 0) {
                        rv.setAdapter(new CommonAdapter<JudgementBean>(context, R.layout.lb_it_lawyer_detail_service_evaluate, model.getList()) {
                            @Override
                            protected void convert(ViewHolder holder, JudgementBean item, int position) {
                                // Hides the divider on the last item only: with 3 reviews,
                                // positions 0 and 1 show it and position 2 does not.
                                holder.setVisible(R.id.lawyer_iv_line, position < model.getList().size() - 1);
                                ImageView portrait = holder.getView(R.id.lawyer_iv_portrait);
                                lib.image.loader.app.ImageLoader.getInstance().e(portrait, item.getAvatarobject());
                                holder.setText(R.id.lawyer_tv_name, item.getUsername());
                                holder.setText(R.id.lawyer_tv_grade, item.getGrade());
                                ScaleRatingBar ratingBar = holder.getView(R.id.lawyer_rb_rating);
                                ratingBar.setRating(item.getAvg());

                                String content = item.getContent();
                                // An empty review is shown as "该用户未填写评价内容" (this user wrote no
                                // review) instead of a blank line.
                                if (content.isEmpty()) {
                                    content = "该用户未填写评价内容";
                                }
                                holder.setText(R.id.lawyer_tv_content, content);

                                holder.setText(R.id.lawyer_tv_time, TimeFormatter.format(item.getCt()));
                                holder.setText(R.id.lawyer_tv_advicetype, item.getServiceitemname());
                            }
                        });
                    } else {
                        rv.setAdapter(new NullDataRecyclerAdapter(context, "暂无用户评价"));
                    }
                }
            } else if (type == 4) {//专业解读
                if (bean.getData() == null) {
                    rv.setAdapter(new NullDataRecyclerAdapter(context, "数据加载中..."));
                    // Article category 1; type 5 below uses the same call with category 2, and the
                    // matching "more" screens pass types 1 and 2.
                    presenter.loadArticles(uid, 1);
                } else {
                    ArticlesModel model = (ArticlesModel) bean.getData();
                    if (model.getTotal() > 0) {
                        rv.setAdapter(new CommonAdapter<ArticlesBean>(context, R.layout.lb_it_lawyer_detail_articles, model.getArticles()) {
                            @Override
                            protected void convert(ViewHolder holder, ArticlesBean item, int position) {
                                holder.setVisible(R.id.lawyer_iv_line, position < model.getArticles().size() - 1);
                                ImageView icon = holder.getView(R.id.lawyer_iv_icon);
                                lib.image.loader.app.ImageLoader.getInstance().l(icon, item.getImgurl(), 4);
                                holder.setText(R.id.lawyer_tv_title, item.getSubject());
                                LinearLayout ll = holder.getView(R.id.lawyer_ll_tag);
                                List<String> keys = item.getKeywords();
                                // Clears the tags left by a recycled row before adding one tag
                                // view per keyword.
                                ll.removeAllViews();
                                for (int i = 0; i < keys.size(); i++) {
                                    // Inflated with no parent, so the tag view gets its layout
                                    // params from the LinearLayout when it is added.
                                    View inflate = inflater.inflate(R.layout.lb_it_tag_casetype, null);
                                    TextView tag = inflate.findViewById(R.id.tag);
                                    tag.setText(keys.get(i));
                                    ll.addView(inflate);
                                }

                                // Tapping an article opens SpecialColumnActivity with the article
                                // id in the "id" extra.
                                holder.getConvertView().setOnClickListener(v -> {
                                    Intent intent = new Intent(context, SpecialColumnActivity.class);
                                    intent.putExtra("id", item.getId());
                                    context.startActivity(intent);
                                });
                            }
                        });
                        // Total can exceed the list shown here: with a total of 5, the divider and
                        // "more" link appear and open the full "专业解读" (professional
                        // interpretation) column, type 1, for this lawyer.
                        if (model.getTotal() > 3) {
                            line.setVisibility(View.VISIBLE);
                            more.setVisibility(View.VISIBLE);
                            more.setOnClickListener(v -> {
                                SimpleBean newBean = new SimpleBean();
                                newBean.setActivityTitle("专业解读");
                                newBean.setTouid(uid);
                                newBean.setType(1);
                                RouterUtils.navigateWithBean("/lawpa/LawyerColumnActivity", newBean);
                            });
                        }
                    } else {
                        rv.setAdapter(new NullDataRecyclerAdapter(context, "暂无专业解读"));
                    }
                }
            } else if (type == 5) {//诉讼案例
                if (bean.getData() == null) {
                    rv.setAdapter(new NullDataRecyclerAdapter(context, "数据加载中..."));
                    presenter.loadArticles(uid, 2);
                } else {
                    ArticlesModel model = (ArticlesModel) bean.getData();
                    if (model.getTotal() > 0) {
                        rv.setAdapter(new CommonAdapter<ArticlesBean>(context, R.layout.lb_it_lawyer_detail_cloumn_case, model.getArticles()) {
                            @Override
                            protected void convert(ViewHolder holder, ArticlesBean item, int position) {
                                holder.setVisible(R.id.lawyer_iv_line, position < model.getArticles().size() - 1);
                                // Case rows share the Q&A row layout but use a fixed icon, with
                                // the case number as the subtitle.
                                holder.setImageResource(R.id.lawyer_iv_icon, R.mipmap.lb_ic_lawyer_ssal);
                                holder.setText(R.id.lawyer_tv_title, item.getSubject());
                                holder.setText(R.id.lawyer_tv_desc, item.getCase_no());

                                holder.getConvertView().setOnClickListener(v -> {
                                    Intent intent = new Intent(context, SpecialColumnActivity.class);
                                    intent.putExtra("id", item.getId());
                                    context.startActivity(intent);
                                });
                            }
                        });
                        // Same rule as the articles module: a total above 3 opens the "诉讼案例"
                        // (litigation cases) column with type 2.
                        if (model.getTotal() > 3) {
                            line.setVisibility(View.VISIBLE);
                            more.setVisibility(View.VISIBLE);
                            more.setOnClickListener(v -> {
                                SimpleBean newBean = new SimpleBean();
                                newBean.setActivityTitle("诉讼案例");
                                newBean.setTouid(uid);
                                newBean.setType(2);
                                RouterUtils.navigateWithBean("/lawpa/LawyerColumnActivity", newBean);
                            });
                        }
                    } else {
                        rv.setAdapter(new NullDataRecyclerAdapter(context, "暂无诉讼案例"));
                    }
                }
            } else if (type == 6) {
                // Type 6 holds the lawyer's featured Q&A; its result comes back through
                // onInfoChanged case 6.
                if (bean.getData() == null) {
                    presenter.loadBoutiqueQa(uid);
                    rv.setAdapter(new NullDataRecyclerAdapter(context, "数据加载中..."));
                } else {
                    BoutiqueQaModel model = (BoutiqueQaModel) bean.getData();
                    // This module checks the size of the loaded list for emptiness, while the
                    // "more" link below still depends on total.
                    if (model.getList().size() > 0) {
                        rv.setAdapter(new CommonAdapter<BoutiqueQaBean>(context, R.layout.lb_it_lawyer_detail_cloumn_case, model.getList()) {
                            @Override
                            protected void convert(ViewHolder holder, BoutiqueQaBean item, int position) {
                                holder.setVisible(R.id.lawyer_iv_line, position < model.getList().size() - 1);
                                holder.setImageResource(R.id.lawyer_iv_icon, R.mipmap.lb_ic_lawyer_zxjd);
                                holder.setText(R.id.lawyer_tv_title, item.getIssue());
                                // The subtitle is the lawyer's answer, taken from the nested
                                // lawyer_solve object.
                                holder.setText(R.id.lawyer_tv_desc, item.getLawyer_solve().getAnswer());

                                holder.getConvertView().setOnClickListener(v -> {
                                    // Q&A items open AdviceQualityActivity instead of the column
                                    // screen, again with the item id in "id".
                                    Intent intent = new Intent(context, AdviceQualityActivity.class);
                                    intent.putExtra("id", item.getId());
                                    context.startActivity(intent);
                                });
                            }
                        });
                        // A total above 3 opens the "咨询解答" (consultation answers) column with type
                        // 3.
                        if (model.getTotal() > 3) {
                            line.setVisibility(View.VISIBLE);
                            more.setVisibility(View.VISIBLE);
                            more.setOnClickListener(v -> {
                                SimpleBean newBean = new SimpleBean();
                                newBean.setActivityTitle("咨询解答");
                                newBean.setTouid(uid);
                                newBean.setType(3);
                                RouterUtils.navigateWithBean("/lawpa/LawyerColumnActivity", newBean);
                            });
                        }
                    } else {
                        rv.setAdapter(new NullDataRecyclerAdapter(context, "暂无咨询解答"));
                    }
                }
            }
        }
    }
}
