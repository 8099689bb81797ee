package com.quaviza.xml.drawing;

import com.quaviza.model.Element;

import java.util.LinkedHashMap;

/**
 * The a:blip of a picture drawing, seen as the place its image part is named: the relationship id
 * in r:embed.
 */
public final class ImageDataElement {
    private final Element blip;

    public ImageDataElement(Element blip) {
        this.blip = blip;
    }

    public final void setRelationId(String relId) {
        if (blip.attributes == null) {
            blip.attributes = new LinkedHashMap();
        }
        blip.attributes.put("r:embed", relId);
    }
}
