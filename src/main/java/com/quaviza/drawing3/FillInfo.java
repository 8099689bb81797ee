package com.quaviza.drawing3;

import android.graphics.Shader;

/**
 * How a picture fill is tiled (a:tile): the tile's scale, its offset in pixels and how the tiles
 * repeat along each axis. The defaults tile the picture at its own size from the top-left corner.
 */
public final class FillInfo {
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public Shader.TileMode tileModeX = Shader.TileMode.REPEAT;
    public Shader.TileMode tileModeY = Shader.TileMode.REPEAT;
}
