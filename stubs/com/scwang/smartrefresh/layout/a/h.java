// Stands in for SmartRefreshLayout 1.x's RefreshLayout under its obfuscated name com.scwang.smartrefresh.layout.a.h;
// the members are those of api.RefreshLayout.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface h extends RefreshLayout {
}
