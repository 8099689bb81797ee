package com.quaviza.model.props;

import com.quaviza.drawingml.StyleMap;

/**
 * ThemeElements casts each lnStyleLst entry to this type, so line styles use getFill too.
 */
public final class FillStyle extends StyleMap {
    
    /**
     * Returns the first fill child found, checked in the order noFill,
     * solidFill, gradFill, pattFill, or <code>null</code> if there is none.
     */
    public final StyleMap getFill() {
        StyleMap fill = null;
        
        // Order matters: when several fill children exist, noFill wins over the others.
        StyleMap noFill = getChild("noFill");
        if(noFill!=null) {
            return noFill;
        }
        
        StyleMap solidFill = getChild("solidFill");
        if(solidFill!=null) {
            return solidFill;
        }
        
        StyleMap gradFill = getChild("gradFill");
        if(gradFill!=null) {
            return gradFill;
        }
        
        StyleMap pattFill = getChild("pattFill");
        if(pattFill!=null) {
            return pattFill;
        }
        
        return fill;
    }
    
}
