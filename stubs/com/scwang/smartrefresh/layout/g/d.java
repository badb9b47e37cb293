// Stands in for SmartRefreshLayout 1.x's OnRefreshListener (obfuscated com.scwang.smartrefresh.layout.g.d).
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface d {
    /** Called when the user starts a refresh. */
    void a_(RefreshLayout refreshLayout);
}
