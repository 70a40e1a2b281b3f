package com.tech.xml;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.MaApplication;
import com.cynevia.R;
import com.tech.struct.StructSettingListString;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The panel's XML: &lt;Root&gt;&lt;Pat Id="device"&gt;&lt;Label&gt;parameters&lt;/Label&gt;&lt;/Pat&gt;&lt;/Root&gt;, where Pat is
 * Host for a panel and Pat for the push server, and Label names the message. Each parameter's
 * value carries its type: "STR,text", "PWD,text", "S32,number" or "BOL,1". A reply's Err is 0 on
 * success.
 */
public class XmlDevice {
    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    public static String setStrValue(String strValue) {
        return "STR," + (strValue == null ? "" : strValue);
    }

    public static String setPwdValue(String strValue) {
        return "PWD," + (strValue == null ? "" : strValue);
    }

    public static String setS32Value(int s32Value) {
        return "S32," + s32Value;
    }

    public static String setBolValue(boolean bValue) {
        return "BOL," + (bValue ? 1 : 0);
    }

    /** The value without its type; "" for none. */
    public static String getStrValue(String strXmlVal) {
        return strXmlVal == null ? "" : strXmlVal.substring(strXmlVal.indexOf(',') + 1);
    }

    /** The value as a number; 0 when it is none. */
    public static int getS32Value(String strXmlVal) {
        try {
            return Integer.parseInt(getStrValue(strXmlVal));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 值的类型：1 文字，2 数字，3 开关，0 其他 */
    public static int getValueType(String strXmlVal) {
        String strType = strXmlVal == null ? "" : strXmlVal.substring(0, strXmlVal.indexOf(',') + 1);
        switch (strType) {
        case "STR,":
        case "PWD,":
            return 1;
        case "S32,":
            return 2;
        case "BOL,":
            return 3;
        default:
            return 0;
        }
    }

    /** Asks for the labels of a string-array. */
    public static byte[] setSimplePara(String strDevId, String strPat, String strLabel, int s32ArrayId) {
        String[] arrayLabel = MaApplication.getContext().getResources().getStringArray(s32ArrayId);
        HashMap<String, String> map = new HashMap<>();
        for (String strKey : arrayLabel) {
            map.put(strKey, "");
        }
        return setSimpleParaOrderly(strDevId, strPat, strLabel, map, arrayLabel);
    }

    /** Sends the map's values in the order of a string-array, to no device. */
    public static byte[] setSimplePara(String strPat, String strLabel, HashMap<String, String> map, int s32ArrayId) {
        return setSimpleParaOrderly(null, strPat, strLabel, map,
                MaApplication.getContext().getResources().getStringArray(s32ArrayId));
    }

    /** Sends the map's values in the order of arrayLabel; a label without a value is left out. */
    public static byte[] setSimpleParaOrderly(String strDevId, String strPat, String strLabel,
                                              HashMap<String, String> map, String[] arrayLabel) {
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<Root><").append(strPat);
        if (strDevId != null) {
            sb.append(" Id=\"").append(TextUtils.htmlEncode(strDevId)).append('"');
        }
        sb.append("><").append(strLabel).append('>');
        for (String strKey : arrayLabel) {
            if (map.get(strKey) != null) {
                sb.append('<').append(strKey).append('>').append(TextUtils.htmlEncode(map.get(strKey)))
                        .append("</").append(strKey).append('>');
            }
        }
        sb.append("</").append(strLabel).append("></").append(strPat).append("></Root>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Asks for one page of a list from offset. */
    public static byte[] getList(String strDevId, int s32Offset, String strLabel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Offset", setS32Value(s32Offset));
        return setSimpleParaOrderly(strDevId, "Host", strLabel, map, new String[]{"Offset"});
    }

    /** The Document, or null when the stream is no XML. */
    public static Document parseInStreamToDoc(InputStream inStream) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream);
        } catch (Exception e) {
            return null;
        }
    }

    /** The element names from the root down to the message's label, the last one naming it. */
    public static String[] getXmlLabel(Document doc) {
        ArrayList<String> listLabel = new ArrayList<>();
        Node node = doc.getDocumentElement();
        while (node != null && listLabel.size() < 3) {
            listLabel.add(node.getNodeName());
            node = getFirstElement(node);
        }
        return listLabel.toArray(new String[0]);
    }

    private static Node getFirstElement(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return node;
            }
        }
        return null;
    }

    /** The message label's parameters by name. */
    public static HashMap<String, String> parseThird(Document doc) {
        HashMap<String, String> map = new HashMap<>();
        Node label = doc.getDocumentElement();
        for (int i = 0; i < 2 && label != null; i++) {
            label = getFirstElement(label);
        }
        for (Node node = label == null ? null : label.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                map.put(node.getNodeName(), node.getTextContent());
            }
        }
        return map;
    }

    /** Whether the reply's Err tells success. */
    public static boolean parseReqIsSuccess(Document doc, String[] arrayLabels) {
        return arrayLabels.length == 3 && "0".equals(getStrValue(parseThird(doc).get("Err")));
    }

    /** 提示保存成功或失败 */
    public static void showXmlResultToastTips(Document doc, String[] arrayLabels) {
        Context context = MaApplication.getContext();
        Toast.makeText(context, parseReqIsSuccess(doc, arrayLabels) ? R.string.all_save_success : R.string.all_save_fail,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * A list page: Total, Offset (where this page starts), Ln (its length) and L0 .. Ln-1. Gives
     * the page with the offset where the next one starts; null on failure.
     */
    public static StructSettingListString parseGetListType(Document doc, String strLabel) {
        String[] arrayLabels = getXmlLabel(doc);
        if (!parseReqIsSuccess(doc, arrayLabels) || !strLabel.equals(arrayLabels[2])) {
            return null;
        }
        HashMap<String, String> map = parseThird(doc);
        StructSettingListString stList = new StructSettingListString();
        int s32Count = getS32Value(map.get("Ln"));
        for (int i = 0; i < s32Count; i++) {
            stList.getList().add(getStrValue(map.get("L" + i)));
        }
        stList.setTotal(getS32Value(map.get("Total")));
        stList.setOffset(getS32Value(map.get("Offset")) + s32Count);
        stList.setReqContinue(stList.getOffset() < stList.getTotal());
        return stList;
    }
}
