/*
 * Service introduction screen that lays out a HomeServiceBean's introduction as a single vertical
 * list. initData builds eight strings in a fixed order: background image, intro title and text, a
 * process heading, an empty placeholder, description title and text, and a button label.
 * DescAdapter picks a row layout for each string from its position alone. initContent sets the
 * layout, binds the list and then fills it, so serviceBean must already be injected from the
 * "data" extra; onClickAdvice passes the same bean on to the write screen.
 */
package cn.dorredor.lawpa.abarrange.view.service;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.RecycleViewDivider;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import lib.image.loader.app.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务介绍
 */

@Route(path = "/lawpa/ServiceDescActivity")
public class ServiceDescActivity extends BaseActivity {

    /**
     * Set from the "data" extra by the ARouter injector; initContent and initData dereference it
     * before any list row exists.
     */
    @Autowired(name = "data")
    HomeServiceBean serviceBean;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        // Position is the only type key: index 0 is the image, 1, 3 and 5 are titles, 2 and 6 are
        // text, 4 is the step row and 7 is the button, so inserting or reordering entries moves
        // rows to the wrong delegate.
        List<String> data = new ArrayList<>();
        data.add(serviceBean.getIntroduce().getBgimg().getImg());
        data.add(serviceBean.getIntroduce().getIntroduce().getTitle());
        data.add(serviceBean.getIntroduce().getIntroduce().getContent());
        data.add("服务流程");
        // The placeholder fills position 4 so that the step row is created; StepItem ignores its
        // value.
        data.add("");
        data.add(serviceBean.getIntroduce().getDesc().getTitle());
        data.add(serviceBean.getIntroduce().getDesc().getContent());
        // This label takes position 7, but ButtonItem never binds it and hides the button view
        // instead.
        data.add("立即咨询");
        DescAdapter adapter = new DescAdapter(ServiceDescActivity.this, data);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.list_srl_Layout);
        recyclerView = findViewById(R.id.list_rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The divider is 1 dp converted to pixels and drawn in the gray background color.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this,
                0,
                DensityUtils.dp2px(this, 1),
                getResources().getColor(R.color.background_gray_f6)));
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_service_desc);
        setTitleText(serviceBean.getName());
        initView();
        initData();
    }

    public void onClickAdvice(View view) {
        RouterUtils.navigate("/lawpa/ServiceWriteActivity", serviceBean);
    }

    /**
     * Position sets of the five delegates do not overlap and together cover 0 to 7, so exactly one
     * delegate matches each row that initData builds.
     */
    public class DescAdapter extends MultiItemTypeAdapter<String> {
        public DescAdapter(Context context, List<String> datas) {
            super(context, datas);
            addItemViewDelegate(new ImageItem());
            addItemViewDelegate(new TitleItem());
            addItemViewDelegate(new TextItem());
            addItemViewDelegate(new StepItem());
            addItemViewDelegate(new ButtonItem());
        }

        private class ImageItem implements ItemViewDelegate<String> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_v2_img_bg;
            }

            @Override
            public boolean isForViewType(String o, int i) {
                return i == 0;
            }

            @Override
            public void convert(ViewHolder holder, String o, int i) {
                ImageView imageView = holder.getView(R.id.img_iv_bg);
                ImageLoader.getInstance().l(imageView, o, 5);
            }
        }

        private class TitleItem implements ItemViewDelegate<String> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_v2_title;
            }

            @Override
            public boolean isForViewType(String o, int i) {
                return i == 1 || i == 3 || i == 5;
            }

            @Override
            public void convert(ViewHolder holder, String o, int i) {
                holder.setText(R.id.title_tv_title, o);
            }
        }

        private class TextItem implements ItemViewDelegate<String> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_v2_text;
            }

            @Override
            public boolean isForViewType(String o, int i) {
                return i == 2 || i == 6;
            }

            @Override
            public void convert(ViewHolder holder, String o, int i) {
                holder.setText(R.id.img_tv_text, o);
            }
        }

        private class StepItem implements ItemViewDelegate<String> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_service_step;
            }

            @Override
            public boolean isForViewType(String o, int i) {
                return i == 4;
            }

            /**
             * Binds nothing, so the step row shows only what its layout holds.
             */
            @Override
            public void convert(ViewHolder holder, String o, int i) {

            }
        }

        private class ButtonItem implements ItemViewDelegate<String> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_v2_button;
            }

            @Override
            public boolean isForViewType(String o, int i) {
                return i == 7;
            }

            @Override
            public void convert(ViewHolder holder, String o, int i) {
                holder.setVisible(R.id.button_tv_click, false);
            }
        }
    }
}
