/*
 * Holds an image to be written out: the shape it belongs to, its bytes or stream, its format and
 * its file name, the same kinds of inputs that ImageConverter.saveImage and saveStream accept.
 * renderType 1 makes needsRender count it, and getShape returns the held shape.
 */
package com.quaviza.render.shape;

import java.io.InputStream;

import org.apache.poi.hwpf.usermodel.PictureType;
import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.model.shape.DrawingShape;

/**
 * 处理图片流
 */
public final class StreamPicture extends PictureBase {
    // 渲染时用到的信息
    public org.apache.poi.hwpf.model.shape.DrawingShape                                              shape       = null;
    public byte[]       imageBytes  = null;
    public InputStream  imageStream = null;
    public PictureType format  = null;
    public String                                                              fileName    = null;
    /**
     * altName, width and height are not set by the constructor, so they keep null and 0 until a
     * caller assigns them.
     */
    public String                                                              altName    = null;
    public float                                                               width       = 0f;
    public float                                                               height      = 0f;

    public StreamPicture(CharacterRunRange anchorShape, org.apache.poi.hwpf.model.shape.DrawingShape shape, byte[] imageBytes, PictureType format, String fileName, InputStream imageStream) {
        this.hostShape = anchorShape;
        this.shape = shape;
        this.imageBytes = imageBytes;
        // The stream is stored as given, so its read position is shared with whoever created it.
        this.imageStream = imageStream;
        this.format = format;
        this.fileName = fileName;
        renderType = 1;
    }

    @Override
    public final DrawingShape getShape() {
        return this.shape;
    }

}
