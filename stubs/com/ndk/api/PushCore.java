package com.ndk.api;

import com.cynevia.PushService;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Stand-in for the native push client, which can't be had here: a small working replacement.
 * Messages on the wire, both ways, are length-prefixed: a 4-byte big-endian length, then that many
 * bytes. TPStartRun connects over TCP to the server that TPSetNetInfo gave (StructNetInfo's bytes),
 * sends the login XML of TPSetTapInfo as its first message, then hands every message that the
 * server sends to PushService.TPCallBack, on a thread of its own, until the server closes or
 * TPStopRun ends it.
 */
public class PushCore {
    private static final HashMap<Long, PushCore> s_handles = new HashMap<>();
    private static long s_s64LastHandle;
    private PushService m_service;
    private String m_strHost = "";
    private int m_s32Port;
    private byte[] m_byLogin = new byte[0];
    private volatile Socket m_socket;
    private volatile boolean m_bStopped;

    private static synchronized PushCore get(long s64Handle) {
        return s_handles.get(s64Handle);
    }

    /** A new nonzero handle. */
    public static synchronized long TPOpenHandle() {
        s_handles.put(++s_s64LastHandle, new PushCore());
        return s_s64LastHandle;
    }

    public static void TPSetCallBack(long s64Handle, PushService service) {
        get(s64Handle).m_service = service;
    }

    /** The server's address and port, as StructNetInfo writes them. */
    public static void TPSetNetInfo(long s64Handle, byte[] byData, int s32Len) {
        PushCore core = get(s64Handle);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(byData, 0, s32Len));
            core.m_strHost = in.readUTF();
            core.m_s32Port = in.readInt();
        } catch (IOException e) {
            LogUtil.e("TPSetNetInfo: " + e);
        }
    }

    /** The login XML. */
    public static void TPSetTapInfo(long s64Handle, byte[] byData, int s32Len) {
        get(s64Handle).m_byLogin = Arrays.copyOf(byData, s32Len);
    }

    public static void TPStartRun(long s64Handle) {
        final PushCore core = get(s64Handle);
        new Thread(new Runnable() {
            @Override
            public void run() {
                core.run();
            }
        }, "PushCore").start();
    }

    public static void TPStopRun(long s64Handle) {
        PushCore core = get(s64Handle);
        core.m_bStopped = true;
        core.close();
    }

    public static synchronized void TPCloseHandle(long s64Handle) {
        s_handles.remove(s64Handle);
    }

    private void run() {
        try {
            m_socket = new Socket(m_strHost, m_s32Port);
            if (m_bStopped) {
                close();
            }
            DataOutputStream out = new DataOutputStream(m_socket.getOutputStream());
            out.writeInt(m_byLogin.length);
            out.write(m_byLogin);
            out.flush();
            DataInputStream in = new DataInputStream(m_socket.getInputStream());
            while (true) {
                byte[] byMsg = new byte[in.readInt()];
                in.readFully(byMsg);
                if (byMsg.length > 0) {
                    m_service.TPCallBack(byMsg);
                }
            }
        } catch (IOException e) {
            LogUtil.i("PushCore ended: " + e);
        } finally {
            close();
        }
    }

    private void close() {
        try {
            if (m_socket != null) {
                m_socket.close();
            }
        } catch (IOException e) {
            LogUtil.e("PushCore close: " + e);
        }
    }
}
