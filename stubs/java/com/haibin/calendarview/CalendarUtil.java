// Stand-in for the CalendarView library's date helpers (com.haibin:calendarview, not served by the
// registry): month lengths and the cells of a month grid, as SingleDateView and the views here use them.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public final class CalendarUtil {
    /** Cells in a month grid: six weeks. */
    static final int GRID_CELLS = 42;

    private CalendarUtil() {
    }

    /** Days in the month (1-12) of the year. */
    public static int getMonthDaysCount(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Cells before day 1 in a grid whose rows start on weekStart (java.util.Calendar.SUNDAY,
     * MONDAY or SATURDAY).
     */
    public static int getMonthViewStartDiff(int year, int month, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    /**
     * The 42 cells of the month's grid: the last days of the month before, the month's own days
     * (isCurrentMonth), then the first days of the month after; the cell equal to currentDay is
     * marked isCurrentDay.
     */
    public static List<Calendar> initCalendarForMonthView(int year, int month, Calendar currentDay, int weekStart) {
        int preDiff = getMonthViewStartDiff(year, month, weekStart);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -preDiff);
        List<Calendar> items = new ArrayList<>(GRID_CELLS);
        for (int i = 0; i < GRID_CELLS; i++) {
            Calendar cell = of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            cell.setCurrentMonth(cell.getYear() == year && cell.getMonth() == month);
            cell.setCurrentDay(cell.equals(currentDay));
            items.add(cell);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    static Calendar of(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /** Months counted from year 0, so that two months compare as numbers. */
    static int monthIndex(int year, int month) {
        return year * 12 + month - 1;
    }
}
