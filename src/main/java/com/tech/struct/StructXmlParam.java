package com.tech.struct;

import com.tech.xml.XmlDevice;

/** One parameter of the panel: its label, the name shown for it and its value as the panel sent it. */
public class StructXmlParam {
    private String m_strXmlVal;
    private String m_strOptionName;
    private String m_strLabel;

    public String getXmlVal() {
        return m_strXmlVal;
    }

    public void setXmlVal(String strXmlVal) {
        m_strXmlVal = strXmlVal;
    }

    public String getOptionName() {
        return m_strOptionName;
    }

    public void setOptionName(String strOptionName) {
        m_strOptionName = strOptionName;
    }

    public String getLabel() {
        return m_strLabel;
    }

    public void setLabel(String strLabel) {
        m_strLabel = strLabel;
    }

    /** 值的类型：1 文字（字符串、密码），2 数字，3 开关 */
    public int getType() {
        return XmlDevice.getValueType(m_strXmlVal);
    }
}
