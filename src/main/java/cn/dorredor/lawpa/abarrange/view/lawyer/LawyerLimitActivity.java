/*
 * Shows a prompt screen that carries a NotbidBean injected from the "data" extra, together with a
 * horizontal row of lawyers fetched from the server. initContent sets the layout, looks up the
 * views, then requests the sorted lawyer list with type "14". The success callback builds a fresh
 * adapter over the returned list. Each lawyer card routes to the lawyer detail page by uid, and
 * onClickAdvice forwards the injected NotbidBean to the personal service page.
 */
package cn.dorredor.lawpa.abarrange.view.lawyer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.advice.notbid.NotbidBean;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortBean;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortData;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.zhouyou.http.EasyHttp;

import lib.image.loader.app.ImageLoader;

@Route(path = "/lawpa/LawyerLimitActivity")
public class LawyerLimitActivity extends BaseActivity {
	
	/**
	 * Populated by ARouter injection from the "data" extra and passed on unchanged by
	 * onClickAdvice.
	 */
	@Autowired(name = "data")
	NotbidBean notbidBean;
	
	private RecyclerView lawyerList;
	private TextView requirementView;
	private TextView casetypeView;
	private TextView waitTipsView;
	private ImageView serviceIcon;
	private TextView serviceNameView;
	private TextView suggestView;
	private LinearLayout layoutWait;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Requests lawyers sorted for type "14" and shows them with a new adapter. lawyerList must
	 * already have its layout manager, which initView sets before this is called.
	 */
	private void loadLawyers() {
		EasyHttp
				.get("?")
				.params(new RequestBuilder()
						.setModule("App")
						.setController("Lawyer")
						.setAction("getSorted")
						.addParam("type", "14")
						.build())
				.execute(new ResultCallback<LawyerSortData>() {
					@Override
					public void onSuccess(LawyerSortData data) {
						lawyerList.setAdapter(new CommonAdapter<LawyerSortBean>(LawyerLimitActivity.this, R.layout.lb_it_service_advice_wait_lawyer, data.getLawyerlist()) {
							@Override
							protected void convert(ViewHolder holder, LawyerSortBean lawyerSortBean, int position) {
								ImageLoader.getInstance().e((ImageView) holder.getView(R.id.service_iv_avatar), lawyerSortBean.getAvatarobject());
								ImageView onlineStatusView = holder.getView(R.id.service_iv_online_status);
								// The online badge shows only when active equals 1; any other
								// value hides it with GONE, so it takes no space in the card.
								if (lawyerSortBean.getActive()==1){
									onlineStatusView.setVisibility(View.VISIBLE);
								}else {
									onlineStatusView.setVisibility(View.GONE);
								}

								// A fixed suffix is appended to each real name.
								holder.setText(R.id.service_tv_name, lawyerSortBean.getRealname() + "律师");
								holder.setText(R.id.service_tv_info, lawyerSortBean.getCityname());
								holder.setText(R.id.service_tv_desc, lawyerSortBean.getTitle());
								TextView inviteView = holder.getView(R.id.service_tv_invite);
								inviteView.setText("咨询律师");
								// Tapping the button opens the lawyer detail route with this
								// lawyer's uid as the "uid" parameter.
								inviteView.setOnClickListener(v -> RouterUtils.navigateWithParam("/lawpa/LawyerDetailActivity", "uid", lawyerSortBean.getUid()));
							}
						});
					}
				});
	}
	
	private void initView() {
		layoutWait = findViewById(R.id.service_ll_wait);
		requirementView = findViewById(R.id.service_tv_requirement);
		casetypeView = findViewById(R.id.service_tv_casetype);
		waitTipsView = findViewById(R.id.service_tv_wait_tips);
		serviceIcon = findViewById(R.id.service_iv_service_icon);
		serviceNameView = findViewById(R.id.service_tv_service_name);
		suggestView = findViewById(R.id.service_tv_suggest);
		lawyerList = findViewById(R.id.service_rv_lawyer);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Horizontal orientation makes the lawyer cards scroll sideways.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lawyerList.setLayoutManager(layoutManager);
	}
	
	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_lawyer_limit);
		setTitleText("提示");
		initView();
		initExtra();
		loadLawyers();
	}
	
	private void initExtra() {
	}
	
	/**
	 * Click handler that takes a View, so it can be bound from the layout. It passes the injected
	 * notbidBean to the personal service route.
	 */
	public void onClickAdvice(View view) {
		RouterUtils.navigateWithData("/lawpa/ServicePersonalActivity", notbidBean);
	}
}
