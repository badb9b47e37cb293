// Stands in for AndroidPicker's DatePicker (cn.qqtheme.framework.picker.DatePicker): year, month and day wheels
// limited to a date range; each wheel change is reported to the OnWheelListener, submit hands the picked
// date to the OnYearMonthDayPickListener as "yyyy", "MM", "dd".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    /** Told the picked date on submit. */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    /** Told each wheel change: index in the wheel and the value shown. */
    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private int startYear = 1970;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2050;
    private int endMonth = 12;
    private int endDay = 31;
    private int year;
    private int month;
    private int day;
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        year = startYear;
        month = startMonth;
        day = startDay;
    }

    /** Last date that can be picked. */
    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
    }

    /** First date that can be picked. */
    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
    }

    /** The date selected when the picker opens. */
    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Padding around the wheels, in dp. */
    public void setContentPadding(int leftRight, int topBottom) {
        contentPaddingLeftRight = leftRight;
        contentPaddingTopBottom = topBottom;
    }

    /** Whether a tap outside the picker closes it. */
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    /** Left and right padding of the top bar, in pixels. */
    public void setTopPadding(int padding) {
        topPadding = padding;
    }

    /** Whether turning the year (or month) wheel moves the later wheels back to their first value. */
    public void setResetWhileWheel(boolean reset) {
        resetWhileWheel = reset;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    /** The selected year. */
    public String getSelectedYear() {
        return String.valueOf(year);
    }

    /** The selected month, two digits. */
    public String getSelectedMonth() {
        return String.format(Locale.US, "%02d", month);
    }

    /** The selected day, two digits. */
    public String getSelectedDay() {
        return String.format(Locale.US, "%02d", day);
    }

    @Override
    protected View makeWheels() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = newWheel();
        monthWheel = newWheel();
        dayWheel = newWheel();
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel}) {
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Keep the opening date inside the range.
        int selected = year * 10000 + month * 100 + day;
        if (selected < startYear * 10000 + startMonth * 100 + startDay) {
            year = startYear;
            month = startMonth;
            day = startDay;
        } else if (selected > endYear * 10000 + endMonth * 100 + endDay) {
            year = endYear;
            month = endMonth;
            day = endDay;
        }
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(String.valueOf(y));
        }
        yearWheel.setItems(years, year - startYear);
        fillMonths();
        fillDays();

        yearWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                year = startYear + index;
                if (resetWhileWheel) {
                    month = 1;
                    day = 1;
                }
                fillMonths();
                fillDays();
                if (wheelListener != null) {
                    wheelListener.onYearWheeled(index, getSelectedYear());
                }
            }
        });
        monthWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                month = Integer.parseInt(monthWheel.getSelectedItem());
                if (resetWhileWheel) {
                    day = 1;
                }
                fillDays();
                if (wheelListener != null) {
                    wheelListener.onMonthWheeled(index, getSelectedMonth());
                }
            }
        });
        dayWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                day = Integer.parseInt(dayWheel.getSelectedItem());
                if (wheelListener != null) {
                    wheelListener.onDayWheeled(index, getSelectedDay());
                }
            }
        });
        return row;
    }

    /** Fills the month wheel with the months of the selected year inside the range. */
    private void fillMonths() {
        int from = year == startYear ? startMonth : 1;
        int to = year == endYear ? endMonth : 12;
        month = Math.max(from, Math.min(month, to));
        List<String> months = new ArrayList<>();
        for (int m = from; m <= to; m++) {
            months.add(String.format(Locale.US, "%02d", m));
        }
        monthWheel.setItems(months, month - from);
    }

    /** Fills the day wheel with the days of the selected month inside the range. */
    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int from = year == startYear && month == startMonth ? startDay : 1;
        int to = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            to = Math.min(to, endDay);
        }
        day = Math.max(from, Math.min(day, to));
        List<String> days = new ArrayList<>();
        for (int dd = from; dd <= to; dd++) {
            days.add(String.format(Locale.US, "%02d", dd));
        }
        dayWheel.setItems(days, day - from);
    }

    @Override
    protected void onSubmit() {
        if (pickListener != null) {
            pickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }
}
