package com.tech.struct;

/** A row of a simple list: its title, value and type. */
public class StructEditItem {
    private final String m_strTitle;
    private final String m_strValue;
    private final int m_s32Type;

    public StructEditItem(String strTitle, String strValue, int s32Type) {
        m_strTitle = strTitle;
        m_strValue = strValue;
        m_s32Type = s32Type;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public int getType() {
        return m_s32Type;
    }
}
