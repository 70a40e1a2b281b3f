package com.tech.struct;

import org.w3c.dom.Document;

/** An XML reply and its labels from the root down to the message's label. */
public class StructDocument {
    private final Document m_document;
    private final String[] m_arrayLabels;

    public StructDocument(Document document, String[] arrayLabels) {
        m_document = document;
        m_arrayLabels = arrayLabels;
    }

    public Document getDocument() {
        return m_document;
    }

    public String[] getArrayLabels() {
        return m_arrayLabels;
    }
}
