// Stands in for SmartRefreshLayout 1.x's RefreshLayout interface (com.scwang.smartrefresh.layout.api.RefreshLayout):
// the members the app calls on a refresh layout held under this type.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Sets the listener called when a pull down is released far enough. */
    void setOnRefreshListener(OnRefreshListener listener);

    /** Sets the listener called when a pull up at the end of the content is released far enough. */
    void setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Ends the running load-more after delay milliseconds. */
    void finishLoadmore(int delay);

    /** Ends the running refresh after delay milliseconds. */
    void finishRefresh(int delay);

    /** Switches pull-to-refresh on or off. */
    void setEnableRefresh(boolean enable);

    /** Switches pull-up load-more on or off. */
    void setEnableLoadmore(boolean enable);
}
