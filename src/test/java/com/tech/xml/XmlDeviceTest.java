/*
 * Checks XmlDevice round trips. Typed setters are read back by their getters, with null read as 0,
 * and an ordered request is built and parsed back into its labels and fields. A reply with Err 1
 * gives a null list and a "Save failed" toast.
 */
package com.tech.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class XmlDeviceTest {

    private static Document doc(String strXml) {
        return XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(strXml.getBytes()));
    }

    @Test
    public void typedValuesAndARequestReadBack() {
        // The password setter keeps commas and XML special characters, so the string reads back
        // unchanged.
        assertEquals("a,b<&>", XmlDevice.getStrValue(XmlDevice.setPwdValue("a,b<&>")));
        assertEquals(-12, XmlDevice.getS32Value(XmlDevice.setS32Value(-12)));
        assertEquals(1, XmlDevice.getS32Value(XmlDevice.setBolValue(true)));
        assertEquals(0, XmlDevice.getS32Value(null));

        HashMap<String, String> map = new HashMap<>();
        map.put("Apn", XmlDevice.setStrValue("a<b&c"));
        map.put("Port", XmlDevice.setS32Value(80));
        // Fields are written in the order of the array, so Port comes before Apn. User, which is
        // not in the map, adds no field, because parseThird returns exactly the map.
        String strXml = new String(XmlDevice.setSimpleParaOrderly("dev1", "Host", "SetGprs", map, new String[]{"Port", "Apn", "User"}));
        assertTrue(strXml.indexOf("<Port>") < strXml.indexOf("<Apn>"));
        Document document = doc(strXml);
        assertEquals("Root Host SetGprs", String.join(" ", XmlDevice.getXmlLabel(document)));
        assertEquals(map, XmlDevice.parseThird(document));
    }

    @Test
    public void aFailedErr() {
        Document failed = doc("<Root><Host><SetGprs><Err>1</Err></SetGprs></Host></Root>");
        // A nonzero Err makes the list parse return null.
        assertNull(XmlDevice.parseGetListType(failed, "SetGprs"));
        XmlDevice.showXmlResultToastTips(failed, XmlDevice.getXmlLabel(failed));
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
    }
}
