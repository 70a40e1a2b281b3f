package com.ndk.api;

import com.tech.xml.XmlDevice;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the native device library that NetManage hands requests to, and for the alarm
 * panels behind it, which can't be had here. It keeps each device's state by id and answers from
 * it; a request for an id that it doesn't hold gets no answer (null). A device's state:
 * {"Gprs": {label: typed value}, "Events": [Contact ID code], "Record": [{"y-m-d": [{"S": "HH:mm:ss",
 * "E": "HH:mm:ss"}]}, one per channel], "Zones": [{"N": name, "F": flags}]}.
 */
public class NetCore {
    /** Event codes in one GetEvents page. */
    public static final int EVENT_PAGE = 10;
    private static final HashMap<String, JSONObject> s_devices = new HashMap<>();

    /** Fills a device's state, for a test or a try. */
    public static void putDevice(String strDevId, JSONObject state) {
        s_devices.put(strDevId, state);
    }

    /** An XML request (GetGprs, SetGprs, GetEvents); the reply's XML. */
    public static byte[] reqTap(byte[] byXml, int s32Type) throws Exception {
        Document doc = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(byXml));
        String[] arrayLabels = XmlDevice.getXmlLabel(doc);
        JSONObject device = s_devices.get(((Element) doc.getElementsByTagName(arrayLabels[1]).item(0)).getAttribute("Id"));
        if (device == null) {
            return null;
        }
        HashMap<String, String> hmReq = XmlDevice.parseThird(doc);
        HashMap<String, String> hmReply = new HashMap<>();
        String strLabel = arrayLabels[2];
        if (strLabel.equals("GetGprs")) {
            JSONObject gprs = device.getJSONObject("Gprs");
            for (String strKey : hmReq.keySet()) {
                hmReply.put(strKey, gprs.optString(strKey, null));
            }
        } else if (strLabel.equals("SetGprs")) {
            JSONObject gprs = device.getJSONObject("Gprs");
            for (String strKey : hmReq.keySet()) {
                gprs.put(strKey, hmReq.get(strKey));
            }
        } else if (strLabel.equals("GetEvents")) {
            JSONArray events = device.getJSONArray("Events");
            int s32Offset = XmlDevice.getS32Value(hmReq.get("Offset"));
            int s32Count = Math.max(0, Math.min(EVENT_PAGE, events.length() - s32Offset));
            hmReply.put("Total", XmlDevice.setS32Value(events.length()));
            hmReply.put("Offset", XmlDevice.setS32Value(s32Offset));
            hmReply.put("Ln", XmlDevice.setS32Value(s32Count));
            for (int i = 0; i < s32Count; i++) {
                hmReply.put("L" + i, XmlDevice.setStrValue(events.getString(s32Offset + i)));
            }
        }
        hmReply.put("Err", "0");
        return XmlDevice.setSimpleParaOrderly(null, arrayLabels[1], strLabel, hmReply,
                hmReply.keySet().toArray(new String[0]));
    }

    /** A JSON request (Cmd 7116 for a day's recordings, 1911 for the zones); the reply's JSON. */
    public static String reqDeviceJson(String strDevId, byte[] byJson) throws Exception {
        JSONObject device = strDevId == null ? null : s_devices.get(strDevId);
        if (device == null) {
            return null;
        }
        JSONObject req = new JSONObject(new String(byJson));
        JSONObject reply = new JSONObject().put("Cmd", req.getInt("Cmd")).put("Ack", 0);
        if (req.getInt("Cmd") == 7116) {
            JSONArray list = device.getJSONArray("Record").getJSONObject(req.getInt("Ch")).optJSONArray(req.getString("Date"));
            reply.put("Date", req.getString("Date")).put("L", list == null ? new JSONArray() : list);
        } else if (req.getInt("Cmd") == 1911) {
            reply.put("L", device.getJSONArray("Zones"));
        }
        return reply.toString();
    }
}
