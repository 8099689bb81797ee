package com.quaviza.synedor.b.writer;

import com.quaviza.synedor.convert.DocxContext;

/**
 * The writer of /word/footnotes.xml, the footnotes part of the package. The exporter numbers the pictures
 * of this part in its own relationships file, word/_rels/footnotes.xml.rels.
 */
public final class FootnotePart extends PartWriter {

    public FootnotePart(final DocxContext ctx) {
        super(ctx, "footnotes.xml");
    }
}
