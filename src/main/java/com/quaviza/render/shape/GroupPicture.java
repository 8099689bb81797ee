/*
 * A PictureBase that wraps a ScaledPicture together with a grouped-picture layout holder, reusing
 * the wrapped picture's anchor; renderType 3 makes needsRender count it.
 */
package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.GroupedPictureHolder;

public final class GroupPicture extends PictureBase {
    // 渲染时用到的信息
    public ScaledPicture                                                                             picture     = null;
    private GroupedPictureHolder layout = null;

    public GroupPicture(ScaledPicture picture, GroupedPictureHolder layout) {
        // picture must not be null, since its anchor is read before anything is stored.
        this.hostShape = picture.hostShape;
        this.picture = picture;
        this.layout = layout;
        renderType = 3;
    }

}
