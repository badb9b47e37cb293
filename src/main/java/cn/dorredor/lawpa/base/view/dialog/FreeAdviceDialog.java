/*
 * Popup listing the service items recommended for a free question. The constructor fills the tips
 * and the list from the FreeAdviceBean, and a tapped row goes to submitAdvice. That posts the
 * question's case type id, its requirement text as content and the chosen item's id to Payadvice
 * submitBidAdvice. On success it closes the popup and starts PayModeActivity with the reply's pay
 * string under "result".
 */
package cn.dorredor.lawpa.base.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.advice.free.FreeAdviceBean;
import cn.dorredor.lawpa.abarrange.model.advice.free.Serviceitem;
import cn.dorredor.lawpa.abarrange.model.base.SimpleBean;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.util.MoneyUtil;

import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the paid services recommended for a free question that was not solved. Picking one
 * turns the question (its case type and text) into a paid request for that service and opens
 * payment, as the wait screen does for its own offer.
 */
public class FreeAdviceDialog extends BasePopupWindow {

    // Set from onCreatePopupView(), which runs inside the super constructor: no initializer here.
    private View contentView;
    private FreeAdviceBean freeAdvice;

    /**
     * super(activity) calls onCreatePopupView, so contentView is ready before anything below uses
     * it; freeAdvice is set only after that call.
     */
    public FreeAdviceDialog(Activity activity, FreeAdviceBean freeAdvice) {
        super(activity);
        this.freeAdvice = freeAdvice;
        // The adapter and the click handler share this one list, so a clicked position maps to the
        // same item the row shows.
        final List<Serviceitem> services = new ArrayList<>();
        // Without a recommend block, the tips keep the layout's text and the list stays empty; a
        // null item list likewise leaves the list empty.
        if (freeAdvice.getRecommend() != null) {
            ((TextView) contentView.findViewById(R.id.free_tv_tips)).setText(freeAdvice.getRecommend().getTips());
            if (freeAdvice.getRecommend().getServiceitems() != null) {
                services.addAll(freeAdvice.getRecommend().getServiceitems());
            }
        }
        ListView listView = contentView.findViewById(R.id.free_lv_services);
        listView.setAdapter(new ServiceAdapter(services));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap sends a new request, and the popup stays open until a reply succeeds.
                submitAdvice(services.get(position));
            }
        });
        // The close label only dismisses; nothing is submitted.
        contentView.findViewById(R.id.free_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return I();
    }

    @Override
    public View getClickToDismissView() {
        // Taps on this view close the popup.
        return contentView.findViewById(R.id.free_rl_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.lb_po_free_advice, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        // The show animation plays on this inner view.
        return contentView.findViewById(R.id.free_ll_anima);
    }

    private void submitAdvice(Serviceitem service) {
        // The id fields come from freeAdvice.getInfo(), so the bean must carry an info block for a
        // submission.
        EasyHttp.post("?m=app&c=Payadvice&a=submitBidAdvice")
                .params(new RequestBuilder()
                        .put("casetypeid", freeAdvice.getInfo().getCasetypeid())
                        .put("content", freeAdvice.getInfo().getRequirement())
                        .put("serviceitemid", service.getServiceitemid())
                        .buildPostParams())
                .execute(new ResultCallback<SimpleBean>() {
                    @Override
                    public void onSuccess(SimpleBean bean) {
                        // Dismissed before the payment screen starts; getContext() still gives the
                        // activity the popup was made with.
                        dismiss();
                        Intent intent = new Intent(getContext(), PayModeActivity.class);
                        // The order reaches the payment screen as toPayString() text under the
                        // "result" extra.
                        intent.putExtra("result", bean.toPayString());
                        getContext().startActivity(intent);
                    }
                });
    }

    /**
     * Binds each service item's name, its price with a ¥ prefix, and its description to a recycled
     * row.
     */
    private class ServiceAdapter extends BaseAdapter {
        private final List<Serviceitem> services;

        ServiceAdapter(List<Serviceitem> services) {
            this.services = services;
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            return services.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so all three texts are set on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.lb_it_free_advice_service, parent, false);
            }
            Serviceitem service = services.get(position);
            ((TextView) convertView.findViewById(R.id.free_tv_name)).setText(service.getName());
            ((TextView) convertView.findViewById(R.id.free_tv_price)).setText("¥" + MoneyUtil.format(service.getPrice()));
            ((TextView) convertView.findViewById(R.id.free_tv_desc)).setText(service.getDesc());
            return convertView;
        }
    }
}
