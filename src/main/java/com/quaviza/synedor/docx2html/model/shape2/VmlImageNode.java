package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Type is fixed to OoxmlConstants.TYPE_PICT_ELEMENT when the node is built.
 */
public final class VmlImageNode extends StyleMap
{
    public VmlImageNode()
    {
        type = OoxmlConstants.TYPE_PICT_ELEMENT;
    }
}
