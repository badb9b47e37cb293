// Stands in for AndroidPicker's WheelView (cn.qqtheme.framework.widget): a vertical wheel of text items. Dragging
// turns it one row per item height, a tap on a row above or below the middle turns to that row; the row in the
// middle (between the two lines) is the selected one. Used by the pickers in cn.qqtheme.framework.picker.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    /** Told which row was selected once the wheel stops. */
    public interface OnWheelListener {
        void onSelected(int index);
    }

    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selected;
    private int selectedAtDown;
    /** How far the rows are dragged down from their resting place, in pixels. */
    private float dragOffset;
    private float itemHeight;
    private float downY;
    private float lastY;
    private int selectedColor = 0xFF0288CE;
    private int normalColor = 0xFFBBBBBB;
    private boolean cycle = true;
    private boolean lineVisible = true;
    private float lineRatio;
    private OnWheelListener listener;

    public WheelView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFF83CDE6);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setTextSize(16);
    }

    public void setItems(List<String> newItems, int selectedIndex) {
        items = newItems;
        selected = items.isEmpty() ? 0 : Math.max(0, Math.min(selectedIndex, items.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(selected);
    }

    /** Text size in sp. */
    public void setTextSize(int sp) {
        textPaint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        itemHeight = textPaint.getTextSize() * 2.4f;
        requestLayout();
    }

    public void setTextColor(int selectedTextColor, int normalTextColor) {
        selectedColor = selectedTextColor;
        normalColor = normalTextColor;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setLineVisible(boolean visible) {
        lineVisible = visible;
        invalidate();
    }

    /** The part of the width the two lines leave open, half on each side (0 = full width). */
    public void setLineRatio(float ratio) {
        lineRatio = ratio;
        invalidate();
    }

    /** Whether turning past the last row comes back to the first. */
    public void setCycle(boolean canCycle) {
        cycle = canCycle;
    }

    public void setOnWheelListener(OnWheelListener wheelListener) {
        listener = wheelListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (textPaint.getTextSize() * 5), widthMeasureSpec);
        setMeasuredDimension(width, (int) (itemHeight * VISIBLE_ROWS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = items.size();
        float centerY = getHeight() / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            int index = selected + row;
            if (cycle && size > 0) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + row * itemHeight + dragOffset;
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? selectedColor : normalColor);
            canvas.drawText(items.get(index), getWidth() / 2f, y + baselineShift, textPaint);
        }
        if (lineVisible) {
            float inset = getWidth() * lineRatio / 2;
            float top = centerY - itemHeight / 2;
            float bottom = centerY + itemHeight / 2;
            canvas.drawLine(inset, top, getWidth() - inset, top, linePaint);
            canvas.drawLine(inset, bottom, getWidth() - inset, bottom, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                selectedAtDown = selected;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                while (dragOffset > itemHeight / 2) {
                    if (!turn(-1)) {
                        dragOffset = itemHeight / 2;
                        break;
                    }
                    dragOffset -= itemHeight;
                }
                while (dragOffset < -itemHeight / 2) {
                    if (!turn(1)) {
                        dragOffset = -itemHeight / 2;
                        break;
                    }
                    dragOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < itemHeight / 4) {
                    // A tap: turn to the tapped row.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    for (int i = 0; i < Math.abs(rows); i++) {
                        turn(rows > 0 ? 1 : -1);
                    }
                }
                dragOffset = 0;
                invalidate();
                if (selected != selectedAtDown && listener != null) {
                    listener.onSelected(selected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the selection one row; false when it can't (at an end of a wheel that doesn't cycle). */
    private boolean turn(int step) {
        int size = items.size();
        int next = selected + step;
        if (cycle && size > 0) {
            next = ((next % size) + size) % size;
        } else if (next < 0 || next >= size) {
            return false;
        }
        selected = next;
        return true;
    }
}
