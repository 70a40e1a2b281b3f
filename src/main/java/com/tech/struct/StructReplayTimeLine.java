/*
 * Gathers one day's recorded segments as {start, end} pairs, kept in the order they are added,
 * with the year, month and day set separately.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/** A day and its recorded segments, {start, end} in seconds of the day. */
public class StructReplayTimeLine {
    private int m_s32Year;
    private int m_s32Mon;
    private int m_s32Day;
    /**
     * Each entry is a two-element array; getListTime returns this same list, so changes callers
     * make to it show up here.
     */
    private final List<int[]> m_listTime = new ArrayList<int[]>();

    public int getYear() {
        return m_s32Year;
    }

    public void setYear(int s32Year) {
        m_s32Year = s32Year;
    }

    public int getMon() {
        return m_s32Mon;
    }

    public void setMon(int s32Mon) {
        m_s32Mon = s32Mon;
    }

    public int getDay() {
        return m_s32Day;
    }

    public void setDay(int s32Day) {
        m_s32Day = s32Day;
    }

    public void addReplayTimeLine(int s32Start, int s32End) {
        m_listTime.add(new int[]{s32Start, s32End});
    }

    public List<int[]> getListTime() {
        return m_listTime;
    }
}
