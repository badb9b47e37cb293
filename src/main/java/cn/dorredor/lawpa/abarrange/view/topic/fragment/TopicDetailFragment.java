/*
 * Shows one list from a topic detail inside a RecyclerView of fixed height. newInstance puts the
 * page type into the arguments bundle and the detail object into a field. onCreateView inflates
 * the layout, sizes the list, reads the type back and then builds the adapter for that type from
 * the matching list in the detail. Rows open a lawyer profile, a Q&A page or another topic detail.
 */
package cn.dorredor.lawpa.abarrange.view.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.common.view.pilelayout.FlowLayout;
import cn.dorredor.lawpa.abarrange.model.lawyer.AtcasetypeBean;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQLawyerSolve;
import cn.dorredor.lawpa.abarrange.model.lawyer.LawyerRecommendBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesBean;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQaBean;
import cn.dorredor.lawpa.abarrange.model.topic.TopicDetailBean;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;

import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.RecycleViewDivider;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import lib.image.loader.app.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of a topic detail, chosen by the "type" argument: 0 is recommended lawyers, 1 is
 * similar Q&A, 2 is similar articles. Any other value leaves the list without an adapter. Each
 * instance reads the detail passed to its own newInstance call.
 */
public class TopicDetailFragment extends Fragment {


    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<JSONObject> items = new ArrayList<>();
    private OneAdapter adapter;
    private int page = 1;
    /**
     * Read from the arguments in onCreateView before initData switches on it.
     */
    private int type;
    /**
     * initData switches on literal values. TYPE_WENDA and TYPE_ARTICLES equal its cases 1 and 2,
     * and TYPE_THIRD (3) matches no case.
     */
    public static final int TYPE_WENDA = 1;
    public static final int TYPE_ARTICLES = 2;
    public static final int TYPE_THIRD = 3;
    /**
     * Only assigned in newInstance.
     */
    private TopicDetailBean topicDetail;


