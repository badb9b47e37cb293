// Stands in for the marquee library's MarqueeFactory (com.gongwen.marqueen.MarqueeFactory): turns data items into the
// item views a MarqueeView flips through. Subclasses make one view per item; setData gives the items.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {
    protected Context mContext;
    final List<T> views = new ArrayList<>();
    final List<E> datas = new ArrayList<>();

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    /** Makes the view that shows one item. */
    protected abstract T generateMarqueeItemView(E data);

    /** Sets the items, making their views. */
    public void setData(List<E> items) {
        views.clear();
        datas.clear();
        for (E item : items) {
            datas.add(item);
            views.add(generateMarqueeItemView(item));
        }
    }
}
