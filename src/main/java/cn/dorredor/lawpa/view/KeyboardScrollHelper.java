package cn.dorredor.lawpa.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardScrollHelper {

    public static void keepFocusVisible(final View scrollView,
                                        final View focusView) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                scrollView.getWindowVisibleDisplayFrame(r);

                // a large hidden height means the soft keyboard is showing
                int heightDiff = scrollView.getRootView().getHeight()
                        - r.bottom;
                if (heightDiff > 150) {
                    int[] location = new int[2];
                    focusView.getLocationInWindow(location);
                    int moveUpHeight = location[1] + focusView.getHeight()
                            + 50 - r.bottom;
                    scrollView.scrollTo(0, scrollView.getScrollY() + moveUpHeight);
                } else {
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }

}
