package com.quaviza.synedor.docx2html.model.body;

import com.quaviza.drawingml.StyleMap;

/**
 * The w:body content, handed to the node factory in batches of blocks.
 */
public final class Document extends StyleMap {

}
