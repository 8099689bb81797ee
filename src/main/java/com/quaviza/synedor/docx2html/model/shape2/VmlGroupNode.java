package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Type is fixed to OoxmlConstants.VML_GROUP when the node is built.
 */
public final class VmlGroupNode extends StyleMap
{
    public VmlGroupNode()
    {
        type = OoxmlConstants.VML_GROUP;
    }
}
