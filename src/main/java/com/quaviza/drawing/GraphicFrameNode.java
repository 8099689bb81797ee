package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class GraphicFrameNode extends StyleMap {

    public final GraphicData getGraphicData() {
        StyleMap graphic = getChild("graphic");
        return graphic != null ? (GraphicData) graphic : null;
    }

    public final boolean isHidden() {
        StyleMap nv = getChild("nvGraphicFramePr");
        if (nv != null) {
            StyleMap cNvPr = nv.getChild("cNvPr");
            if (cNvPr != null && cNvPr.getAttribute("hidden") != null) {
                return cNvPr.getAttribute("hidden").equals("1");
            }
        }
        return false;
    }
}
