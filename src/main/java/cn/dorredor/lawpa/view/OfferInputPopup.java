/*
 * Bottom-sliding popup where the user enters a lowest and a highest fee or ticks a checkbox to
 * hide the price. The checkbox and the two inputs clear each other: ticking empties both fields,
 * and typing any character unticks the box. Confirm runs submitPrice, which checks the inputs and
 * reports a type code with the two amounts to PriceSelectListener before dismissing; cancel only
 * dismisses. Showing uses the slide-from-bottom animator, and closing uses a slide-down-and-fade
 * animator on the quot_ll_popup_anima view.
 */
package cn.dorredor.lawpa.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.ToastUtil;

/**
 * 报价弹窗输入界面，用于输入一个最低律师报价和一个最高律师报价,也可以选择屏蔽价格选项
 */
public class OfferInputPopup extends BasePopupWindow implements TextWatcher, View.OnClickListener {
    /**
     * The view fields are looked up in the constructor right after super, from the layout that
     * onCreatePopupView inflates.
     */
    private TextView cancelView;
    private TextView confirmView;
    private CheckBox priceCheckBox;
    private EditText minPriceInput;
    private EditText maxPriceInput;
    private PriceSelectListener listener;
    private Activity activity;

    public OfferInputPopup(Activity activity, PriceSelectListener l) {
        super(activity);
        listener = l;
        cancelView = (TextView) findViewById(R.id.offer_tv_popup_cancle);
        confirmView = (TextView) findViewById(R.id.offer_tv_popup_confirm);
        minPriceInput = (EditText) findViewById(R.id.offer_et_popup_fee_min);
        maxPriceInput = (EditText) findViewById(R.id.offer_et_popup_fee_max);
        priceCheckBox = (CheckBox) findViewById(R.id.offer_cb_popup_price);
        this.activity = activity;
        // Opens the soft keyboard when the popup appears, since the popup is mainly text entry.
        setAutoShowInputMethod(true);
        bindListeners();
    }

    @Override
    protected Animation initShowAnimation() {
        // No view Animation is used; the entrance comes from the Animator that initShowAnimator
        // returns.
        return null;
    }


    /**
     * 绑定监听器
     */
    private void bindListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Ticking the box wipes both amounts, so a hidden-price choice never carries stale numbers
        // into submitPrice.
        priceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    minPriceInput.setText("");
                    maxPriceInput.setText("");
                }
            }
        });
        // One watcher, this popup, serves both fields, so typing in either one unticks the
        // hide-price box.
        minPriceInput.addTextChangedListener(this);
        maxPriceInput.addTextChangedListener(this);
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
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.lb_po_input_offer, null);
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
            // If the animated view is missing, an empty AnimatorSet is returned rather than null.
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
            case R.id.offer_tv_popup_cancle:
                dismiss();
                break;
            case R.id.offer_tv_popup_confirm:
                submitPrice();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The length check matters because the checkbox listener clears the fields with
        // setText(""), which fires this callback with length 0; without it, ticking the box would
        // immediately untick it.
        if (editable.length() >= 1)
            priceCheckBox.setChecked(false);
    }

    /**
     * 选择结束，提交
     */
    private void submitPrice() {
        String min = minPriceInput.getText().toString();
        String max = maxPriceInput.getText().toString();
        // Passes when both fields are filled or the box is ticked; one empty field with the box
        // unticked falls to the "choose a plan" toast.
        if (((!min.equals("")) && (!max.equals(""))) || priceCheckBox.isChecked()) {
            if (priceCheckBox.isChecked()) {
                // A ticked box wins over any text and reports type 0 with zero amounts.
                listener.onPriceSelected(0, 0, 0);
                dismiss();
            } else {
                int minPrice = Integer.parseInt(min);
                int maxPrice = Integer.parseInt(max);
                // Examples: min 800 and max 400 shows the order toast and keeps the popup open;
                // 500 and 500 reports type 1 with 500 twice; 400 and 800 reports type 2 with 400
                // and 800.
                if (minPrice > maxPrice) {
                    ToastUtil.show(activity, "价格区间请按从小到大输入");
                } else if (minPrice == maxPrice) {
                    listener.onPriceSelected(1, maxPrice, maxPrice);
                    dismiss();
                } else {
                    listener.onPriceSelected(2, minPrice, maxPrice);
                    dismiss();
                }
            }
        } else {
            ToastUtil.show(activity, "请选择报价方案");
        }
    }


    public interface PriceSelectListener {
        /**
         * 用户选择完毕，返回数据，其中type取值如下：
         * 0-屏蔽报价，不显示属性
         * 1-显示一个报价，最高价格=最低价格，属性为额度
         * 2-显示报价区间，比如400到800之间
         *
         * @param type int 报价类型代码
         * @param min  int 用于组装最小报价数值
         * @param max  int 用于组装最大报价数值
         */
        void onPriceSelected(int type, int min, int max);
    }
}
