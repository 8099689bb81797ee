/*
 * Renders a PageLayout2 page as one whole bitmap or as a grid of tiles, and keeps two results: a
 * preview that draw paints and a full result that toBitmap copies. requestDraw decides whether a
 * render is needed, queues it on a PageRenderer and sets status to 1. prepareTiles renders (flag
 * true for the full result, false for the preview) and keeps a preview only while status is still
 * 1. clear and clearFullGrid recycle the two results. Result swaps happen under this object's
 * monitor, while rendering runs outside it.
 */
package com.quaviza.synedor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.synedor.layout2.PageLayout2;

import java.util.ArrayList;
import java.util.Iterator;

public final class PageRenderer2
{
    /**
     * Becomes 1 when requestDraw queues a preview render, and returns to 0 through clear or reset.
     * A preview that arrives while it is 0 is thrown away.
     */
    private int status;
    private Bitmap previewBitmap;
    /**
     * Set by markDirty. It forces the next non-forced requestDraw to queue even when the preview
     * size matches, and that call then clears it.
     */
    private boolean dirty;
    private PageLayout2 source;
    private TileGrid previewGrid;
    /**
     * Chooses tile grids or single bitmaps for both the preview and the full result.
     */
    private boolean tiled;
    private boolean useTileCache;
    private RenderLock lock;
    private boolean reserved;
    private Bitmap fullBitmap;
    private RenderLock fallbackLock;
    private TileGrid fullGrid;
    private boolean paused;

    public PageRenderer2(PageLayout2 source)
    {
        status = 0;
        previewBitmap = null;
        dirty = false;
        this.source = null;
        previewGrid = null;
        tiled = true;
        useTileCache = false;
        lock = null;
        reserved = false;
        fullBitmap = null;
        fallbackLock = null;
        fullGrid = null;
        paused = false;
        this.source = source;
    }
    
    public final void setPaused(boolean flag)
    {
        paused = flag;
    }

    /**
     * i and j are the page size in pixels, k and l the tile size, and flag selects the full result
     * (true) or the preview (false). Returns whether the new result was kept.
     */
    public final boolean prepareTiles(int i, int j, int k, int l, boolean flag)
    {
        if(source == null)
        {
            return false;
        }
        boolean flag1;
        if(!tiled)
        {
            // Rendering happens before the lock is taken, so draw and toBitmap are not blocked
            // meanwhile.
            Bitmap bitmap = source.renderPage(i, j, null);
            synchronized(this)
            {
                // The old result of the same kind is recycled before it is replaced.
                if(flag && fullBitmap != null)
                {
                    fullBitmap.recycle();
                    fullBitmap = null;
                }
                else
                if(!flag && previewBitmap != null)
                {
                    previewBitmap.recycle();
                    previewBitmap = null;
                }
                if(flag)
                    fullBitmap = bitmap;
                else
                if(status == 1)
                    previewBitmap = bitmap;
                else
                {
                    // A preview that finishes after clear or reset is recycled rather than kept,
                    // so stale content does not reappear.
                    if(bitmap != null)
                        bitmap.recycle();
                    bitmap = null;
                }
                flag1 = bitmap != null;
            }
            return flag1;
        }
        TileGrid tilegrid = new TileGrid(this);
        tilegrid.width = i;
        tilegrid.height = j;
        tilegrid.tileWidth = k;
        tilegrid.tileHeight = l;
        tilegrid.rows = new ArrayList();
        // Worked example: i = 1000 and k = 256 give ceil(3.9) = 4 columns, and the clamp below
        // makes the last column span 768..1000.
        int i1 = (int)Math.ceil((float)i / (float)k);
        int j1 = (int)Math.ceil((float)j / (float)l);
        // Each list added to rows holds the tiles of one column (k1), from top to bottom.
        for(int k1 = 0; k1 < i1; k1++)
        {
            ArrayList arraylist = new ArrayList();
            for(int l1 = 0; l1 < j1; l1++)
            {
                int i2 = k1 * k;
                int j2 = l1 * l;
                int k2 = (k1 + 1) * k;
                // Clamps the last column and row to the page edge so no tile reaches past the
                // page.
                if(k2 > i)
                    k2 = i;
                int l2 = (l1 + 1) * l;
                if(l2 > j)
                    l2 = j;
                Rect rect = new Rect(i2, j2, k2, l2);
                Tile tile = new Tile(i, j, k1, l1, rect);
                arraylist.add(tile);
                source.renderPage(i, j, tile);
            }
            tilegrid.rows.add(arraylist);
        }
        // Same swap and discard rules as the whole-bitmap path above, applied to grids.
        synchronized(this)
        {
            if(flag && fullGrid != null)
            {
                recycleTiles(fullGrid.rows);
                fullGrid = null;
            }
            else
            if(!flag && previewGrid != null)
            {
                recycleTiles(previewGrid.rows);
                previewGrid = null;
            }
            if(flag)
                fullGrid = tilegrid;
            else
            if(status == 1)
                previewGrid = tilegrid;
            else
            {
                recycleTiles(tilegrid.rows);
                tilegrid = null;
            }
            flag1 = tilegrid != null;
        }
        return flag1;
    }

