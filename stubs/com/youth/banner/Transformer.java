// Stands in for youth banner's Transformer (com.youth.banner.Transformer): page-change animations for Banner.
package com.youth.banner;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class Transformer {

    /** The plain slide: pages move side by side, untouched. */
    public static final ViewPager2.PageTransformer Default = new ViewPager2.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };

    private Transformer() {
    }
}
