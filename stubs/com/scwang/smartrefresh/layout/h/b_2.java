// Stands in for SmartRefreshLayout's OnLoadMoreListener (obfuscated com.scwang.smartrefresh.layout.h.b_2).
package com.scwang.smartrefresh.layout.h;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface b_2 {
    /** Called when the user starts a load-more. */
    void p(RefreshLayout refreshLayout);
}
