/*
 * Single-method callback that receives an int tag and a Bitmap.
 */
package com.quaviza.synedor;

import android.graphics.Bitmap;

public interface TileCallback 
{
    public void onTileReady(int tag, Bitmap bitmap) ;
}
