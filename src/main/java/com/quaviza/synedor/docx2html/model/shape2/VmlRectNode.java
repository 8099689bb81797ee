package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Type is fixed to OoxmlConstants.VML_RECT when the node is built.
 */
public final class VmlRectNode extends StyleMap
{
    public VmlRectNode()
    {
        type = OoxmlConstants.VML_RECT;
    }
}
