/*
 * Confirmation popup with cancel and confirm buttons and a text message, shown with the default
 * scale animation. Each constructor runs bindViews to look up child views in the layout from
 * onCreatePopupView and wire the buttons. The constructors then differ only in what they fill in:
 * nothing extra, custom button and content text from a StringBean, plain content text, or a lawyer
 * card with portrait and name in place of the title. Cancel dismisses the popup, while confirm
 * only calls PromptConfirmListener.onConfirm.
 */
package cn.dorredor.lawpa.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.bean.StringBean;
import cn.dorredor.lawpa.net.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示
 */
public class PromptPopup extends BasePopupWindow {
    /**
     * These view fields stay null if contentView was not set by the time bindViews ran.
     */
    private TextView cancelView;
    private TextView confirmView;
    private TextView contentTextView;
    /**
     * Root of the inflated prompt layout, stored by onCreatePopupView and used for every child
     * lookup.
     */
    private View contentView;
    private Context context;
    private TextView titleView;
    private LinearLayout infoLayout;
    private ImageView portraitView;
    private TextView nameView;

    /**
     * 初始化，需要传递Activity和确定的监听器
     *
     * @param context
     * @param listener
     */
    public PromptPopup(Activity context, PromptConfirmListener listener) {
        super(context);
        this.context = context;
        bindViews(listener);
    }

    /**
     * 初始化，用户提供自定取消，确定和内容文本
     *
     * @param context
     * @param trio        用户提供的文本组合
     * @param listener
     */
    public PromptPopup(Activity context, StringBean trio, PromptConfirmListener listener) {
        super(context);
        this.context = context;
        bindViews(listener);
        // StringBean fields map as: second is the cancel label, third is the confirm label, first
        // is the message.
        cancelView.setText(trio.getSecond());
        confirmView.setText(trio.getThird());
        contentTextView.setText(trio.getFirst());
    }

    /**
     * 初始化，里面只有提示内容，需要传递Activity和确定的监听器
     *
     * @param context       Activity
     * @param contentString 提示内容
     * @param listener      监听
     */
    public PromptPopup(Activity context, String contentString, PromptConfirmListener listener) {
        super(context);
        this.context = context;
        bindViews(listener);
        contentTextView.setText(contentString);
    }


    public PromptPopup(Activity context, JSONObject lawyerJson, String content, PromptConfirmListener listener) {
        super(context);
        this.context = context;
        bindViews(listener);
        contentTextView.setText(content);
        // The lawyer variant swaps the title line for the info row with portrait and name.
        titleView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        try {
            // Both keys are read inside one try, so if avatarobject is missing the name is also
            // left unset; the JSONException is only printed and the popup still opens.
            String portraitUrl = lawyerJson.getString("avatarobject");
            ApiClient.loadImage(portraitView, portraitUrl);
            // The name is shown with the 律师 suffix, for example a realname of 张三 becomes 张三律师.
            nameView.setText(lawyerJson.getString("realname")+"律师");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        // Tapping the prompt_rl_dismiss area closes the popup.
        return contentView.findViewById(R.id.prompt_rl_dismiss);
    }


    @Override
    public View onCreatePopupView() {
        // Storing the inflated view in contentView is what lets bindViews and the other overrides
        // find child views.
        contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.lb_po_prompt, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        return contentView.findViewById(R.id.prompt_ll_po_anima);
    }


    /**
     * 本弹窗的监听接口，当用户确定的时候将被回调
     */
    public interface PromptConfirmListener {
        /**
         * 当使用者点击确定按钮时，此方法被回调
         */
        void onConfirm();
    }

    /**
     * Does nothing unless onCreatePopupView has already stored contentView.
     */
    private void bindViews(final PromptConfirmListener listener) {
        if (null != contentView) {
            infoLayout = contentView.findViewById(R.id.prompt_ll_info);
            portraitView = contentView.findViewById(R.id.prompt_iv_portrait);
            nameView = contentView.findViewById(R.id.prompt_tv_name);
            titleView = contentView.findViewById(R.id.prompt_tv_title);
            cancelView = contentView.findViewById(R.id.prompt_tv_cancle);
            confirmView = contentView.findViewById(R.id.prompt_tv_confirm);
            contentTextView = contentView.findViewById(R.id.prompt_tv_content);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm does not dismiss the popup; closing it after confirming is left to
                    // the listener.
                    listener.onConfirm();
                }
            });
        }

    }
}
