// Stands in for SmartRefreshLayout's OnRefreshListener (obfuscated com.scwang.smartrefresh.layout.h.d_2).
package com.scwang.smartrefresh.layout.h;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface d_2 {
    /** Called when the user starts a refresh. */
    void j(RefreshLayout refreshLayout);
}
