package com.quaviza.synedor.b.writer;

import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.convert.DocxContext;

import java.util.ArrayList;

/**
 * Writes a header part (/word/headerN.xml):
 * the paragraphs and tables of one header, collected by section and slot while the document is
 * written. The exporter files the part's pictures in its own relationships.
 */
public final class HeaderPart extends PartWriter {

    /**
     * With a null partFileName the part is the header the exporter registered last.
     */
    public HeaderPart(final DocxContext ctx, final String partFileName) {
        super(ctx, partFileName != null ? partFileName : "header" + ctx.source.getHeaderCount() + ".xml");
    }

    public final void writeContent(final ArrayList items) throws ErrorUtil {
        this.writeStory("w:hdr", items);
    }
}
