/*
 * A StyleMap node whose type is fixed to OoxmlConstants.VML_TEXTBOX when built.
 */
package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class VmlTextboxNode extends StyleMap
{
    public VmlTextboxNode()
    {
        type = OoxmlConstants.VML_TEXTBOX;
    }
}
