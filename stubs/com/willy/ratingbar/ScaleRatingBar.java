// Stands in for ScaleRatingBar (com.willy.ratingbar.ScaleRatingBar): a row of five stars showing a rating; stars up
// to the rating are filled (the last one partly for a fractional rating), the rest are grey.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ScaleRatingBar extends View {
    private static final int NUM_STARS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final float defaultStarSize;
    private float rating;

    /**
     * Only View reads attrs here. The library's own attributes (star count, star size and
     * drawables, rating, step size) are ignored, so this stub always draws five stars. It also
     * ignores touch, unlike the library, which changes the rating on a tap or drag unless it is
     * set as an indicator.
     */
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultStarSize = 16 * context.getResources().getDisplayMetrics().density;
    }

    public void setRating(float newRating) {
        rating = Math.max(0, Math.min(newRating, NUM_STARS));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) defaultStarSize, heightMeasureSpec);
        int width = resolveSize((int) (height * NUM_STARS * 1.25f), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (NUM_STARS * 1.25f));
        float step = getWidth() / (float) NUM_STARS;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = step * i + step / 2;
            float cy = getHeight() / 2f;
            makeStar(cx, cy, size / 2);
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(star, paint);
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(cx - size / 2, 0, cx - size / 2 + size * fill, getHeight());
                paint.setColor(0xFFFFB400);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star centred on (cx, cy). */
    private void makeStar(float cx, float cy, float outer) {
        star.reset();
        float inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
