package cn.dorredor.lawpa.q.f0;

/**
 * Told whether the soft keyboard is up (first, then at each change), with the root's width, its visible
 * height and the keyboard's height in pixels.
 */
public interface KeyboardLayoutCallback {
    void onKeyboardStateChanged(boolean isKeyboardActive, int width, int visibleHeight, int keyboardHeight);
}
