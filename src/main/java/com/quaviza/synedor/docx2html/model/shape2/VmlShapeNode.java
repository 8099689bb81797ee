/*
 * A StyleMap node whose type is fixed to OoxmlConstants.VML_SHAPE when built.
 */
package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class VmlShapeNode extends StyleMap
{
    public VmlShapeNode()
    {
        type = OoxmlConstants.VML_SHAPE;
    }
}
