/*
 * Styling step that LayoutBlock.renderTo can hand text properties to; setCurrent records a style,
 * and apply passes non-null properties on to the layout state's XML writer.
 */
package com.quaviza.synedor.layout;

import com.quaviza.layout.LayoutState;

import java.util.ArrayList;
import java.util.List;

public final class StyleApplier {
    private List items;
    private TextStyle current;

    public StyleApplier() {
        this.items = new ArrayList();
        this.current = null;
    }

    public final void setCurrent(TextStyle textStyle) {
        this.current = textStyle;
    }

    public final void apply(com.quaviza.xml.serializer.TextStyle textProperties, LayoutState layoutState) {
        // Null properties leave the layout state untouched.
        if (textProperties != null) {
            TextStyle currentStyle = this.current;
            layoutState.writeXml(textProperties);
        }
    }
}
