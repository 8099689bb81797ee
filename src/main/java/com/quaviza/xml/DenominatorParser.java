package com.quaviza.xml;

import com.quaviza.io2.AttributeSource;
import com.quaviza.model.Element;
import com.quaviza.xml.serializer.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A document of entries kept in an archive. Its header element holds the attributes it was opened
 * with; createEntry adds an entry under its key's digest, and save writes each entry into the
 * archive as the XML its tree serializes, under the entries folder and the digest.
 */
public final class DenominatorParser {
    private static final String FOLDER = "entries/";

    private final DocumentArchive archive;
    private final Tree tree;
    private final Map entries = new LinkedHashMap();

    private DenominatorParser(Map attributes, DocumentArchive archive) {
        this.archive = archive;
        Element header = new Element("header", "");
        header.attributes = attributes;
        this.tree = new Tree(header);
    }

    public static DenominatorParser parse(AttributeSource source, DocumentArchive archive) {
        return new DenominatorParser(source.getAttributes(), archive);
    }

    public Tree getTree() {
        return tree;
    }

    /** The entry for the digest, made on first use; a second call returns the same entry. */
    public DocumentEntry createEntry(String key, String md5) {
        DocumentEntry entry = (DocumentEntry) entries.get(md5);
        if (entry == null) {
            entry = new DocumentEntry(key, md5);
            entries.put(md5, entry);
        }
        return entry;
    }

    public void save() {
        for (Iterator it = entries.values().iterator(); it.hasNext(); ) {
            DocumentEntry entry = (DocumentEntry) it.next();
            archive.writeEntry(FOLDER + entry.md5 + ".xml", tree.serialize(entry));
        }
    }

    public void close() {
        entries.clear();
    }

    /** Serializes the document's entries; the header is the element the document was opened with. */
    public static final class Tree {
        private final Element header;

        Tree(Element header) {
            this.header = header;
        }

        public Element getHeader() {
            return header;
        }

        /** The entry as an XML element: its key and digest as attributes, its source as text. */
        public String serialize(DocumentEntry entry) {
            Map attributes = new LinkedHashMap();
            attributes.put("key", entry.key);
            attributes.put("md5", entry.md5);
            Element element = new Element("entry", "");
            element.attributes = attributes;
            element.value = entry.source;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XmlSerializer xml = new XmlSerializer(out);
            element.writeXml(xml);
            xml.endDocument();
            try {
                return out.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
