package com.quaviza.synedor.b.writer;

import com.quaviza.synedor.convert.DocxContext;

/**
 * The writer of /word/endnotes.xml, the endnotes part of the package. The exporter numbers the pictures
 * of this part in its own relationships file, word/_rels/endnotes.xml.rels.
 */
public final class EndnotePart extends PartWriter {

    public EndnotePart(final DocxContext ctx) {
        super(ctx, "endnotes.xml");
    }
}
