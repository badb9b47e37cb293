/*
 * Turns each lawyer record into a list row, using one row delegate registered under view type 105
 * that accepts every item. For each row, convert fills the portrait, name, title tag, location,
 * price, inquiry count and up to three case-type tags, and sets a tap handler that opens
 * LawyerInfoActivity for that lawyer's uid. The stored context is used both to inflate the tag
 * views, by casting it to Activity, and to start the detail screen.
 */
package cn.dorredor.lawpa.abarrange.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.lawyer.AtcasetypeBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.LawyerRecommendBean;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;

import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;

import lib.image.loader.app.ImageLoader;

import java.util.List;

public class LawyerRecommendAdapter extends MultiItemTypeAdapter {
    private Context context;

    public LawyerRecommendAdapter(Context context, List<LawyerRecommendBean> datas) {
        super(context, datas);
        this.context=context;
        // Because isForViewType returns true for every item, this one delegate builds every row
        // under key 105.
        addItemViewDelegate(105, new LawyerItemDelegate());
    }

    private class LawyerItemDelegate implements ItemViewDelegate<LawyerRecommendBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.lb_it_lawyer_list;
        }

        @Override
        public boolean isForViewType(LawyerRecommendBean item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final LawyerRecommendBean data, int position) {
            ImageLoader.getInstance().displayImage((ImageView)holder.getView(R.id.home_iv_portrait),data.getAvatarobject());
            int active=data.getActive();
            // The label block is visible only when active equals 1; any other value hides it.
            holder.setVisible(R.id.home_ll_label, active == 1);
            holder.setText(R.id.home_tv_name, data.getRealname() + "律师");
            holder.setText(R.id.home_tv_tag, data.getTitle());
            // A title that is empty after trimming hides the tag view rather than showing an empty
            // tag.
            holder.setVisible(R.id.home_tv_tag, !data.getTitle().trim().equals(""));
            holder.setText(R.id.home_tv_info, data.getProvincename() + " " + data.getCityname() + "丨" + data.getWorkplace());
            // The raw min_price is divided by 100 before it becomes the displayed text.
            holder.setText(R.id.home_tv_price, data.getMin_price() / 100 + "");
            holder.setText(R.id.home_tv_advice_number, data.getInquiries()+"人咨询");
            LinearLayout ll_casetype= holder.getView(R.id.home_ll_casetype);
            View view;
            TextView tv;
            try {
                // Rows are recycled, so tags from an earlier binding must be cleared first, or
                // they would pile up with each rebind.
                ll_casetype.removeAllViews();
                List<AtcasetypeBean> atcasetypes = data.getAtcasetypes();
                // show at most three case type tags
                int atcaseSize = atcasetypes.size();
                // With five case types only the first three are inflated; with two, both are
                // shown.
                if (atcaseSize>3){
                    atcaseSize=3;
                }

                for (int i = 0; i < atcaseSize; i++) {
                    // A null root means the tag layout's own root layout params are dropped, and
                    // addView gives it the container's defaults.
                    view = ((Activity) context).getLayoutInflater().inflate(R.layout.lb_it_tag_casetype, null);
                    tv = view.findViewById(R.id.tag);
                    tv.setText(atcasetypes.get(i).getName());
                    ll_casetype.addView(view);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // The listener is replaced on every bind, so a recycled row opens the uid of the data
            // it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, LawyerInfoActivity.class);
                    intent.putExtra("uid",data.getUid());
                    context.startActivity(intent);
                }
            });
        }
    }
}
