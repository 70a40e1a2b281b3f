package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/** A list read page by page: the entries so far, the total, where the next page starts, whether more remain. */
public class StructSettingListString {
    private final List<String> m_list = new ArrayList<String>();
    private int m_s32Total;
    private int m_s32Offset;
    private boolean m_bReqContinue;

    public List<String> getList() {
        return m_list;
    }

    public int getTotal() {
        return m_s32Total;
    }

    public void setTotal(int s32Total) {
        m_s32Total = s32Total;
    }

    public int getOffset() {
        return m_s32Offset;
    }

    public void setOffset(int s32Offset) {
        m_s32Offset = s32Offset;
    }

    public boolean isReqContinue() {
        return m_bReqContinue;
    }

    public void setReqContinue(boolean bReqContinue) {
        m_bReqContinue = bReqContinue;
    }
}
