/*
 * Helpers to show, toggle, or show after a delay the soft keyboard through the system
 * InputMethodManager.
 */
package input.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    /**
     * 显示键盘
     */
    public static void showKeyboard(View target) {
        InputMethodManager imm = (InputMethodManager) target.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the system returns no manager, nothing happens.
        if (imm != null) {
            //只是显示键盘，键盘的关闭状态不改变
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    /**
     * 切换键盘
     */
    public static void toggleKeyboard(Context target) {
        InputMethodManager imm = (InputMethodManager) target.getSystemService(Context.INPUT_METHOD_SERVICE);
        //依然是切换显示和隐藏状态
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 延迟加载键盘
     */
    public static void showKeyboardDelayed(final View target, long delay) {
        // A null view does nothing; otherwise the show runs on the view's message queue after
        // delay milliseconds.
        if (target != null) {
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(target);
                }
            }, delay);
        }
    }

}
