package cn.dorredor.lawpa.q.f0;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Global-layout listener that works out whether the soft keyboard covers the window of the given
 * view: it does when the visible part of the root is shorter than the root by more than a quarter.
 * The callback hears the first state and then each change (keyboard opened or closed).
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private final KeyboardLayoutCallback callback;
    private final Rect visible = new Rect();
    private Boolean lastActive;

    public KeyboardLayoutListener(View view, KeyboardLayoutCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        View root = view.getRootView();
        root.getWindowVisibleDisplayFrame(visible);
        int rootHeight = root.getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        boolean active = keyboardHeight > rootHeight / 4;
        if (lastActive == null || lastActive != active) {
            lastActive = active;
            callback.onKeyboardStateChanged(active, root.getWidth(), visible.height(), Math.max(keyboardHeight, 0));
        }
    }
}
