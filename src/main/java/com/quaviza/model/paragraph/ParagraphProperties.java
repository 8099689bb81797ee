/*
 * Looks up bullet and default run settings among a paragraph's StyleMap children by name. The
 * bullet getter returns the first child present among four names, while the color and font getters
 * both go through the defRPr child, cast to RunProperties, and return null when it is absent.
 */
package com.quaviza.model.paragraph;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.RunProperties;

public class ParagraphProperties extends StyleMap {
    
    /**
     * Returns the first bullet child found, checked in the order buNone,
     * buChar, buAutoNum, buBlip, or <code>null</code> if there is none.
     */
    public final StyleMap getBullet() {
        StyleMap bullet = null;
        
        // Order decides the result: if several bullet children exist, buNone wins.
        StyleMap buNone = getChild("buNone");
        if(buNone!=null) {
            return buNone;
        }
        
        StyleMap buChar = getChild("buChar");
        if(buChar!=null) {
            return buChar;
        }
        
        StyleMap buAutoNum = getChild("buAutoNum");
        if(buAutoNum!=null) {
            return buAutoNum;
        }
        
        StyleMap buBlip = getChild("buBlip");
        if(buBlip!=null) {
            return buBlip;
        }
        
        return bullet;
    }
    
    /**
     * Returns the solid fill of defRPr, or null if there is no defRPr.
     */
    public final StyleMap getBulletColor() {
        StyleMap fill = null;
        
        RunProperties defRPr = getRunProperties();
        if(defRPr!=null) {
          fill = defRPr.getSolidFill();   
        }
        
        return fill;
    }
    
    public final String getFontName() {
        String fontName = null;
        
        RunProperties defRPr = getRunProperties();
        if(defRPr!=null) {
            fontName = defRPr.getFontFamily();
        }
        
        return fontName;
    }
    
    private RunProperties getRunProperties() {
        RunProperties runProperties = null;
        
        StyleMap defRPrElement = getChild("defRPr");
        if(defRPrElement!=null) {
            // The cast throws ClassCastException if the defRPr child is another StyleMap type.
            runProperties = (RunProperties)defRPrElement;
        }
        
        return runProperties;
    }
    
}
