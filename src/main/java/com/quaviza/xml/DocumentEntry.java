package com.quaviza.xml;

/**
 * One entry of a DenominatorParser document: a source string kept under its normalized key and the
 * key's digest.
 */
public final class DocumentEntry {
    final String key;
    final String md5;
    String source;

    DocumentEntry(String key, String md5) {
        this.key = key;
        this.md5 = md5;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
