/*
 * On init, turns the min and max dates into "yyyyMMdd" bounds and a first month, counts the months
 * between them and gives the ViewPager one page per month, page 0 being the first month. Pages are
 * 6 × 7 grids of TextViews, built and bound when the pager instantiates them and kept in pages by
 * position until destroyed. pageItems keeps the marks that notifyPageChanged hands in, so a page
 * built later or rebound now shows them. monthAt derives each page's month from firstMonth, so
 * titles and grids need init to have run first.
 */
package com.prideren.leparent.widget.calender.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prideren.leparent.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar that pages from the month of the min date to the month of the max date, opening
 * on the last. Each month shown is told to the DatePickerController with its page position and
 * "yyyyMM"; a tap on a day between the min and max date is told as "yyyyMMdd". Days that
 * notifyPageChanged lists for a page are marked: right ones green, others red.
 */
public class CommonCalendarView extends LinearLayout {

    public interface DatePickerController {
        void onMonthChange(int pos, String yyyyMM);

        void onDayClick(String yyyyMMdd);
    }

    public static class DayItem {
        /**
         * isRight picks the green drawable over the red; yyyyMMdd is matched as a string against
         * each day's key.
         */
        public boolean isRight;
        public String yyyyMMdd;
    }

    private final TextView titleView;
    private final ViewPager pager;
    /**
     * Marks by page position; they outlive the page views.
     */
    private final SparseArray<List<DayItem>> pageItems = new SparseArray<>();
    /**
     * Only pages the pager holds now, so notifyPageChanged can rebind them in place.
     */
    private final SparseArray<LinearLayout> pages = new SparseArray<>();
    private Date minDate;
    private Date maxDate;
    /**
     * Zero-padded "yyyyMMdd" strings, so string order is date order for four-digit years.
     */
    private String minDay;
    private String maxDay;
    private Calendar firstMonth;
    private DatePickerController controller;

    public CommonCalendarView(Context context) {
        this(context, null);
    }

