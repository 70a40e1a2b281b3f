/*
 * Holds a fixed year, month and day with only getters. CalendarDialog fills the month from
 * DatePicker's zero-based month plus one.
 */
package com.view.calendarview.doim;

/** A day: month from 1 to 12. */
public class CustomDate {
    private final int m_s32Year;
    private final int m_s32Month;
    private final int m_s32Day;

    public CustomDate(int s32Year, int s32Month, int s32Day) {
        m_s32Year = s32Year;
        m_s32Month = s32Month;
        m_s32Day = s32Day;
    }

    public int getYear() {
        return m_s32Year;
    }

    public int getMonth() {
        return m_s32Month;
    }

    public int getDay() {
        return m_s32Day;
    }
}
