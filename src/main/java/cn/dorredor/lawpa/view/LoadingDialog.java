/*
 * Builds a non-modal style loading dialog: it inflates a layout, starts a looping animation on its
 * image and wraps the result in a themed Dialog. The caller gets the dialog back and decides when
 * to show or dismiss it.
 */
package cn.dorredor.lawpa.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorredor.lawpa.R;

public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context) {

        // Inflated with a null parent, so the root's layout parameters are not applied; sizing
        // comes from the LayoutParams given to setContentView below.
        View v = LayoutInflater.from(context).inflate(R.layout.lb_po_dialog_loading, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImg = v.findViewById(R.id.img);

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImg.startAnimation(hyperspaceJumpAnimation);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        // Only the inner dialog_view layout becomes the dialog content, at wrap_content size, so
        // the dialog shrinks to the spinner's size.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;

    }
}
