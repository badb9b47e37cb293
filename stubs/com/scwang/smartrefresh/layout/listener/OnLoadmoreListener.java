// Stands in for SmartRefreshLayout 1.x's OnLoadmoreListener (com.scwang.smartrefresh.layout.listener.OnLoadmoreListener).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    /** Called when the user starts a load-more. */
    void onLoadmore(RefreshLayout refreshLayout);
}
