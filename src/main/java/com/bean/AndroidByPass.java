package com.bean;

/** A zone as the bypass list shows it: its name, alarm text, fault text and status. */
public class AndroidByPass {
    private String m_strName;
    private String m_strAlarmType;
    private String m_strEnType;
    private String m_strStatus;

    public String getName() {
        return m_strName;
    }

    public void setName(String strName) {
        m_strName = strName;
    }

    public String getAlarmType() {
        return m_strAlarmType;
    }

    public void setAlarmType(String strAlarmType) {
        m_strAlarmType = strAlarmType;
    }

    public String getEnType() {
        return m_strEnType;
    }

    public void setEnType(String strEnType) {
        m_strEnType = strEnType;
    }

    public String getStatus() {
        return m_strStatus;
    }

    public void setStatus(String strStatus) {
        m_strStatus = strStatus;
    }
}
