/*
 * Holds one row of a month's week list: the week label, the date-range text, and the week's first
 * day as a zero-padded year-month-day string used to tell whether the week starts after today.
 */
package com.haibin.calendarview;

import java.io.Serializable;

public final class WeekBean implements Serializable {
    private String date;
    private String week;
    private String strTimeWeekFirst;

    /**
     * Takes the label before the date range, which is the reverse of the field order.
     */
    public WeekBean(String week, String date,String strTimeWeekFirst) {
        this.week = week;
        this.date = date;
        this.strTimeWeekFirst = strTimeWeekFirst;
    }

    public String getDate() {
        return date;
    }

    public String getStrTimeWeekFirst() {
        return strTimeWeekFirst;
    }

    public String getWeek() {
        return week;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStrTimeWeekFirst(String strTimeWeekFirst) {
        this.strTimeWeekFirst = strTimeWeekFirst;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
