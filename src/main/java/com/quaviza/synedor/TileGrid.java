/*
 * Result of one tiled render in PageRenderer2: the page size, the tile size, and rows, a list of
 * Tile lists that prepareTiles fills column by column.
 */
package com.quaviza.synedor;

import java.util.ArrayList;

public final class TileGrid
{

    private PageRenderer2 owner;
    public int width;
    public int height;
    public int tileWidth;
    public int tileHeight;
    public ArrayList rows;

    public TileGrid(PageRenderer2 owner)
    {
        this.owner = owner;
    }
}
