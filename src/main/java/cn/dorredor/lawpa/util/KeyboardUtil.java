package cn.dorredor.lawpa.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers for the screens that close the keyboard when the user touches outside the
 * focused EditText (from dispatchTouchEvent).
 */
public class KeyboardUtil {

    /**
     * True when the focused view is an EditText and the touch lies outside its bounds on screen.
     */
    public static boolean shouldHideKeyboard(View focused, MotionEvent event) {
        if (focused instanceof EditText) {
            int[] location = {0, 0};
            focused.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + focused.getWidth();
            int bottom = top + focused.getHeight();
            float x = event.getRawX();
            float y = event.getRawY();
            return !(x > left && x < right && y > top && y < bottom);
        }
        return false;
    }

    public static boolean isShouldHideInput(View focused, MotionEvent event) { return shouldHideKeyboard(focused, event); }

    /**
     * Hides the keyboard from the activity's focused view, if any.
     */
    public static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            hideKeyboard(activity, focused);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int getScreenWidth(Context context) { return DensityUtils.getScreenWidth(context); }
}
