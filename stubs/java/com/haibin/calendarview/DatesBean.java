// Stand-in for the CalendarView library's day cell of the single-date picker (com.haibin:calendarview,
// not served by the registry): the year, month (1-12) and day that SingleDateView lists; an empty
// day is a blank cell before the 1st.
package com.haibin.calendarview;

import java.io.Serializable;

public final class DatesBean implements Serializable {
    private final int year;
    private final int month;
    private final String day;

    public DatesBean(int year, int month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }
}
