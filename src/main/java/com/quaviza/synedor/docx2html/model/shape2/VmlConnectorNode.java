package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Type is fixed to OoxmlConstants.VML_CONNECTOR when the node is built.
 */
public final class VmlConnectorNode extends StyleMap 
{
    public VmlConnectorNode()
    {
        type = OoxmlConstants.VML_CONNECTOR;
    }
}