    /**
     * Recycles each tile bitmap, then empties the inner and outer lists so nothing can be drawn
     * from the grid again.
     */
    private static void recycleTiles(ArrayList arraylist)
    {
        for(int i = 0; i < arraylist.size(); i++)
        {
            ArrayList arraylist1 = (ArrayList)arraylist.get(i);
            for(int j = 0; j < arraylist1.size(); j++)
            {
                Tile tile = (Tile)arraylist1.get(j);
                if(tile.bitmap != null)
                    tile.bitmap.recycle();
            }

            arraylist1.clear();
        }

        arraylist.clear();
    }

    /**
     * Drops only the preview and resets status. A preview render still in flight is then
     * discarded, and the next requestDraw queues a new one. The full result is untouched.
     */
    public final void clear()
    {
        synchronized(this)
        {
            if(!tiled)
            {
                if(previewBitmap != null)
                {
                    previewBitmap.recycle();
                    previewBitmap = null;
                }
            } else
            if(previewGrid != null)
            {
                recycleTiles(previewGrid.rows);
                previewGrid = null;
            }
            status = 0;
        }
    }

    /**
     * Releases only the full result. status and the preview are left as they are.
     */
    public final void clearFullGrid()
    {
        synchronized(this)
        {
            if(!tiled)
            {
                if(fullBitmap != null)
                {
                    fullBitmap.recycle();
                    fullBitmap = null;
                }
            } else
            if(fullGrid != null)
            {
                recycleTiles(fullGrid.rows);
                fullGrid = null;
            }
        }
    }

    public final void markDirty()
    {
        dirty = true;
    }

    public final boolean isReady()
    {
        return status == 1;
    }


    /**
     * Skips finished renderers. A forced call always queues a full render (last argument true) and
     * leaves status alone. Otherwise a preview is queued only when none exists, its size differs,
     * or dirty is set; for example, an 800x1000 preview and a 1600x2000 request queue a new
     * render.
     */
    public final synchronized void requestDraw(PageRenderer pageRenderer, int width, int height, int slot, int mode, int contentType, boolean force)
    {
        if(pageRenderer.isFinished) 
            return;

        // A preview is already pending or held, so only a forced request gets through.
        if(status == 1 && !force)
            return;

        if(!tiled)
        {
            if(force)
            {
                pageRenderer.queuePage(contentType, width, height, slot, mode, true);
                return;
            }
            if(previewBitmap == null || previewBitmap.getWidth() != width || previewBitmap.getHeight() != height || dirty)
            {
                pageRenderer.queuePage(contentType, width, height, slot, mode, false);
                status = 1;
                if(dirty)
                    dirty = false;
            }
        } else
        if(force)
        {
            pageRenderer.queuePage(contentType, width, height, slot, mode, true);
        } else
        {
            if(previewGrid == null || previewGrid.width != width || previewGrid.height != height || dirty)
            {
                pageRenderer.queuePage(contentType, width, height, slot, mode, false);
                status = 1;
                if(dirty)
                    dirty = false;
            }
        }
    }

