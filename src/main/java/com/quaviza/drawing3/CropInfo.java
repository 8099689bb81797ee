package com.quaviza.drawing3;

/**
 * The part of a picture cut away on each side (a:srcRect), as fractions of the picture's width or
 * height: left 0.1 drops the picture's left tenth. A negative value pads that side instead.
 */
public final class CropInfo {
    public float left = 0.0f;
    public float top = 0.0f;
    public float right = 0.0f;
    public float bottom = 0.0f;
}
