package com.quaviza.synedor.b.writer;

import com.quaviza.synedor.convert.DocxContext;

/**
 * The writer of /word/comments.xml, the comments part of the package. The exporter numbers the pictures
 * of this part in its own relationships file, word/_rels/comments.xml.rels.
 */
public final class CommentPart extends PartWriter {

    public CommentPart(final DocxContext ctx) {
        super(ctx, "comments.xml");
    }
}
