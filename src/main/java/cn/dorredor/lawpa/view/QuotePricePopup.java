/*
 * Bottom-sliding popup for a lawyer to enter one quote for a service. The constructor reads the
 * service name and min_price from the given JSON, shows the formatted minimum as a tip, and stores
 * it as an int in minPrice. Confirm runs submitPrice, which rejects empty or below-minimum input
 * with a toast and otherwise passes the price to QuoteListener and dismisses. Every dismissal also
 * reports -1 through onDismiss.
 */
package cn.dorredor.lawpa.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价弹窗，供律师进行报价时使用
 */
public class QuotePricePopup extends BasePopupWindow implements View.OnClickListener {
    private TextView cancelView;
    private TextView confirmView;
    private EditText priceInput;
    private TextView serviceNameView;
    private TextView tipsView;
    private QuoteListener listener;
    private Activity activity;
    /**
     * Minimum allowed quote from min_price with its last two characters dropped; it stays 0 if the
     * JSON lookup fails, so any price then passes.
     */
    private int minPrice;

    public QuotePricePopup(Activity activity, JSONObject addr, QuoteListener listener) {
        super(activity);
        this.listener = listener;
        cancelView = (TextView) findViewById(R.id.quot_tv_popup_cancle);
        confirmView = (TextView) findViewById(R.id.quot_tv_popup_confirm);
        priceInput = (EditText) findViewById(R.id.quot_et_price);
        serviceNameView = (TextView) findViewById(R.id.quot_tv_service_name);
        tipsView = (TextView) findViewById(R.id.quot_tv_tips);
        this.activity = activity;
        setAutoShowInputMethod(true);
        bindListeners();
        try {
            String price = addr.getString("min_price");
            // Example: min_price "30000" is cut to "300", giving minPrice 300, while the tip line
            // formats the full string with MoneyUtil.
            minPrice = Integer.parseInt(price.substring(0, price.length() - 2));
            serviceNameView.setText(addr.getString("name"));
            tipsView.setText("*最低报价" + MoneyUtil.formatPrice(price) + "元/次");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }


    @Override
    public Animator initShowAnimator() {
        return getDefaultSlideFromBottomAnimationSet();
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        listener.onQuoteSubmitted(-1);
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.lb_po_input_quot, null);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.quot_ll_popup_anima);
    }

    @Override
    public Animator initExitAnimator() {
        AnimatorSet set = null;
        // Animator classes exist only from API 11, so older devices get null and close without an
        // exit animation.
        if (Build.VERSION.SDK_INT >= 11) {
            set = new AnimatorSet();
            if (initAnimaView() != null) {
                set.playTogether(
                        ObjectAnimator.ofFloat(initAnimaView(), "translationY", 0.0f, 250f).setDuration(400L),
                        ObjectAnimator.ofFloat(initAnimaView(), "alpha", 1.0F, 0.40F).setDuration(375L)
                );
            }
        }
        return set;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quot_tv_popup_cancle:
                dismiss();
                break;
            case R.id.quot_tv_popup_confirm:
                submitPrice();
                break;
        }
    }

    /**
     * 选择结束，提交
     */
    private void submitPrice() {
        String price = priceInput.getText().toString();
        if (price.equals("")) {
            ToastUtil.show(activity, "请输入您的报价");
        } else {
            // Only this parse is trimmed; the emptiness check above uses the raw text.
            int priceInt = Integer.parseInt(price.trim());
            // Example: with minPrice 300, an entry of 250 shows a toast and keeps the popup open,
            // while 300 or more is sent to the listener.
            if (priceInt < minPrice) {
                ToastUtil.show(activity, "请输入大于最低标准的价格");
            } else {
                listener.onQuoteSubmitted(priceInt);
                dismiss();
            }
        }
    }


    public interface QuoteListener {
        /**
         * 用户选择完毕，返回数据
         *
         * @param price 报价，弹窗关闭时为-1
         */
        void onQuoteSubmitted(int price);
    }
}