    public CommonCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_common_calendar, this, true);
        titleView = findViewById(R.id.calendar_title);
        pager = findViewById(R.id.calendar_pager);
        LinearLayout weeks = findViewById(R.id.calendar_weeks);
        // One equal-width header cell per entry of the array, in array order.
        for (String week : getResources().getStringArray(R.array.widget_calendar_weeks)) {
            TextView weekView = newCell(context);
            weekView.setText(week);
            weeks.addView(weekView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The arrows move one month back or forward, the same as a swipe.
        findViewById(R.id.calendar_prev).setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        findViewById(R.id.calendar_next).setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
    }

    /**
     * Read only by init, so changes take effect on the next init.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void init(DatePickerController controller) {
        this.controller = controller;
        // No max means today; a missing min or one after the max falls back to the max, giving a
        // single page.
        Date max = maxDate == null ? new Date() : maxDate;
        Date min = minDate == null || minDate.after(max) ? max : minDate;
        minDay = format(min, "yyyyMMdd");
        maxDay = format(max, "yyyyMMdd");
        firstMonth = Calendar.getInstance();
        firstMonth.setTime(min);
        // Day 1 is needed because bindPage finds the first grid day from the weekday of the day
        // monthAt returns.
        firstMonth.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTime(max);
        // MONTH is 0-based: a min in November and a max in February of the next year give 12 + 1 −
        // 10 + 1 = 4 pages.
        int count = (last.get(Calendar.YEAR) - firstMonth.get(Calendar.YEAR)) * 12
                + last.get(Calendar.MONTH) - firstMonth.get(Calendar.MONTH) + 1;

        // Drops pages and marks from an earlier init so they are not applied to new positions.
        pages.clear();
        pageItems.clear();
        // Removes the listener of an earlier init, so months are not reported twice.
        pager.clearOnPageChangeListeners();
        pager.setAdapter(new MonthAdapter(count));
        // Opens on the last month with no animation, before the listener is added; the jump is
        // reported by the call below instead.
        pager.setCurrentItem(count - 1, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthShown(position);
            }
        });
        onMonthShown(count - 1);
    }

    /** Marks on page pos the days of that month that items list. */
    public void notifyPageChanged(int pos, List<DayItem> items) {
        // Stored first so a page built later also gets the marks.
        pageItems.put(pos, items);
        LinearLayout page = pages.get(pos);
        // A page not held by the pager is left alone; it is bound when built.
        if (page != null) {
            bindPage(page, pos);
        }
    }

    private void onMonthShown(int pos) {
        Calendar month = monthAt(pos);
        titleView.setText(getContext().getString(R.string.widget_calendar_title,
                month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        if (controller != null) {
            // The controller gets the page position so it can hand marks back through
            // notifyPageChanged for that page.
            controller.onMonthChange(pos, format(month.getTime(), "yyyyMM"));
        }
    }

    private Calendar monthAt(int pos) {
        Calendar month = (Calendar) firstMonth.clone();
        month.add(Calendar.MONTH, pos);
        return month;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(ContextCompat.getColor(context, R.color.widget_text));
        return cell;
    }

    private LinearLayout newPage() {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(VERTICAL);
        int height = getResources().getDimensionPixelSize(R.dimen.widget_item_height);
        // 42 cells fit any month: at most 6 leading days plus 31 days is 37.
        for (int row = 0; row < 6; row++) {
            LinearLayout rowView = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                rowView.addView(newCell(getContext()), new LayoutParams(0, height, 1));
            }
            page.addView(rowView);
        }
        return page;
    }

    private void bindPage(LinearLayout page, int pos) {
        Calendar day = monthAt(pos);
        // The month is kept before stepping back; if the 1st is a Wednesday, DAY_OF_WEEK is 4, so
        // adding 1 − 4 moves to the Sunday before.
        int month = day.get(Calendar.MONTH);
        // Sunday is the first column.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        List<DayItem> items = pageItems.get(pos);
        for (int i = 0; i < 42; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            // Cell i sits in row i / 7 and column i % 7.
            TextView cell = (TextView) ((ViewGroup) page.getChildAt(i / 7)).getChildAt(i % 7);
            // Pages are rebound in place, so an earlier mark, listener or clickable flag must be
            // cleared first; setClickable(false) follows the listener call because setting a click
            // listener, even null, makes the view clickable.
            cell.setBackgroundResource(0);
            cell.setOnClickListener(null);
            cell.setClickable(false);
            // Days of the neighbouring months show blank, with no mark and no tap.
            if (day.get(Calendar.MONTH) != month) {
                cell.setText("");
                continue;
            }
            String key = format(day.getTime(), "yyyyMMdd");
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // Fixed-width keys compare as dates, bounds included.
            boolean inRange = key.compareTo(minDay) >= 0 && key.compareTo(maxDay) <= 0;
            cell.setTextColor(ContextCompat.getColor(getContext(), inRange ? R.color.widget_text : R.color.widget_day_disabled));
            if (items != null) {
                for (DayItem item : items) {
                    if (key.equals(item.yyyyMMdd)) {
                        // A mark sets its background and white text over the grey of an
                        // out-of-range day; if a day is listed twice, the later item wins.
                        cell.setBackgroundResource(item.isRight ? R.drawable.widget_calendar_day_right : R.drawable.widget_calendar_day_wrong);
                        cell.setTextColor(ContextCompat.getColor(getContext(), R.color.widget_white));
                    }
                }
            }
            // Only days within the range are tappable, marked or not.
            if (inRange) {
                cell.setOnClickListener(v -> {
                    if (controller != null) {
                        controller.onDayClick(key);
                    }
                });
            }
        }
    }

    private class MonthAdapter extends PagerAdapter {
        private final int count;

        MonthAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh grid, bound at once with any stored marks.
            LinearLayout page = newPage();
            bindPage(page, position);
            // Registered so notifyPageChanged can rebind it while it is held.
            pages.put(position, page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view goes; its marks stay in pageItems for when the page is rebuilt.
            pages.remove(position);
            container.removeView((View) object);
        }
    }
}
