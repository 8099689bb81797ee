/*
 * Typed OoxmlConstants.TYPE_TEXTBOX when built, the type VmlShape.getInnerTextboxShape searches
 * among shape children.
 */
package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class VmlFillNode extends StyleMap
{
    public VmlFillNode()
    {
        type = OoxmlConstants.TYPE_TEXTBOX;
    }
}
