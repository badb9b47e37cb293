// Stands in for youth banner (com.youth.banner.Banner), with the 1.x setters (images drawn by an ImageLoader, started
// with start()) and the 2.x ones (setAdapter / setIndicator) that the app calls: a ViewPager2 of image pages that
// turns to the next page every few seconds, with a row of dots showing the current page. In the 1.x form a click on
// a page calls the OnBannerListener with its position.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager2 pager;
    private CircleIndicator indicator;
    private int indicatorGravity = Gravity.CENTER_HORIZONTAL;
    private boolean showIndicator = true;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private List<String> titles;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 3000;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
            if (count > 1) {
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    // ---- 1.x ----

    /** Style 0 shows no dots; the other styles show the dots. */
    public void setBannerStyle(int bannerStyle) {
        showIndicator = bannerStyle != 0;
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setImages(List<?> imageUrls) {
        images = imageUrls;
    }

    public void setBannerAnimation(ViewPager2.PageTransformer transformer) {
        pager.setPageTransformer(transformer);
    }

    /** Titles of the pages, in page order; each becomes its page's content description. */
    public void setBannerTitles(List<String> bannerTitles) {
        titles = bannerTitles;
    }

    public void isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    /** Time each page stays, in milliseconds. */
    public void setDelayTime(int delay) {
        delayTime = delay;
    }

    /** Where the dots sit: 5 left, 7 right, otherwise centred. */
    public void setIndicatorGravity(int type) {
        indicatorGravity = type == 5 ? Gravity.START : type == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
    }

    public void setOnBannerListener(OnBannerListener bannerListener) {
        listener = bannerListener;
    }

    /** Builds the pages from the images given with setImages. */
    public void start() {
        setAdapter(new BannerImageAdapter<Object>(new ArrayList<Object>(images)) {
            @Override
            public void onBindView(BannerImageHolder holder, Object data, final int position, int size) {
                if (titles != null && position < titles.size()) {
                    holder.imageView.setContentDescription(titles.get(position));
                }
                imageLoader.displayImage(getContext(), data, holder.imageView);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
            }
        });
        if (showIndicator) {
            setIndicator(new CircleIndicator(getContext()));
        }
    }

    // ---- 2.x ----

    public Banner setAdapter(BannerImageAdapter<?> adapter) {
        pager.setAdapter(adapter);
        updateIndicator();
        removeCallbacks(turnPage);
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(turnPage, delayTime);
        }
        return this;
    }

    public void setIndicator(CircleIndicator circleIndicator) {
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = circleIndicator;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | indicatorGravity);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        addView(indicator, params);
        updateIndicator();
    }

    public void setUserInputEnabled(boolean enabled) {
        pager.setUserInputEnabled(enabled);
    }

    private void updateIndicator() {
        if (indicator != null) {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
            indicator.setPages(count, pager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(turnPage);
        if (autoPlay) {
            postDelayed(turnPage, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
