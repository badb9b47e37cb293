// Stands in for SmartRefreshLayout 1.x's OnRefreshListener (com.scwang.smartrefresh.layout.listener.OnRefreshListener).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** Called when the user starts a refresh. */
    void onRefresh(RefreshLayout refreshLayout);
}