    /**
     * Changes only status and keeps the bitmaps. A preview render still pending is discarded when
     * it arrives.
     */
    public final synchronized void reset()
    {
        status = 0;
    }

    /**
     * scaleX and scaleY are target sizes in canvas units, not factors: a grid 1000 pixels wide
     * drawn with scaleX 500 scales by 0.5. The scale stays applied to the canvas after return, so
     * callers should save and restore around this call.
     */
    public final synchronized void draw(Canvas canvas, float scaleX, float scaleY, RectF cellRect)
    {
        try
        {
            if(tiled)
            {
                if(previewGrid == null || previewGrid.rows == null)
                {
                    return;
                }
                float f = scaleX / (float)previewGrid.width;
                float f1 = scaleY / (float)previewGrid.height;
                canvas.scale(f, f1);
                // map the visible area back into tile coordinates
                RectF rectf = new RectF(cellRect);
                // Maps cellRect back into page pixels by the inverse scale. With a factor of 0.5,
                // a left edge of 100 becomes 200, and only tiles that intersect the result are
                // drawn.
                Matrix matrix = new Matrix();
                matrix.setScale(1.0F / f, 1.0F / f1);
                matrix.mapRect(rectf);
                Rect rect = new Rect((int)rectf.left, (int)rectf.top, (int)Math.floor(rectf.right), (int)Math.floor(rectf.bottom));
                for(int i = 0; i < previewGrid.rows.size(); i++)
                {
                    for(Iterator iterator = ((ArrayList)previewGrid.rows.get(i)).iterator(); iterator.hasNext();)
                    {
                        Tile tile = (Tile)iterator.next();
                        if(tile.bitmap != null && Rect.intersects(tile.rect, rect))
                            canvas.drawBitmap(tile.bitmap, null, tile.rect, null);
                    }

                }

            } else
            if(previewBitmap != null)
            {
                canvas.scale(scaleX / (float)previewBitmap.getWidth(), scaleY / (float)previewBitmap.getHeight());
                try
                {
                    canvas.drawBitmap(previewBitmap, 0.0F, 0.0F, null);
                }
                catch(Throwable throwable)
                {
                    throwable.printStackTrace();
                }
            }
        }
        catch(Throwable throwable1)
        {
            throwable1.printStackTrace();
        }
    }


    /**
     * Returns a new ARGB_8888 bitmap owned by the caller, or null when there is no full result. If
     * drawing fails part-way, the partly drawn bitmap is still returned.
     */
    public final synchronized Bitmap toBitmap()
    {
        Bitmap bitmap = null;
        try
        {
            Canvas canvas = new Canvas();
            if(tiled)
            {
                if(fullGrid == null || fullGrid.rows == null)
                {
                    return null;
                }
                bitmap = Bitmap.createBitmap(fullGrid.width, fullGrid.height, android.graphics.Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                // -1 is 0xFFFFFFFF, opaque white, so areas with no tile bitmap come out white.
                canvas.drawColor(-1);
                for(int i = 0; i < fullGrid.rows.size(); i++)
                {
                    for(Iterator iterator = ((ArrayList)fullGrid.rows.get(i)).iterator(); iterator.hasNext();)
                    {
                        Tile tile = (Tile)iterator.next();
                        if(tile.bitmap != null)
                            canvas.drawBitmap(tile.bitmap, null, tile.rect, null);
                    }

                }
            } else
            {
                if(fullBitmap == null)
                {
                    return null;
                }
                bitmap = Bitmap.createBitmap(fullBitmap.getWidth(), fullBitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                canvas.drawColor(-1);
                try
                {
                    canvas.drawBitmap(fullBitmap, 0.0F, 0.0F, null);
                }
                catch(Throwable throwable)
                {
                    throwable.printStackTrace();
                }
            }
        }
        catch(Throwable throwable1)
        {
            throwable1.printStackTrace();
        }
        return bitmap;
    }
    
}
