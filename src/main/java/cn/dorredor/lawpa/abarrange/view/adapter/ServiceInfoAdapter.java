/*
 * Draws one cell of the service grid inside LawyerDetailAdapter's service module: icon, name,
 * price text and an optional tag badge. Tapping a cell sends a request for the not-yet-bid advice
 * process of this service, keyed by the parent adapter's lawyer uid and the service item id, and
 * ResponseCallback handles the response with this adapter.
 */
package cn.dorredor.lawpa.abarrange.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.lawyer.ServiceBean;
import cn.dorredor.lawpa.net.request.RequestBuilder;

import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import lib.image.loader.app.ImageLoader;
import com.zhouyou.http.EasyHttp;

import java.util.List;

class ServiceInfoAdapter extends CommonAdapter<ServiceBean> {
    /**
     * Kept so the click handler reads the lawyer uid from the parent at tap time.
     */
    final LawyerDetailAdapter adapter;

    ServiceInfoAdapter(LawyerDetailAdapter adapter, Context context, int layoutId, List<ServiceBean> datas) {
        super(context, layoutId, datas);
        this.adapter = adapter;
    }

    @Override
    protected void convert(ViewHolder holder, ServiceBean item, int position) {
        //网络获取图片
        ImageView icon = holder.getView(R.id.home_iv_icon);
        ImageLoader.getInstance().displayImage(icon, item.getIcon());
        holder.setText(R.id.home_tv_name, item.getName());
        holder.setText(R.id.home_tv_desc, item.getPrice_str());

        TextView tag = holder.getView(R.id.home_tv_hot);
        String str = item.getTag();
        // An empty tag hides the badge, and a non-empty one sets it visible again, because a
        // recycled cell may have been hidden.
        if (str.equals("")) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setText(str);
            tag.setVisibility(View.VISIBLE);
        }

        // The request runs only on tap, once per click, with no guard against repeated taps.
        holder.getConvertView().setOnClickListener(v -> {
            //查询该服务项目未竞价的咨询流程
            EasyHttp.get("?")
                    .params(new RequestBuilder()
                            .setModule("App")
                            .setController("Payadvice")
                            .setAction("getNotBidAdviceProcess")
                            .addParam("touid", adapter.uid)
                            .addParam("serviceitemid", item.getServiceitemid())
                            .build()
                    )
                    .execute(new ResponseCallback(ServiceInfoAdapter.this));
        });
    }
}
