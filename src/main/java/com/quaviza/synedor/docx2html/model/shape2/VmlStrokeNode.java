/*
 * A StyleMap node whose type is fixed to OoxmlConstants.VML_STROKE when built.
 */
package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class VmlStrokeNode extends StyleMap
{
    public VmlStrokeNode()
    {
        type = OoxmlConstants.VML_STROKE;
    }
}
