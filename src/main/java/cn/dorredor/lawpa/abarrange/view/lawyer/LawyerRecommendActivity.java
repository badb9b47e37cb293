/*
 * Lists lawyers vertically, with the source depending on the intent's "casetypeid" int extra.
 * Zero, the default when the extra is absent, fetches long-active lawyers; any other value fetches
 * recommendations for that case type. initContent sets the shared list layout, finds the views,
 * then loads, and the title is set inside the load step according to the branch taken. Each
 * successful response replaces the list adapter with a new LawyerRecommendAdapter over the
 * returned lawyers.
 */
package cn.dorredor.lawpa.abarrange.view.lawyer;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.advice.notbid.NotbidBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.LawyerRecommendData;
import cn.dorredor.lawpa.abarrange.view.adapter.LawyerRecommendAdapter;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.zhouyou.http.EasyHttp;

@Route(path = "/lawpa/LawyerRecommendActivity")
public class LawyerRecommendActivity extends BaseActivity {
	
	@Autowired(name = "data")
	NotbidBean notbidBean;
	
	private RecyclerView recyclerView;
	
	private SmartRefreshLayout refreshLayout;
	
	/**
	 * Read from the intent on each load rather than injected; 0 selects the long-active branch.
	 */
	private int casetypeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void loadRecommendations() {
        // Without a case type, long-active lawyers are listed instead of recommendations
        casetypeId = getIntent().getIntExtra("casetypeid",0);
        // For example, launching with casetypeid 5 takes the else branch and sends casetypeid=5 to
        // the recommend action. Launching without the extra reads 0 and calls longActive with no
        // parameters.
        if (casetypeId==0){
            setTitleText(getString(R.string.activity_lawyer_long_activity));
            EasyHttp.get("?")
                .params(new RequestBuilder()
                        .setModule("App")
                        .setController("Lawyer")
                        .setAction("longActive")
                        .build())
                .execute(new ResultCallback<LawyerRecommendData>() {
                    @Override
                    public void onSuccess(LawyerRecommendData lawyerRecommendData) {
                        // A new adapter is built for each response rather than appending, so a
                        // repeated load shows only the latest list.
                        LawyerRecommendAdapter lawyerRecommendAdapter = new LawyerRecommendAdapter(LawyerRecommendActivity.this,lawyerRecommendData.getLawyerlist());
                        recyclerView.setAdapter(lawyerRecommendAdapter);
                    }
                });
        }else{
            setTitleText(getString(R.string.activity_lawyer_recommend));
            EasyHttp.get("?")
                .params(new RequestBuilder()
                        .setModule("App")
                        .setController("Lawyer")
                        .setAction("recommend")
                        .addParam("casetypeid",casetypeId)
                        .build())
                .execute(new ResultCallback<LawyerRecommendData>() {
                    @Override
                    public void onSuccess(LawyerRecommendData lawyerRecommendData) {
                        LawyerRecommendAdapter lawyerRecommendAdapter = new LawyerRecommendAdapter(LawyerRecommendActivity.this,lawyerRecommendData.getLawyerlist());
                        recyclerView.setAdapter(lawyerRecommendAdapter);
                    }
                });
        }

	}
	
	private void initView() {
		refreshLayout = findViewById(R.id.list_srl_Layout);
		recyclerView = findViewById(R.id.list_rv_content);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Rows are separated by 10dp gray dividers, converted to pixels for the screen density.
		recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, DensityUtils.dp2px(this, 10.0f), getResources().getColor(R.color.background_gray_f6)));

	}
	
	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_common_list);
		// initView must run first so that recyclerView exists with its layout manager before
		// either callback sets an adapter.
		initView();
		loadRecommendations();
	}

}
