/*
 * Resolves theme data from named children: getColor reads a named child of the clrScheme child,
 * and getLineStyle walks fmtScheme, then its lnStyleLst, then one entry of it. Each step returns
 * null when a child is missing, and each cast assumes the child has the expected subclass.
 */
package com.quaviza.model.props;

import com.quaviza.drawingml.StyleMap;

public final class ThemeElements extends StyleMap {
    
    public final FormatScheme getFormatScheme() {
        FormatScheme formatScheme = null;

        StyleMap fmtSchemeElement = getChild("fmtScheme");
        if(fmtSchemeElement!=null) {
            formatScheme = (FormatScheme)fmtSchemeElement;
        }

        return formatScheme;
    }
    
    public final StyleMap getColor(String type) {
        StyleMap color = null;
        
        ColorScheme colorScheme = null;
        StyleMap clrSchemeElement = getChild("clrScheme");
        if(clrSchemeElement!=null) {
            colorScheme = (ColorScheme)clrSchemeElement;
        }
        
        if(colorScheme!=null) {
            // The type is used directly as a child name, for example a color class passed down
            // from StyleSheet.getColor.
            return colorScheme.getChild(type);
        }
        
        return color;
    }
    
    public final FillStyle getLineStyle(int level) {
        /*
         * Looks up the entry of the format scheme's lnStyleLst at the given
         * 1-based level.
         */
        
        FillStyle lineStyle = null;
        
        FormatScheme fmtScheme = getFormatScheme();
        if(fmtScheme!=null) {
            
            StyleMap lineStyleListElement = fmtScheme.getChild("lnStyleLst");
            LineStyleList lineStyleList = null;
            if(lineStyleListElement!=null) {
                lineStyleList = (LineStyleList)lineStyleListElement;
            }
            
            if(lineStyleList!=null) {
                // Converts the level to a 0-based index: level 1 reads child 0, level 3 reads
                // child 2.
                StyleMap lineStyleElement = lineStyleList.getChildAt(level-1);

                if(lineStyleElement!=null) {
                    lineStyle = (FillStyle)lineStyleElement;
                }
            }
        }
        
        return lineStyle;
    }
}
