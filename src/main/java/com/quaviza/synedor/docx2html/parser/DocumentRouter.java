/*
 * Groups compatibility settings and passes every other finished child to the NamedElementHandler
 * base behaviour. Each finished child whose element name matches COMPAT_SETTING, ignoring case, is
 * appended to one shared map stored under COMPAT_SETTINGS on this node. That map is created when
 * the first such setting ends.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

public final class DocumentRouter extends NamedElementHandler {
    public DocumentRouter(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildEnd(String paramString1, String localName, String paramString2) {
        // A child that produced no node is dropped here without reaching the base class, so it is
        // neither grouped nor stored.
        StyleMap styleMap = this.child.getNode();
        if (styleMap != null) {
            if (localName.equalsIgnoreCase(OoxmlConstants.COMPAT_SETTING)) {
                StyleMap fallback = this.node.getChild(OoxmlConstants.COMPAT_SETTINGS);
                if (fallback != null) {
                    fallback.addChild(styleMap);
                } else {
                    fallback = new StyleMap();
                    fallback.addChild(styleMap);
                    this.node.putChild(OoxmlConstants.COMPAT_SETTINGS, fallback);
                }
                return;
            }
            super.onChildEnd(paramString1, localName, paramString2);
        }
    }
}
