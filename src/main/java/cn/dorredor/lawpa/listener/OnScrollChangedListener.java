package cn.dorredor.lawpa.listener;

import cn.dorredor.lawpa.view.ObservableScrollView;

/**
 * Told every scroll change of an ObservableScrollView.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt);
}
