/*
 * Carries one queued picture write: the bytes, picture type, name and target size that
 * WriterThread passes to ImageConverter.saveImage, plus the PictureRenderer that receives the
 * saved path.
 */
package com.quaviza.synedor;

import com.quaviza.synedor.layout2.PictureRenderer;

import org.apache.poi.hwpf.usermodel.PictureType;

public final class ImageTask
{

    private ImageWriter owner;
    public PictureRenderer target;
    public byte data[];
    public PictureType settings;
    public String imageName;
    public float width;
    public float height;

    public ImageTask(ImageWriter owner)
    {
        this.owner = owner;
    }
}
