/*
 * Holds one picture's bytes or stream, or both, together with its POI picture type. getExtension
 * prefixes the type's extension with a dot, so an extension "png" becomes ".png", and returns null
 * when no type was given.
 */
package com.quaviza.synedor.convert;

import java.io.InputStream;

import org.apache.poi.hwpf.usermodel.PictureType;

public final class PictureData {

    // ====================================             字段定义                 ====================================
    public byte[] data;

    private PictureType format;

    public InputStream stream;
    // ====================================           成员函数定义               ====================================
    public PictureData(PictureType format, byte[] content, InputStream streamContent) {
        data = content;
        this.format = format;
        stream = streamContent;
    }

    /**
     * 获取文件的扩展名
     * @return String 返回扩展名
     */
	public final String getExtension() {
        if (format != null) {
            return "." + format.getExtension();
        } else {
            return null;
        }
    }

}
