/*
 * Shows a paged, vertically scrolling list of evaluations for one lawyer, whose uid arrives
 * through ARouter injection into lawyerUid. initContent sets the layout, finds the views, builds
 * an empty adapter and then requests page 1. Each response appends its items to the adapter, and a
 * load-more gesture requests the current value of page. The page counter advances only after a
 * successful response that still leaves items unloaded, so a failed request leaves page unchanged.
 */
package cn.dorredor.lawpa.abarrange.view.lawyer;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.lawyer.JudgementBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.JudgementModel;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.RecycleViewDivider;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.zhouyou.http.EasyHttp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.willy.ratingbar.ScaleRatingBar;

import lib.image.loader.app.ImageLoader;

import java.util.ArrayList;

@Route(path = "/lawpa/LawyerEvaluateActivity")
public class LawyerEvaluateActivity extends BaseActivity {
	
	@Autowired(name = "param")
	String lawyerUid;
	/**
	 * Next page number to request, starting at 1; only onSuccess advances it.
	 */
	private int page = 1;
	private CommonAdapter adapter;
	private RecyclerView recyclerView;
	private SmartRefreshLayout refreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Requests 20 evaluations of lawyerUid for the given page and appends them to the adapter. The
	 * parameter shadows the page field, so the increment in onSuccess must go through
	 * LawyerEvaluateActivity.this.page.
	 */
	private void loadEvaluations(int page) {
		EasyHttp
				.get("?")
				.params(new RequestBuilder()
						.setModule("App")
						.setController("LawyerJudgements")
						.setAction("getNewList")
						.addParam("touid", lawyerUid)
						.addParam("pageNum", page)
						.addParam("pageSize", 20)
						.build())
				.execute(new ResultCallback<JudgementModel>() {
					@Override
					public void onFinish() {
						// Stops the load-more footer animation with no delay once the request
						// finishes.
						refreshLayout.finishLoadmore(0);
					}
					
					@Override
					public void onSuccess(JudgementModel data) {
						adapter.addData(data.getList());
						// More pages remain while fewer items are loaded than the total
						if (adapter.getDatas().size() < data.getTotal()) {
							// For example, with a total of 45, after page 1 the adapter holds 20 <
							// 45, so load-more stays on and page becomes 2. After page 3 it holds
							// 45, so load-more is switched off.
							refreshLayout.setEnableLoadmore(true);
							LawyerEvaluateActivity.this.page++;
						} else {
							refreshLayout.setEnableLoadmore(false);
						}
					}
				});
	}
	
	private void initAdapter() {
		// The adapter starts with an empty list so that loadEvaluations can append pages with
		// addData. It must exist before the first response arrives, which is why initContent calls
		// initAdapter before loadEvaluations.
		adapter = new CommonAdapter<JudgementBean>(this, R.layout.lb_it_lawyer_detail_service_evaluate_v2, new ArrayList<>()) {
			@Override
			protected void convert(ViewHolder holder, JudgementBean judgementBean, int position) {
				// Only the first row shows the top line.
				holder.setVisible(R.id.lawyer_iv_topline, position == 0);
				ImageLoader.getInstance().e((ImageView) holder.getView(R.id.lawyer_iv_portrait), judgementBean.getAvatarobject());
				holder.setText(R.id.lawyer_tv_name, judgementBean.getUsername());
				holder.setText(R.id.lawyer_tv_grade, judgementBean.getGrade());
				ScaleRatingBar ratingBar = holder.getView(R.id.lawyer_rb_rating);
				ratingBar.setRating(judgementBean.getAvg());
				String content = judgementBean.getContent();
				// Rows with empty content show a fixed placeholder text instead of a blank line.
				if (content.isEmpty()) {
					content = "该用户未填写评价内容";
				}
				holder.setText(R.id.lawyer_tv_content, content);
				holder.setText(R.id.lawyer_tv_time, TimeFormatter.format(judgementBean.getCt()));
				holder.setText(R.id.lawyer_tv_advicetype, judgementBean.getServiceitemname());
			}
		};
		recyclerView.setAdapter(adapter);
	}
	
	private void initView() {
		refreshLayout = findViewById(R.id.list_srl_Layout);
		recyclerView = findViewById(R.id.list_rv_content);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Dividers are 10dp tall in the gray background colour, converted to pixels for the
		// current screen density.
		recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, DensityUtils.dp2px(this, 10.0f), getResources().getColor(R.color.background_gray_f6)));
		// Each load-more gesture requests whatever value page holds, which onSuccess has already
		// advanced past the last loaded page.
		refreshLayout.setOnLoadmoreListener(rl -> loadEvaluations(page));
	}
	
	@Override
	protected void initContent() {
		// Order matters: initView must find the views before initAdapter attaches to recyclerView,
		// and both must precede the first request, whose callbacks use refreshLayout and adapter.
		setContentView(R.layout.lb_ac_common_list);
		setTitleText("最新评论");
		initView();
		initAdapter();
		loadEvaluations(page);
	}
}
