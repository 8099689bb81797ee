package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Type is fixed to OoxmlConstants.TYPE_VML_GROUP when the node is built.
 */
public final class VmlConnectorNode extends StyleMap 
{
    public VmlConnectorNode()
    {
        type = OoxmlConstants.TYPE_VML_GROUP;
    }
}
