// Stands in for youth banner 2.x's CircleIndicator (com.youth.banner.indicator.CircleIndicator): a row of dots, one
// per banner page, with the current page's dot filled white. Banner tells it the page count and current page.
package com.youth.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    /** Sets how many pages there are and which one is shown. */
    public void setPages(int pageCount, int currentPage) {
        if (count != pageCount) {
            count = pageCount;
            requestLayout();
        }
        current = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap);
        setMeasuredDimension(width, (int) (4 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
