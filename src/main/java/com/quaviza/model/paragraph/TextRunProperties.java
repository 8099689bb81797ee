/*
 * Holds public text run fields; startNumber starts at 1, indent at 0, names null.
 */
package com.quaviza.model.paragraph;

import com.quaviza.drawingml.StyleMap;

public final class TextRunProperties extends StyleMap {
    
    
    public String fontFace=null;
    public String name=null;
    public String fontFamily=null;
    public int indent=0;
    public int startNumber=1;
    
}
