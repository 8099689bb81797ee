package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Type is fixed to OoxmlConstants.TYPE_VML_SHAPE when the node is built.
 */
public final class VmlRectNode extends StyleMap
{
    public VmlRectNode()
    {
        type = OoxmlConstants.TYPE_VML_SHAPE;
    }
}
