package com.huawei.hms.push;

/** Stand-in for Huawei's push SDK: a message, its data as JSON text. */
public class RemoteMessage {
    private final String m_strData;

    public RemoteMessage(String strData) {
        m_strData = strData;
    }

    public String getData() {
        return m_strData;
    }
}
