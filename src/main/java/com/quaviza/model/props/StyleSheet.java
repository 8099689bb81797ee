/*
 * Gives access to a theme's elements: getThemeElements casts the themeElements child, and getColor
 * and getLineStyle delegate to it, returning null when that child is absent.
 */
package com.quaviza.model.props;

import com.quaviza.drawingml.StyleMap;

public final class StyleSheet extends StyleMap {
    
    public final ThemeElements getThemeElements() {
        ThemeElements themeElements = null; 
        
        StyleMap themeElementsStyleElement = getChild("themeElements");
        if(themeElementsStyleElement!=null) {
            // Throws ClassCastException if themeElements holds some other StyleMap type.
            themeElements = (ThemeElements)themeElementsStyleElement;
        }
        
        return themeElements;
    }
    
    public final StyleMap getColor(String colorClass) {
        StyleMap color = null;
        
        ThemeElements themeElements = getThemeElements();
        if(themeElements!=null) {
            
            return themeElements.getColor(colorClass);
        }
        
        return color;
    }
    
    /**
     * The level is passed on unchanged, so ThemeElements sees the same 1-based value.
     */
    public final FillStyle getLineStyle(int level) {
        
        FillStyle lineStyle = null;
        
        ThemeElements themeElements = getThemeElements();
        if(themeElements!=null) {
            
            return themeElements.getLineStyle(level);
        }
        
        return lineStyle;
    }
}
