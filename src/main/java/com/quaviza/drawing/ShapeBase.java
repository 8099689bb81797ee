/*
 * Extends ParagraphProperties with font, colour, run-property and shape-part getters, each of
 * which returns null here. Callers must handle null from every getter, and a subclass can override
 * any of them to supply a value.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.paragraph.ParagraphProperties;

public class ShapeBase extends ParagraphProperties {

    public String getLatinFont() {
        return null;
    }

    public String getEastAsiaFont() {
        return null;
    }

    public String getComplexFont() {
        return null;
    }

    public String getSymbolFont() {
        return null;
    }

    public String getHighlightColor() {
        return null;
    }

    public String getShadingFill() {
        return null;
    }

    /**
     * Run properties are null by default as well, so text formatting read through this base yields
     * nothing.
     */
    public  RunProperties getRunProperties(){
        return null;
    }

    public StyleMap getSpPr() {
        return null;
    }
    public StyleMap getLn() {
        return null;
    }
    public StyleMap getEffectRef() {
        return null;
    }
    public StyleMap getStyleRef() {
        return null;
    }
    public StyleMap getBodyPr() {
        return null;

    }
    public StyleMap getTxBody() {
        return null;
    }
    public StyleMap getLstStyle() {
        return null;
    }
    public StyleMap getParagraph() {
        return null;
    }
}
