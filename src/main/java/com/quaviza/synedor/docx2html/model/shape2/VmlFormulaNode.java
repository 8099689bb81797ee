/*
 * Typed OoxmlConstants.TYPE_TEXTBOX_CONTENT when built, the inner type getInnerTextboxShape looks
 * for.
 */
package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class VmlFormulaNode extends StyleMap
{
    public VmlFormulaNode()
    {
        type = OoxmlConstants.TYPE_TEXTBOX_CONTENT;
    }
}
