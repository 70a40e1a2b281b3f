package com.tech.struct;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A server's address and port, and the device id asked for there. */
public class StructNetInfo {
    private String m_strDomain = "";
    private int m_s32Port;
    private String m_strId = "";

    public void setDomain(String strDomain) {
        m_strDomain = strDomain;
    }

    public void setPort(int s32Port) {
        m_s32Port = s32Port;
    }

    public void setId(String strId) {
        m_strId = strId;
    }

    /** Domain, port and id as DataOutputStream writes them: UTF, int, UTF. */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(m_strDomain);
        dos.writeInt(m_s32Port);
        dos.writeUTF(m_strId);
        dos.flush();
        return baos;
    }
}
