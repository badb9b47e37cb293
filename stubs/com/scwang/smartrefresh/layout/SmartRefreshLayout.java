// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout that holds one
// content view (its child in the layout file). Pulling the content down at its top shows a header and, once
// released far enough, starts a refresh; pulling it up at its end shows a footer and starts a load-more. Either one
// calls the listener the app set, and stays shown until the app finishes it.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private TextView header;
    private final TextView footer;
    private View content;
    private int headerHeight;
    private final int footerHeight;
    private int reboundDuration = 250;

    private boolean enableRefresh = true;
    private boolean enableLoadmore;
    /** Set once load-more was switched on or off explicitly; setting a listener then no longer switches it on. */
    private boolean manualLoadmore;
    private Runnable refreshAction;
    private Runnable loadmoreAction;

    private int state = IDLE;
    /** How far the content is moved: above 0 down (header shown), below 0 up (footer shown). */
    private int offset;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean pullDown;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        header = new ClassicsHeader(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("上拉加载更多");
        addView(header);
        addView(footer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        footer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        // Header and footer sit just outside the layout and come into view as the content moves.
        header.layout(0, -headerHeight, width, 0);
        footer.layout(0, height, width, height + footerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev.getY() - downY);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(ev.getY() - downY)) {
                    return true;
                }
                // The content follows the finger at half its speed.
                int moved = (int) ((ev.getY() - downY) / 2);
                if (pullDown) {
                    moveTo(Math.max(0, moved));
                    header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                } else {
                    moveTo(Math.min(0, moved));
                    footer.setText(-offset >= footerHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pullDown && offset >= headerHeight) {
                        startRefresh();
                    } else if (!pullDown && -offset >= footerHeight) {
                        startLoadmore();
                    } else {
                        animateTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A drag starts when the finger moved past the touch slop towards an edge the content can't scroll past. */
    private boolean startDrag(float dy) {
        if (state != IDLE || content == null) {
            return false;
        }
        if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            pullDown = true;
        } else if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
            pullDown = false;
        } else {
            return false;
        }
        downY += pullDown ? touchSlop : -touchSlop;
        dragging = true;
        return true;
    }

    private void startRefresh() {
        state = REFRESHING;
        header.setText("正在刷新...");
        animateTo(headerHeight);
        if (refreshAction != null) {
            refreshAction.run();
        }
    }

    private void startLoadmore() {
        state = LOADING;
        footer.setText("正在加载...");
        animateTo(-footerHeight);
        if (loadmoreAction != null) {
            loadmoreAction.run();
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        if (reboundDuration <= 0) {
            moveTo(target);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target).setDuration(reboundDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset);
        footer.setTranslationY(offset);
    }

    private void setLoadmoreAction(Runnable action) {
        loadmoreAction = action;
        if (!manualLoadmore) {
            enableLoadmore = true;
        }
    }

    // ---- listeners ----

    /** Sets the refresh listener. */
    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        refreshAction = new Runnable() {
            @Override
            public void run() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        };
    }

    /** Sets the load-more listener; it switches load-more on unless that was set explicitly. */
    @Override
    public void setOnLoadmoreListener(final OnLoadmoreListener listener) {
        setLoadmoreAction(new Runnable() {
            @Override
            public void run() {
                listener.onLoadmore(SmartRefreshLayout.this);
            }
        });
    }

    // ---- switches ----

    /** Switches load-more on or off. */
    @Override
    public void setEnableLoadmore(boolean enable) {
        manualLoadmore = true;
        enableLoadmore = enable;
    }

    /** Switches pull-to-refresh on or off. */
    @Override
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    // ---- finishing and starting ----

    /** Ends the running refresh after delay milliseconds. */
    @Override
    public void finishRefresh(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING) {
                    state = IDLE;
                    header.setText("刷新完成");
                    animateTo(0);
                }
            }
        }, delay);
    }

    /** Ends the running load-more after delay milliseconds. */
    @Override
    public void finishLoadmore(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == LOADING) {
                    state = IDLE;
                    footer.setText("上拉加载更多");
                    animateTo(0);
                }
            }
        }, delay);
    }

    /** Starts a refresh by itself after delay milliseconds (if refresh is on and nothing is running). */
    public void autoRefresh(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE && enableRefresh) {
                    startRefresh();
                }
            }
        }, delay);
    }

    // ---- appearance ----

    /** Replaces the refresh header. */
    public void setRefreshHeader(ClassicsHeader newHeader) {
        removeView(header);
        header = newHeader;
        addView(header, 0);
    }

    /** Sets the header height (and so the pull distance that starts a refresh), in dp. */
    public void setHeaderHeight(float heightDp) {
        headerHeight = (int) (heightDp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    /** Sets how long the content takes to move back into place, in milliseconds. */
    public void setReboundDuration(int duration) {
        reboundDuration = duration;
    }
}
