package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Type is fixed to OoxmlConstants.TYPE_DRAWING_ELEMENT when the node is built.
 */
public final class VmlGroupNode extends StyleMap
{
    public VmlGroupNode()
    {
        type = OoxmlConstants.TYPE_DRAWING_ELEMENT;
    }
}
