/*
 * Presents a map of qualified attribute names to values through the SAX Attributes interface.
 * Positional methods walk the map's entry set, so indexes follow its iteration order and each
 * lookup is linear. Namespace URIs are used only by getValue(uri, localName), which turns six
 * Office Open XML namespaces into fixed prefixes; types are null except from getType(qName), which
 * returns the string given to the constructor.
 */
package com.quaviza.xml2;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;

public final class AttributesMap implements Attributes {
    private int currentIndex;
    private Map attributeMap = null;
    private String type = null;

    public AttributesMap(Map map, String type) {
        this.attributeMap = map;
        this.type = type;
    }

    /**
     * Returns the i-th entry in iteration order, or null for any index outside 0 to size-1.
     */
    private Map.Entry getEntryAt(int i) {
        int position = 0;
        for (Map.Entry entry : (Set<Map.Entry>) this.attributeMap.entrySet()) {
            int next = position + 1;
            if (position == i) {
                return entry;
            }
            position = next;
        }
        return null;
    }

    public final void setCurrentIndex(int i) {
        this.currentIndex = i;
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    @Override // org.xml.sax.Attributes
    public final int getLength() {
        return this.attributeMap.size();
    }

    @Override // org.xml.sax.Attributes
    public final int getIndex(String uri, String localName) {
        // Always -1; lookups by namespace and local name are not done here.
        return -1;
    }

    @Override // org.xml.sax.Attributes
    public final String getLocalName(int i) {
        Map.Entry entry = getEntryAt(i);
        if (entry == null) {
            return null;
        }
        String key = (String) entry.getKey();
        // Keeps the text after the last colon: "w:val" gives "val", and a key with no colon is
        // returned whole because lastIndexOf yields -1.
        return key.substring(key.lastIndexOf(58) + 1);
    }

    @Override // org.xml.sax.Attributes
    public final String getQName(int i) {
        Map.Entry entry = getEntryAt(i);
        return entry == null ? null : (String) entry.getKey();
    }

    @Override // org.xml.sax.Attributes
    public final String getType(int i) {
        return null;
    }

    @Override // org.xml.sax.Attributes
    public final String getType(String uri, String localName) {
        return null;
    }

    @Override // org.xml.sax.Attributes
    public final String getURI(int i) {
        return null;
    }

    @Override // org.xml.sax.Attributes
    public final String getValue(int i) {
        Map.Entry entry = getEntryAt(i);
        return entry == null ? null : (String) entry.getValue();
    }

    @Override // org.xml.sax.Attributes
    public final int getIndex(String qName) {
        int i = 0;
        Iterator it = this.attributeMap.entrySet().iterator();
        // Counts entries until a key equals qName; running off the end leaves i at the size, which
        // becomes -1. With keys a, b, c, "b" gives 1 and "x" gives -1.
        while (it.hasNext() && !TextUtils.equals((CharSequence) ((Map.Entry) it.next()).getKey(), qName)) {
            i++;
        }
        return i == this.attributeMap.size() ? -1 : i;
    }

    @Override // org.xml.sax.Attributes
    public final String getType(String qName) {
        return this.type;
    }

    @Override // org.xml.sax.Attributes
    public final String getValue(String uri, String localName) {
        String key;
        // Only these exact prefixes are tried, so the map's keys must use them: the
        // wordprocessingml namespace with "val" looks up "w:val", and any other URI looks up the
        // bare local name.
        if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/drawingml/2006/main")) {
            StringBuffer builder = new StringBuffer();
            builder.append("a:");
            builder.append(localName);
            key = builder.toString();
        } else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
            StringBuffer builder = new StringBuffer();
            builder.append("r:");
            builder.append(localName);
            key = builder.toString();
        } else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/presentationml/2006/main")) {
            StringBuffer builder = new StringBuffer();
            builder.append("p:");
            builder.append(localName);
            key = builder.toString();
        } else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/wordprocessingml/2006/main")) {
            StringBuffer builder = new StringBuffer();
            builder.append("w:");
            builder.append(localName);
            key = builder.toString();
        } else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing")) {
            StringBuffer builder = new StringBuffer();
            builder.append("wp:");
            builder.append(localName);
            key = builder.toString();
        } else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing")) {
            StringBuffer builder = new StringBuffer();
            builder.append("v:");
            builder.append(localName);
            key = builder.toString();
        } else {
            key = localName;
        }
        return (String) this.attributeMap.get(key);
    }

    @Override // org.xml.sax.Attributes
    public final String getValue(String qName) {
        // An exact key match wins; otherwise a name without a colon falls back to the first entry
        // whose part after the last colon matches, so "val" can find "w:val" or "a:val", whichever
        // comes first. A name containing a colon has no fallback.
        String value = (String) this.attributeMap.get(qName);
        if (value != null) {
            return value;
        }
        if (qName.lastIndexOf(58) == -1) {
            for (Map.Entry entry : (Set<Map.Entry>) this.attributeMap.entrySet()) {
                String key = (String) entry.getKey();
                if (TextUtils.equals(key.substring(key.lastIndexOf(58) + 1), qName)) {
                    return (String) entry.getValue();
                }
            }
        }
        return null;
    }
}
