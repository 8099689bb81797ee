package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Type is fixed to OoxmlConstants.TYPE_EMBEDDED_OBJECT when the node is built.
 */
public final class VmlLineNode extends StyleMap
{

    public VmlLineNode()
    {
        type = OoxmlConstants.TYPE_EMBEDDED_OBJECT;
    }

}
