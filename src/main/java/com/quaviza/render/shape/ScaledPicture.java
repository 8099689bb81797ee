/*
 * A PictureBase for a document picture with caption and size; the constructor always marks it
 * scaled and sets renderType 1, so a context holding it needs rendering. GroupPicture wraps it and
 * takes its anchor.
 */
package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.DocumentPicture;
import org.apache.poi.hwpf.c.CharacterRunRange;

public final class ScaledPicture extends PictureBase {
    public DocumentPicture source = null;
    public String caption = null;
    public boolean scaled = false;
    public float width = 0f;
    public float height = 0f;

    public ScaledPicture(CharacterRunRange anchorShape, DocumentPicture source, String caption, float width, float height) {
        this.hostShape = anchorShape;
        this.source = source;
        this.caption = caption;
        this.width = width;
        this.height = height;
        scaled = true;
        renderType = 1;
    }

}
