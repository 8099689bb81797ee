package com.quaviza.synedor.b.writer;

import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.convert.DocxContext;

import java.util.ArrayList;

/**
 * Writes a footer part (/word/footerN.xml):
 * the paragraphs and tables of one footer, collected by section and slot while the document is
 * written. The exporter files the part's pictures in its own relationships.
 */
public final class FooterPart extends PartWriter {

    /**
     * With a null partFileName the part is the footer the exporter registered last.
     */
    public FooterPart(final DocxContext ctx, final String partFileName) {
        super(ctx, partFileName != null ? partFileName : "footer" + ctx.source.getFooterCount() + ".xml");
    }

    public final void writeContent(final ArrayList items) throws ErrorUtil {
        this.writeStory("w:ftr", items);
    }
}
