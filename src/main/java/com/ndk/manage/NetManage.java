package com.ndk.manage;

import android.os.Handler;
import android.os.Looper;

import com.ndk.api.NetCore;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;

/**
 * The link to the panels: hands requests to the device library and passes each reply, on the
 * main thread, to the handler registered when it arrives. An XML reply comes as what 4660 with a
 * StructDocument, a JSON reply as what 41226 with its text.
 */
public class NetManage {
    private static final NetManage s_netManage = new NetManage();
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private Handler m_handler;
    private String m_strDevId;

    public static NetManage getSingleton() {
        return s_netManage;
    }

    public void registerHandler(Handler handler) {
        m_handler = handler;
    }

    /** The panel that reqDeviceJson talks to. */
    public void setDeviceId(String strDevId) {
        m_strDevId = strDevId;
    }

    /** An XML request of the given kind; the XML names the device. */
    public void reqTap(byte[] byXml, int s32Type) {
        try {
            byte[] byReply = NetCore.reqTap(byXml, s32Type);
            if (byReply != null) {
                Document doc = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(byReply));
                postReply(4660, new StructDocument(doc, XmlDevice.getXmlLabel(doc)));
            }
        } catch (Exception e) {
            LogUtil.e("reqTap: " + e);
        }
    }

    /** A JSON request to the set device. */
    public void reqDeviceJson(byte[] byJson) {
        try {
            String strReply = NetCore.reqDeviceJson(m_strDevId, byJson);
            if (strReply != null) {
                postReply(41226, strReply);
            }
        } catch (Exception e) {
            LogUtil.e("reqDeviceJson: " + e);
        }
    }

    private void postReply(final int s32What, final Object obj) {
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_handler != null) {
                    m_handler.dispatchMessage(m_handler.obtainMessage(s32What, obj));
                }
            }
        });
    }
}
