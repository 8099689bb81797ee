package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.ae;

public final class GroupPicture extends PictureBase {
    // 渲染时用到的信息
    public ScaledPicture                                                                             picture     = null;
    private ae layout = null;

    /**
     * The host is taken from the wrapped picture, so picture must not be null. renderType 3 counts
     * for needsRender.
     */
    public GroupPicture(ScaledPicture picture, ae layout) {
        this.hostShape = picture.hostShape;
        this.picture = picture;
        this.layout = layout;
        renderType = 3;
    }

}
