package com.huawei.hms.push;

/** Stand-in for Huawei's push SDK: a failed send and its error code. */
public class SendException extends Exception {
    private final int m_s32ErrorCode;

    public SendException(int s32ErrorCode, String strMessage) {
        super(strMessage);
        m_s32ErrorCode = s32ErrorCode;
    }

    public int getErrorCode() {
        return m_s32ErrorCode;
    }
}
