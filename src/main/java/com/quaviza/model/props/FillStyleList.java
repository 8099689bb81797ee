/*
 * Returns the child StyleMap at a given index, or null where getChildAt returns null.
 */
package com.quaviza.model.props;

import com.quaviza.drawingml.StyleMap;

public final class FillStyleList extends StyleMap {
    
    public final StyleMap getStyleAt(int index) {
        StyleMap fillStyle = null;
        
        StyleMap container = getChildAt(index);
        if(container!=null) {
            fillStyle = container;
        }
        
        return fillStyle;
    }
    
}