    /**
     * The list height is the screen height minus 98 dp and the status bar. For example, on a 2340
     * px screen at density 3 with a 72 px status bar, it gets 2340 - 294 - 72 = 1974 px.
     */
    private void initRecyclerView(View view) {
        refreshLayout = view.findViewById(R.id.recycler_srl_Layout);
        recyclerView = view.findViewById(R.id.recycler_rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = DensityUtils.getScreenHeight(getActivity())
                - DensityUtils.dp2px(getActivity(), 98)
                - DensityUtils.getStatusBarHeight(getActivity());

        recyclerView.setLayoutParams(params);
    }


    private void initData() {
        // Without a detail passed to newInstance (e.g. after recreation), the list is left empty
        // with no adapter.
        if (topicDetail == null) {
            return;
        }
        // Each case takes a different list from the same detail: recommended lawyers, similar Q&A
        // or similar articles.
        switch (type) {
            case 0:
                // Draws a 10 dp gray divider between lawyer rows.
                recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(),
                        0,
                        DensityUtils.dp2px(getActivity(), 10),
                        getResources().getColor(R.color.background_gray_f6)));
                recyclerView.setAdapter(new CommonAdapter<LawyerRecommendBean>(getActivity(), R.layout.lb_it_lawyer_list, topicDetail.getRecommend_lawyer()) {
                    @Override
                    protected void convert(ViewHolder holder, LawyerRecommendBean recommendLayerBean, int position) {
                        ImageView avatar = holder.getView(R.id.home_iv_portrait);

                        ImageLoader.getInstance().e(avatar, recommendLayerBean.getAvatarobject());

                        // The label is shown only when active equals 1, and it is set explicitly
                        // every time because rows are recycled.
                        holder.setVisible(R.id.home_ll_label, recommendLayerBean.getActive() == 1);
                        holder.setText(R.id.home_tv_name, recommendLayerBean.getRealname() + "律师");
                        holder.setText(R.id.home_tv_tag, recommendLayerBean.getTitle());
                        // The tag is hidden when the title is blank after trimming, for example "
                        // ".
                        holder.setVisible(R.id.home_tv_tag, !recommendLayerBean.getTitle().trim().equals(""));
                        holder.setText(R.id.home_tv_info, recommendLayerBean.getProvincename() + " " + recommendLayerBean.getCityname() + "丨" + recommendLayerBean.getWorkplace());
                        holder.setText(R.id.home_tv_price, recommendLayerBean.getMinPrice() / 100 + "");
                        holder.setText(R.id.home_tv_advice_number, recommendLayerBean.getInquiries() + "人咨询");

                        LinearLayout llCaseType = holder.getView(R.id.home_ll_casetype);
                        // Clears tags left from an earlier binding of this recycled row.
                        llCaseType.removeAllViews();

                        try {
                            for (int i = 0; i < recommendLayerBean.getAtcasetypes().size(); i++) {
                                // Adds at most four tags (i = 0 to 3). A lawyer with 6 case types
                                // shows only the first 4.
                                if (i <= 3) {
                                    // mContext is the activity passed to the adapter, so the cast
                                    // to Activity holds.
                                    View item = ((Activity) mContext).getLayoutInflater().inflate(R.layout.lb_it_tag_casetype, null);
                                    TextView tag = item.findViewById(R.id.tag);
                                    String  n =  recommendLayerBean.getAtcasetypes().get(i).getName();
                                    tag.setText(n);
                                    llCaseType.addView(item);
                                } else {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        holder.itemView.setOnClickListener(v -> {
                            // Opens the lawyer profile, passing the lawyer's uid as "uid".
                            Intent intent = new Intent(mContext, LawyerInfoActivity.class);
                            intent.putExtra("uid", recommendLayerBean.getUid());
                            mContext.startActivity(intent);
                        });
                    }
                });

                break;
            case 1:

                recyclerView.setAdapter(new CommonAdapter<BoutiqueQaBean>(getActivity(), R.layout.lb_it_home_advice_quailty, topicDetail.getSimilar_wenda()) {
                    @Override
                    protected void convert(ViewHolder holder, BoutiqueQaBean wendaDate, int position) {
                        // position is zero-based, so one is added and the first row reads "Q1".
                        holder.setText(R.id.advice_tv_index, "Q" + (position + 1));

                        String question = wendaDate.getIssue();
                        // Questions longer than 28 characters are cut. For example, a 30-character
                        // question shows its first 28 characters plus "...".
                        holder.setText(R.id.advice_tv_qustion, question.length() > 28 ? question.substring(0, 28) + "..." : question);

                        BoutiqueQLawyerSolve lawyerSolve = wendaDate.getLawyer_solve();

                        String answer = lawyerSolve.getAnswer();

                        Map<String, BoutiqueQaBean.Lawyer> lawyers = wendaDate.getLawyers();

                        // The answering lawyer is looked up in the lawyers map by the solver's
                        // uid; that lawyer's real name prefixes the answer.
                        BoutiqueQaBean.Lawyer lawyer = lawyers.get(lawyerSolve.getUid());

                        // 16 * 3 length
                        answer = answer.length() > 16 * 3 ? answer.substring(0, 16 * 3) + "..." : answer;

                        // The answer has already been cut to 48 characters plus "..." when longer.
                        // A 50-character answer is cut, and a 48-character one is kept whole.
                        holder.setText(R.id.advice_tv_answer, lawyer.getRealname() + "律师：" + answer);

                        FlowLayout flowLayout = holder.getView(R.id.advice_fl_portrait);

                        List<String> portraitList = new ArrayList<>();

                        // Collects every lawyer's avatar in the map's iteration order, which
                        // depends on the Map implementation supplied by the bean.
                        Iterator iterator = lawyers.keySet().iterator();

                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();
                            System.out.println(key);
                            //根据key取出value
                            BoutiqueQaBean.Lawyer value = lawyers.get(key);
                            portraitList.add(value.getAvatarobject());
                        }

                        if (portraitList.size() > 3) {
                            //最多显示三个头像
                            portraitList = portraitList.subList(0, 3);
                            //最多显示三个头像后，显示...
                            holder.setVisible(R.id.advice_tv_ellipsis, true);
                        } else {
                            // With three or fewer avatars, all are shown and the ellipsis must be
                            // hidden explicitly, since a recycled row may have shown it. Four
                            // avatars give three plus the ellipsis.
                            holder.setVisible(R.id.advice_tv_ellipsis, false);
                        }
                        flowLayout.setUrls(portraitList);

                        holder.getConvertView().setOnClickListener(view -> {
                            // Opens the Q&A page with the item's id as "id".
                            Intent intent = new Intent(mContext, AdviceQualityActivity.class);
                            intent.putExtra("id", wendaDate.getId());
                            mContext.startActivity(intent);
                        });
                    }
                });
                break;
            case 2:
                // Adds the same 10 dp gray divider as the lawyer list.
                recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(),
                        0,
                        DensityUtils.dp2px(getActivity(), 10),
                        getResources().getColor(R.color.background_gray_f6)));

                recyclerView.setAdapter(new CommonAdapter<ArticlesBean>(getActivity(), R.layout.lb_it_topic_home_articles, topicDetail.getSimilar_articles()) {
                    @Override
                    protected void convert(ViewHolder holder, ArticlesBean dataBean, int position) {
                        ImageView ivIcon = holder.getView(R.id.topic_iv_icon);
                        ImageLoader.getInstance().l(ivIcon, dataBean.getAvatarobject(),4);
                        holder.setText(R.id.topic_tv_title, dataBean.getSubject());
                        holder.setText(R.id.topic_tv_desc, dataBean.getDesc());
                        // The row's own divider line is always hidden here because the item
                        // decoration already separates rows.
                        holder.setVisible(R.id.topic_iv_line, false);

                        holder.itemView.setOnClickListener(v -> {
                            // Opens another topic detail through the same route, passing the
                            // article id as "id".
                            RouterUtils.navigate("/lawpa/TopicDetailctivity", "id", dataBean.getId());
                        } );
                    }
                });

                break;
        }
    }

    /**
     * The type goes into the arguments, where onCreateView reads it back. This is the only place a
     * non-null detail is set, so fragments built another way show an empty list.
     */
    public static TopicDetailFragment newInstance(TopicDetailBean detail, int type) {
        TopicDetailFragment topicDetailFragment = new TopicDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type",type);


        topicDetailFragment.setArguments(bundle);

        // the detail is kept in an instance field, not the arguments bundle
        topicDetailFragment.topicDetail = detail;

        return topicDetailFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initRecyclerView binds recyclerView, and type must be read, before
        // initData uses both. Each new view rebuilds its adapter from the same stored detail.
        View view = inflater.inflate(R.layout.lb_ac_refresh_recycler, container, false);

        initRecyclerView(view);

        type = getArguments().getInt("type");


        initData();


        return view;
    }
}
