// Stands in for SmartRefreshLayout 1.x's OnLoadmoreListener (obfuscated com.scwang.smartrefresh.layout.g.b_2).
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface b_2 {
    /** Called when the user starts a load-more. */
    void a(RefreshLayout refreshLayout);
}
