/*
 * Mutable year, month and day in which -1 in any field means that part is not set yet. It can be
 * built empty, from a Calendar, by copying another date, or from three ints.
 */
package com.pi.socialcity.models;

import java.util.Calendar;

/**
 * A plain year, month and day. Months use Calendar numbering (January is 0), as DatePicker does.
 */
public class SimpleDate {

    /**
     * Marks a missing part; isValid compares each field against it, so a partly filled date stays
     * invalid.
     */
    private static final int UNSET = -1;

    private int year = UNSET;
    private int month = UNSET;
    private int day = UNSET;

    public SimpleDate() {
    }

    public SimpleDate(Calendar calendar) {
        // MONTH is taken as Calendar gives it, so a Calendar set in May yields month 4.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public SimpleDate(SimpleDate other) {
        this(other.year, other.month, other.day);
    }

    public SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * False until a year, month and day have all been set.
     */
    public boolean isValid() {
        return year != UNSET && month != UNSET && day != UNSET;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
