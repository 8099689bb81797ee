/*
 * A PictureBase pairing an anchor run with one on/off flag; renderType stays -1, so needsRender
 * ignores it.
 */
package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.CharacterRunRange;

public final class BooleanPicture extends PictureBase {
    public boolean enabled = false;

    public BooleanPicture(CharacterRunRange anchorShape, boolean enabled) {
        this.hostShape = anchorShape;
        this.enabled = enabled;
    }

}
