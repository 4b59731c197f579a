// Stand-in for the CalendarView library's date class (com.haibin:calendarview, not served by the
// registry): a day given by year, month (1-12) and day of month, with only the members the app calls.
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable, Comparable<Calendar> {
    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int day;
    private boolean isCurrentDay;
    private boolean isCurrentMonth;
    private String scheme;

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }

    /** 1 to 12 */
    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    public boolean isCurrentDay() { return isCurrentDay; }

    public void setCurrentDay(boolean currentDay) { isCurrentDay = currentDay; }

    public boolean isCurrentMonth() { return isCurrentMonth; }

    public void setCurrentMonth(boolean currentMonth) { isCurrentMonth = currentMonth; }

    public String getScheme() { return scheme; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    /** Midnight of this day in the default time zone. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** Takes the year, month and day of the given instant in the default time zone. */
    public void setTimeInMillis(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        year = c.get(java.util.Calendar.YEAR);
        month = c.get(java.util.Calendar.MONTH) + 1;
        day = c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Day of the week, 0 for Sunday to 6 for Saturday. */
    public int getWeek() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(getTimeInMillis());
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** A date with a year, month and day all set. */
    public boolean isAvailable() {
        return year > 0 && month > 0 && day > 0;
    }

    /** Days from other to this one: positive when this day is later. */
    public int differ(Calendar other) {
        if (other == null) return Integer.MIN_VALUE;
        return (int) Math.round((getTimeInMillis() - other.getTimeInMillis()) / 86_400_000d);
    }

    @Override
    public int compareTo(Calendar other) {
        if (other == null) return 1;
        if (year != other.year) return Integer.compare(year, other.year);
        if (month != other.month) return Integer.compare(month, other.month);
        return Integer.compare(day, other.day);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Calendar)) return false;
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /** yyyyMMdd, e.g. 20240305 */
    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
