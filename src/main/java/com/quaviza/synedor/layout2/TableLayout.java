/*
 * Lays out a table's rows page by page, keeps one BoxBounds record per layout key in pageRows, and
 * serves drawing, geometry queries, hit testing and XML output from those records. layout and
 * layoutInRect prime the shared layoutState, then layoutTableRows walks the rows from the entry's
 * start row, checks each row against measured runs on the page, and stores the finished entry
 * through storeRowInfo. drawSelf, getRowBounds, getBoundsOnPage and collectHits read the stored
 * entries, and onScrollEnd drops an entry and releases its rows so the key can be laid out again.
 * pageRows is guarded by lock, while the column stops in floats are guarded by the TabStopList
 * class monitor.
 */
package com.quaviza.synedor.layout2;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.layout.TableHitTester;
import com.quaviza.render.Canvas2;
import com.quaviza.xml.serializer.TextStyle;
import com.quaviza.layout.TextLine;
import com.quaviza.drawing3.Component;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.ElementStyle;
import com.quaviza.drawing3.HitCollector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TableLayout extends Cursor
{
  /**
   * Entry for the key currently being laid out; layoutTableRows sets it and storeRowInfo clears it
   * to null.
   */
  BoxBounds tableInfo;
  /**
   * Created lazily by getHelper.
   */
  private TableHitTester helper = null;
  public int firstRowIndex = 0;
  public int colCount = 0;
  public int rowCount = 0;
  /**
   * An ordered list of rows in this table.
   */
  public RenderState rows = new RenderState(this);
  /**
   * Column stops built once in computeWidth from the rows' grid points; read and written only
   * under the TabStopList class monitor.
   */
  private TabStopList floats = new TabStopList();
  private List pending = new ArrayList();
  /**
   * The style properties for this table.
   */
  public TableProperties tableStyle = null;
  private float tableWidth = 0.0F;
  public TableCell parentTable = null;
  public boolean autoWidth = false;
  /**
   * Maps a layout key to the BoxBounds laid out for it; every access in this class holds lock.
   */
  private SparseArray pageRows = new SparseArray();
  /**
   * Count of repeated header rows laid out so far; reset by onScrollEnd when a cleared entry
   * started inside the header rows.
   */
  public int headerRowsLaid = 0;
  /**
   * Running vertical offset just after the last repeated header row, used as the starting offset
   * on later pages.
   */
  private float headerHeight = 0.0F;
  private Object listener = null;
  /**
   * Starting y for a layout pass; a collision sets it to the obstacle's top so layoutInRect can
   * rerun from there.
   */
  private float startY = 0.0F;
  private final Object lock = new Object();
  private int pendingCount = 0;
  private boolean needsRelayout = false;
  public boolean debugBounds = false;
  public DocElement cellDecorator = null;
  /**
   * Reused across calls; layoutInRect and adjustPosition overwrite its location before each use.
   */
  private LayoutState layoutState = new LayoutState();
  private StructuredTag pageFilter = null;

  /**
   * Returned by getIncludedNames without copying, so all tables share this one array.
   */
  private static String[] tagNames = new String[] { "tblPr", "tblGrid" };

  /**
   * Monitor that guards pageRows; outside callers can hold it to read the map returned by
   * getRowMap consistently.
   */
  public final Object getLock()
  {
    return this.lock;
  }

  /**
   * Not synchronized, so concurrent first calls may each build a helper.
   */
  public final TableHitTester getHelper()
  {
    if (this.helper == null)
      this.helper = new TableHitTester(this);
    return this.helper;
  }

  public final void setListener(Object l)
  {
    this.listener = l;
  }

  /**
   * Returns the cached width as soon as it is positive, so the stops and the cellWidth alignment
   * offset are worked out only until a positive width is found. Without a state, page or
   * tableStyle it returns the current cache unchanged. The page width comes from the section for
   * tables that canDrawFor accepts, otherwise from the state's bounds, otherwise from the
   * document's text offset for the column.
   */
  public final float computeWidth(LayoutState state)
  {
    if (Float.compare(this.tableWidth, 0.0F) > 0)
      return this.tableWidth;
    if (state == null)
      return this.tableWidth;
    PageLayout2 pg = state.getElement();
    if ((pg == null) || (this.tableStyle == null))
      return this.tableWidth;
    SectionProperties sp = pg.getDocument().findPageByPosition(getFlags());
    float pageWidth;
    if (canDrawFor(pg))
      pageWidth = sp.getPageWidth();
    else if (state.getBounds() != null)
      pageWidth = state.getBounds().width();
    else
      pageWidth = pg.getDocument().computeTextOffset(sp, DocxStyleUtils.getPartC(state.getPageIndex()), false);
    this.tableWidth = this.tableStyle.spanCount;
    // "pct" widths are given in fiftieths of a percent
    if (this.tableStyle.verticalAlign.equals("pct"))
      this.tableWidth = (this.tableWidth / 5000.0F * pageWidth);
    synchronized (TabStopList.class)
    {
      // The stops are built only while the list is empty; every row feeds its grid points into
      // infoList, and each point with a nonzero column adds a stop from the running sum to the sum
      // plus its position. Points at 100 and 150 give stops 0..100 and 100..250; column-0 points
      // are skipped.
      if (!this.floats.hasStops())
      {
        RenderState rows = this.rows;
        TabStopList floatList = this.floats;
        float y = 0.0F;

        ArrayList infoList = new ArrayList();
        Iterator it = rows.rows.iterator();
        while (it.hasNext()) {
          CellRow row = (CellRow)it.next();
          row.collectGridPoints(new GridPointCollector(rows, infoList));
        }

        it = infoList.iterator();
        while (it.hasNext()) {
          GridPoint ri = (GridPoint)it.next();
          if (ri.column != 0)
          {
            floatList.addStop(new TabStop(0, y, y + ri.position));
            y += ri.position;
          }
        }
      }
      // A width still at zero falls back to the total width of the stops.
      if (Float.compare(this.tableWidth, 0.0F) == 0)
        this.tableWidth = getFloats().getTotalWidth();
    }

    // cellWidth becomes the horizontal offset added to info.x in layoutTableRows: with page 600
    // and table 400, gridSpan 3 gives 100 and gridSpan 2 gives 200; other values leave it
    // unchanged.
    if (this.tableStyle.gridSpan == 3)
      this.tableStyle.cellWidth = ((pageWidth - this.tableWidth) / 2.0F);
    else if (this.tableStyle.gridSpan == 2)
    {
      this.tableStyle.cellWidth = (pageWidth - this.tableWidth);
    }

    return this.tableWidth;
  }

  public final void layoutRows(RowProperties rowProps, List pathLine, StructuredTag listener)
  {
    // Passes the arguments straight to rows.addRow; nothing is measured here.
    this.rows.addRow(rowProps, pathLine, listener);
  }

  public final TabStopList getFloats()
  {
    // Taken under the class monitor so the reference is read while no other thread is building
    // stops in computeWidth.
    synchronized (TabStopList.class)
    {
      return this.floats;
    }
  }

  /**
   * Replaces the stops and the cached total width with those of list; a null list leaves the
   * current stops untouched.
   */
  public final void copyFloats(TabStopList list)
  {
    synchronized (TabStopList.class)
    {
      TabStopList floatList = getFloats();
      if (list != null)
      {
        floatList.totalWidthCache = list.totalWidthCache;
        floatList.stops.clear();
        floatList.stops.addAll(list.stops);
      }
      return;
    }
  }

  @Override
  public final void drawSelf(Canvas2 canvas)
  {
    // Hidden tables draw nothing; so does a page whose key has no stored entry.
    if (this.hidden)
      return;
    PageLayout2 pg = (PageLayout2)canvas.target;
    synchronized (this.lock)
    {
      int ordinalIndex = pg.getPadding();
      if (this.pageRows.indexOfKey(ordinalIndex) < 0)
        return;

      canvas.save();
      try
      {
        // The stored entry supplies the page offset, size and the first and last row indices
        // (rowSpan and columnSpan) to draw.
        BoxBounds info = getRowInfo(pg, ordinalIndex);
        new StringBuilder("draw mCurRendPageIndex = ").append(ordinalIndex).append(", start = ").append(info.rowSpan).append(", end = ").append(info.columnSpan);

        float tx = info.x;
        float ty = info.y;
        // Row drawing happens in table-local coordinates, so the canvas is moved to the entry's
        // origin first.
        if ((tx != 0.0F) || (ty != 0.0F))
          canvas.translate(tx, ty);

        getBounds().draw(canvas);
        // Header rows are left out when the previous page's entry was marked hidden, matching the
        // layout pass that skipped the header offset.
        boolean omitHeader = (info.parent != null) && (info.parent.hidden);
        if (this.debugBounds)
          try
          {
            Paint p = new Paint();
            // Opaque black, as an Android colour int.
            p.setColor(-16777216);
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            RectF r = new RectF(0.0F, 0.0F, info.width + 0.0F, info.height + 0.0F);
            if (this.cellDecorator != null)
              this.cellDecorator.drawRect(canvas, r);
            canvas.drawRect(r, p);
          }
          catch (Throwable t)
          {
            t.printStackTrace();
          }
        RenderState rows = this.rows;
        int begin = info.rowSpan;
        int end = info.columnSpan;
        // Two passes over the same row range: the simple visitor first, then the full one, so the
        // second pass paints over the first.
        rows.visitRows(new SimpleDrawRowVisitor(this, info, omitHeader, canvas, pg), omitHeader, begin, end);
        rows.visitRows(new FullDrawRowVisitor(this, info, canvas, pg), omitHeader, begin, end);
      }
      catch (Exception ignored)
      {
      }
      // Outside the try, so the save above is matched even when drawing throws.
      canvas.restore();
    }
  }

  /**
   * Writes an absolute y into the stored entry for pg's key when verticalRelativeTo is set and
   * resolveOffset returns a value; otherwise nothing changes.
   */
  public final void setRowOffset(PageLayout2 pg, int rowIndexWithCol)
  {
    PositionInfo props = this.tableStyle.shadingProps;
    float rowHeight = getRowHeight(rowIndexWithCol, pg.isSelectable());
    // The default is written back into the shared shading properties, so later calls also see
    // "margin".
    if (TextUtils.isEmpty(props.horizontalAlign))
      props.horizontalAlign = "margin";
    Float absY = null;
    if (!TextUtils.isEmpty(props.verticalRelativeTo))
    {
      absY = PositionInfo.resolveOffset(pg, props.verticalRelativeTo, props.horizontalAlign, rowHeight, true, null);
    }

    if (absY != null)
      synchronized (this.lock)
      {
        BoxBounds info = (BoxBounds)this.pageRows.get(pg.getPadding());
        if (info != null)
        {
          info.y = absY.floatValue();
        }
      }
  }

  /**
   * Fills tableOffset with the table's position on pg, vertical part first and horizontal part
   * second, reading alignment and offsets from the table's shading properties.
   */
  public final void adjustPosition(PageLayout2 pg, PointF tableOffset, int rowIndexWithCol)
  {
    PositionInfo props = this.tableStyle.shadingProps;
    SectionProperties sp = pg.findSection(getFlags());
    this.layoutState.setLocation(pg, rowIndexWithCol, null);
    float measuredWidth = computeWidth(this.layoutState);

    if (TextUtils.isEmpty(props.horizontalAlign))
      props.horizontalAlign = "margin";

    // Falls back to the page's current section when none is found for this table's flags.
    if (sp == null)
      sp = pg.currentSection;
    if (TextUtils.isEmpty(props.verticalRelativeTo))
    {
      float topMargin = -sp.getMarginTop();

      String relativeTo = props.horizontalAlign;
      float offset = props.width;
      float interest = tableOffset.y;

      float pageTopMargin = -pg.currentSection.getMarginTop();

      float y;
      // "page" counts from above the top margin, "text" and "paragraph" from the incoming y, any
      // other non-margin value gives 0, and "margin" or empty uses the offset alone.
      if ((!TextUtils.isEmpty(relativeTo)) && (!relativeTo.equals("margin")))
      {
        if (relativeTo.equals("page"))
          y = pageTopMargin + offset;
        else if ((relativeTo.equals("text")) || (relativeTo.equals("paragraph")))
          y = interest + offset;
        else
          y = 0.0F;
      }
      else
        y = offset + 0.0F;
      // The result never goes above the section's top edge: with top margin 72, "page" and offset
      // 20 give y = -52, and max(-72, -52) keeps -52.
      tableOffset.y = Math.max(topMargin, y);
    }
    else
    {
      tableOffset.y = 0.0F;
    }

    if (TextUtils.isEmpty(props.verticalAlign))
      props.verticalAlign = "margin";
    // Without horizontalRelativeTo, "page" counts from left of the margin, "text" from the
    // incoming x, other non-margin values give 0, and "margin" or empty add the offset to the
    // document's leading indent for the column.
    if (TextUtils.isEmpty(props.horizontalRelativeTo))
    {
      String relativeTo = props.verticalAlign;
      float offset = props.height;
      float interest = tableOffset.x;
      int partWithCol = DocxStyleUtils.getPartC(rowIndexWithCol);

      if (sp == null)
        sp = pg.currentSection;
      float leftMargin = -sp.getMarginLeft();
      float leftBorderWidth = pg.getDocument().getLeadingIndent(sp, partWithCol);
      float x = 0.0F;
      if ((!TextUtils.isEmpty(relativeTo)) && (!relativeTo.equals("margin")))
      {
        if (relativeTo.equals("page"))
          x = leftMargin + offset;
        else if (relativeTo.equals("text"))
          x = interest + offset;
      }
      else
        x = leftBorderWidth + offset;
      tableOffset.x = x;
    }
    else
    {
      // Otherwise the document resolves the x position, with the measured width passed in.
      tableOffset.x = PositionInfo.resolveOffset(pg, props.horizontalRelativeTo, props.verticalAlign, measuredWidth, false, sp);
    }
  }

  public final boolean layout(PageLayout2 pg, RectF r, int rowIndexWithCol)
  {
    // Starts the table at offset 0 within r.
    return layoutInRect(pg, r, 0.0F, rowIndexWithCol);
  }

  /**
   * tableOffset is stored as layoutState.scale and used by layoutTableRows as the starting y. On
   * status 2 the key's entry is cleared, its rows are released, r.top moves to the collision's top
   * and the rows are laid out once more; the result is true only if that last pass placed every
   * row.
   */
  public final boolean layoutInRect(PageLayout2 pg, RectF r, float tableOffset, int rowIndexWithCol)
  {
    this.layoutState.setLocation(pg, rowIndexWithCol, r);
    this.layoutState.pageState = this.rows;
    this.layoutState.tabStops = this.floats;
    this.layoutState.scale = tableOffset;
    int status = layoutTableRows();
    if (status == 2)
    {
      onScrollEnd(pg, true, rowIndexWithCol);
      r.top = this.startY;
      status = layoutTableRows();
    }
    new StringBuilder("[layout status]status:").append(status).append(" page:").append(this.layoutState.getPageIndex()).append(" table:").append(this);
    return status == 0;
  }

  /**
   * Returns 0 when all rows were laid out, 2 when a collision requires laying out
   * the whole table again, and 1 otherwise.
   */
  private int layoutTableRows()
  {
    synchronized (this.lock)
    {
      // The pass starts at the offset given to layoutInRect.
      this.startY = this.layoutState.scale;
      // Copies, so narrowing r or inner does not alter the bounds held in layoutState.
      RectF r = new RectF(this.layoutState.getBounds());
      RectF inner = new RectF(r);

      LayoutResult status = LayoutResult.SUCCESS;
      try
      {
        PageLayout2 pg = this.layoutState.getElement();
        // Either the stored entry for this key or a fresh one that continues from where the
        // previous key stopped.
        BoxBounds info = getRowInfo(pg, this.layoutState.getPageIndex());
        info.width = computeWidth(this.layoutState);

        float measuredWidth = info.width;
        PageLayout2 statePage = this.layoutState.getElement();
        this.scale = 1.0F;
        // On selectable pages a table with a fixed width is scaled to the section's text width,
        // capped at 2: text width 480 and table 600 give 0.8, while table 200 would give 2.4 and
        // is capped to 2.
        if ((!this.autoWidth) && (statePage.isSelectable()) && (measuredWidth > 0.0F))
        {
          this.scale = statePage.currentSection.getTextWidth() / measuredWidth;
          this.scale = Math.min(this.scale, 2.0F);
        }
        boolean reflow = this.layoutState.getElement().isSelectable();
        if ((reflow) && (this.parentTable == null))
          r.bottom = (r.top + r.height() / this.scale);
        info.x = r.left;
        // Adds the alignment offset from computeWidth, but only for tables that canDrawFor
        // rejects, on pages that are not selectable.
        if ((!canDrawFor(pg)) && (this.tableStyle != null) && (!reflow))
        {
          info.x += this.tableStyle.cellWidth;
        }
        info.y = r.top;
        if (r.height() == -2147483648.0F)
        {
          info.rowSpan = 0;
          info.columnSpan = 0;
        }
        // A nested table's origin is clamped into the rectangle it was given.
        if (this.parentTable != null)
        {
          info.x = Math.max(r.left, info.x);
          info.x = Math.min(r.right, info.x);
          info.y = Math.max(r.top, info.y);
          info.y = Math.min(r.bottom, info.y);
        }
        this.tableInfo = info;
        this.layoutState.margins = this.tableInfo;
        pg = this.layoutState.getElement();
        // columnSpan serves as the index of the row being laid out and, once stored, as the last
        // row of the entry; it starts at the entry's first row, rowSpan.
        this.tableInfo.columnSpan = this.tableInfo.rowSpan;

        new StringBuilder("[layout status]layoutTable pageId:").append(pg.getPageIndex()).append(" table:").append(this).append(" start row:").append(this.tableInfo.rowSpan);

        // Running vertical offset within the table; it starts below the repeated header rows when
        // the previous page was not marked hidden and the start row comes after the header rows.
        float headerCellVDiff = 0.0F;
        if ((!this.tableInfo.hidden) && (this.tableInfo.rowSpan >= this.headerRowsLaid))
          headerCellVDiff = this.headerHeight;
        // Tables that canDrawFor accepts measure the available height from the starting offset,
        // others from the entry's y.
        float availableHeight = r.bottom - (canDrawFor(this.layoutState.getElement()) ? this.layoutState.scale : this.tableInfo.y);

        inner.bottom = (r.top + availableHeight);
        // Only the first row laid out may move the table below an obstacle; the flag is cleared
        // after the first successful row.
        this.layoutState.setAllowed(true);
        while ((this.tableInfo.columnSpan < this.rows.getRowCount()) && (!pg.isReadOnly()))
        {
          CellRow tableRow = this.rows.getRow(this.tableInfo.columnSpan);
          tableRow.visibleOnAllPages = this.tableInfo.hidden;
          status = tableRow.layoutRow(this.layoutState, headerCellVDiff, availableHeight);

          new StringBuilder("layoutTable tableRow.layout row:").append(tableRow.rowIndex).append(" header:").append(tableRow.isHeaderRepeated()).append(" rowLayoutStatus:").append(status).append("top:").append(headerCellVDiff).append(" bottom:").append(availableHeight);

          // A page that turns read-only stops the pass without storing the entry.
          if (pg.isReadOnly())
            return 1;
          // On pages that are not selectable, each placed row is checked for collisions: its
          // rectangle spans the table width and the vertical extent given by getLeft and getWidth,
          // and measureRuns returns the text lines found within it.
          if (((status == LayoutResult.SUCCESS) || (status == LayoutResult.INCOMPLETE)) && (!pg.isSelectable()))
          {
            float x = this.tableInfo.x;
            float x2 = this.tableInfo.width + x;
            float y = this.tableInfo.y + tableRow.getLeft(this.layoutState);
            float y2 = tableRow.getWidth(this.layoutState) + y;
            int type = 3;
            if ((canDrawFor(this.layoutState.getElement())) && (this.tableStyle.visible))
              type = 2;
            RectF bounds = new RectF(x, y, x2, y2);

            HitCollector hc = new HitCollector(bounds, 0.0F, type, false);
            Segment topline = null;
            Segment topMostSegment = null;

            TextLine[] lines = this.layoutState.getElement().measureRuns(hc, this.listener);
            x = this.tableInfo.x;
            x2 = this.tableInfo.width + x;

            if ((lines != null) && (lines.length > 0))
            {
              // The first line spanning the table's full width counts as the row's line; the first
              // line overall is kept as a fallback.
              for (TextLine line : lines)
              {
                if ((line.left <= x) && (x2 <= line.right))
                {
                  topline = (Segment)line;
                  break;
                }
              }
              topMostSegment = (Segment)lines[0];
            }
            // A full-width line at or above the row's top fails the row if it begins below the
            // usable bottom, or if it overruns that bottom while the first-row flag is set and the
            // page is not full.
            if ((topline != null) && (Float.compare(topline.top, this.tableInfo.y + headerCellVDiff) <= 0))
            {
              if ((topline.top >= inner.bottom) || (
                (topline.bottom > inner.bottom) && (this.layoutState.isAllowed()) && (!pg.isFull())))
              {
                tableRow.relayoutFrom(this.layoutState);
                status = LayoutResult.FAILED;
              }
            }
            else
            {
              // Otherwise an obstacle lies in the way: the row is taken off the page and the new
              // top comes from the full-width line, else the first line's spacing, else 0.
              tableRow.releasePage(pg, this.layoutState.getPageIndex());
              float y3;
              if (topline != null)
                y3 = topline.top;
              else if (topMostSegment != null)
                y3 = topMostSegment.spacing;
              else
                y3 = 0.0F;
              headerCellVDiff = Math.max(y3 - this.layoutState.getBounds().top, 0.0F);

              // Tables that canDrawFor accepts cannot shift row by row; the entry is stored and 2
              // tells layoutInRect to clear it and rerun the whole table from startY.
              if (canDrawFor(pg))
              {
                this.startY = y3;
                storeRowInfo(this.tableInfo, this.layoutState.getPageIndex());
                new StringBuilder("layoutTable tableRow.layout row:").append(tableRow.rowIndex).append(" collision relayout whole table...");

                return 2;
              }
              // The first row pushes the whole table down to the obstacle and restarts the offset
              // from there.
              if (this.layoutState.isAllowed())
              {
                this.tableInfo.y = y3;
                availableHeight = r.bottom - this.tableInfo.y;
                headerCellVDiff = 0.0F;
              }

              new StringBuilder("layoutTable tableRow.layout row:").append(tableRow.rowIndex).append(" collision relayout...");

              // The same row is retried at the new position, since columnSpan is not advanced.
              if (status == LayoutResult.SUCCESS)
                continue;
            }
            if (pg.getModel() == pg)
              pg.setEditable(true);
          }
          // getWidth supplies the row's height here, added to the running offset.
          headerCellVDiff += tableRow.getWidth(this.layoutState);
          if (status != LayoutResult.SUCCESS)
          {
            // Marking the entry hidden makes the next page skip the repeated-header offset and
            // leaves out header rows when drawing.
            if ((this.layoutState.isForced()) || (tableRow.isHeaderRepeated())) {
              this.layoutState.margins.hidden = true;
            }
            break;
          }
          if (tableRow.isHeaderRepeated())
          {
            this.headerRowsLaid += 1;
            this.headerHeight = headerCellVDiff;
          }
          this.layoutState.setAllowed(false);
          this.layoutState.clearForced(false);
          // Stops on the last row so columnSpan stays a valid row index.
          if (this.tableInfo.columnSpan == this.rows.getRowCount() - 1)
            break;
          this.tableInfo.columnSpan += 1;
        }
        // The entry's height is the total offset reached; selected records whether every row
        // fitted and is what isRowLaidOut reports.
        this.tableInfo.height = headerCellVDiff;
        this.tableInfo.selected = (status == LayoutResult.SUCCESS);
        storeRowInfo(this.tableInfo, this.layoutState.getPageIndex());
      }
      catch (Exception e)
      {
        // A failure is printed and the entry is not stored; the status of the last row laid out is
        // still returned.
        e.printStackTrace();
      }
      new StringBuilder("[layout status]rowLayoutStatus:").append(status).append(" page:").append(this.layoutState.getPageIndex());

      return status == LayoutResult.SUCCESS ? 0 : 1; }
  }

  /**
   * Returns 0 for a key with no entry; on fixed layouts the height of a top-level table is scaled.
   */
  public final float getRowHeight(int rowIndexWithCol, boolean fixed)
  {
    synchronized (this.lock)
    {
      BoxBounds info = (BoxBounds)this.pageRows.get(rowIndexWithCol);
      float height = info == null ? 0.0F : info.height;
      if ((fixed) && (this.parentTable == null))
        height *= this.scale;
      return height;
    }
  }

  /**
   * Returns usedHeight when the key has no entry; otherwise y plus height, with the height scaled
   * on selectable pages for top-level tables: y 100, height 200 and scale 0.8 give 260.
   */
  public final float getRowBottom(int rowIndexWithCol, float usedHeight)
  {
    synchronized (this.lock)
    {
      BoxBounds info = (BoxBounds)this.pageRows.get(rowIndexWithCol);
      if (info == null)
        return usedHeight;
      float height = info.height;
      float top = info.y;
      boolean reader = (this.layoutState.getElement() != null) && (this.layoutState.getElement().isSelectable());
      if ((reader) && (this.parentTable == null))
        height *= this.scale;
      return top + height;
    }
  }

  /**
   * True unless pg's index falls between the pages of the first and last stored keys and some
   * stored entry has a positive height. Keys 20000 through 30001 cover pages 2 and 3. The height
   * check covers every stored entry, not only this page's.
   */
  public final boolean hasNoHeight(PageLayout2 pg)
  {
    synchronized (this.lock)
    {
      if (this.pageRows.size() > 0)
      {
        int low = pg.getPageIndex();
        // keys are the page number times 10000 plus the column
        int firstKey = this.pageRows.keyAt(0);
        int firstPage = firstKey / 10000;
        int lastKey = this.pageRows.keyAt(this.pageRows.size() - 1);
        int topPage = lastKey / 10000;
        if ((firstPage <= low) && (topPage >= low))
        {
          for (int i = 0; i < this.pageRows.size(); i++)
          {
            BoxBounds bb = (BoxBounds)this.pageRows.valueAt(i);
            if ((bb != null) && (bb.height > 0.0F))
              return false;
          }
          return true;
        }
      }
      return true;
    }
  }

  /**
   * A key with no entry counts as laid out; otherwise the result is the entry's selected flag.
   */
  public final boolean isRowLaidOut(int rowIndexWithCol)
  {
    synchronized (this.lock)
    {
      BoxBounds info = (BoxBounds)this.pageRows.get(rowIndexWithCol);
      return info == null ? true : info.selected;
    }
  }

  /**
   * Unions the bounds of all entries whose keys fall in pg's key range, or returns null if none
   * do. SparseArray keeps keys in ascending order, which allows the early range test and the
   * break.
   */
  public final RectF getBoundsOnPage(PageLayout2 pg)
  {
    synchronized (this.lock)
    {
      RectF result = null;
      int low = pg.makeKey(0, 0);
      int high = pg.getPageEndKey();

      if (this.pageRows.size() > 0)
      {
        int firstKey = this.pageRows.keyAt(0);
        int lastKey = this.pageRows.keyAt(this.pageRows.size() - 1);
        if ((firstKey > high) || (lastKey < low))
          return null;
        for (int i = 0; i < this.pageRows.size(); i++)
        {
          int key = this.pageRows.keyAt(i);
          if ((key >= low) && (key <= high))
          {
            BoxBounds info = (BoxBounds)this.pageRows.get(key);
            if (info != null)
            {
              if (result != null)
                result.union(new RectF(info.x, info.y, info.x + info.width, info.y + info.height));
              else
                result = new RectF(info.x, info.y, info.x + info.width, info.y + info.height);
            }
          }
          else if (key > high) {
            break;
          }
        }
      }
      return result;
    }
  }

  /**
   * Returns a new rectangle in the entry's coordinates, or null when the key has no entry.
   */
  public final RectF getRowBounds(int rowIndexWithCol)
  {
    synchronized (this.lock)
    {
      BoxBounds info = (BoxBounds)this.pageRows.get(rowIndexWithCol);
      if (info != null)
        return new RectF(info.x, info.y, info.x + info.width, info.y + info.height);

      return null;
    }
  }

  /**
   * getRowInfo with a null page only reads, so a missing entry adds 0 rather than creating one;
   * nested tables add the parent's column x.
   */
  public final float getRowX(int rowIndexWithCol)
  {
    float x = 0.0F;
    BoxBounds info = getRowInfo(null, rowIndexWithCol);
    if (info != null)
      x += info.x;
    if (this.parentTable != null)
      x += this.parentTable.getColumnX(rowIndexWithCol);
    return x;
  }

  /**
   * Same as getRowX for the vertical axis, adding the parent's row y for nested tables.
   */
  public final float getRowY(int rowIndexWithCol)
  {
    float y = 0.0F;
    BoxBounds info = getRowInfo(null, rowIndexWithCol);
    if (info != null)
      y += info.y;
    if (this.parentTable != null)
      y += this.parentTable.getRowY(rowIndexWithCol);
    return y;
  }

  public final boolean isRowMissing(int rowIndexWithCol)
  {
    synchronized (this.lock)
    {
      if (this.pageRows == null)
        return true;

      return this.pageRows.indexOfKey(rowIndexWithCol) == 0;
    }
  }

  /**
   * Drops the entry for the key and releases each of its rows, first through last, from that page
   * so the key can be laid out afresh. If the entry began inside the repeated header rows, the
   * header counters are reset and the entry under key -10000 is cleared as well.
   */
  @Override
  public final void onScrollEnd(Component comp, boolean clearLayers, int rowIndexWithCol)
  {
    new StringBuilder("clearLayout page:").append(comp.getPageIndex()).append(" removeCellFromLayers:").append(clearLayers).append(" pageIdWithCol:").append(rowIndexWithCol);

    super.onScrollEnd(comp, clearLayers, rowIndexWithCol);
    synchronized (this.lock)
    {
      if (this.pageRows != null)
      {
        BoxBounds info = (BoxBounds)this.pageRows.get(rowIndexWithCol);
        if (info == null)
          return;
        this.pageRows.delete(rowIndexWithCol);
        for (int i = info.rowSpan; (i <= info.columnSpan) && (i < this.rows.getRowCount()); i++)
        {
          this.rows.getRow(i).releasePage((PageLayout2)comp, rowIndexWithCol);
        }
        if (info.rowSpan < this.headerRowsLaid)
        {
          this.headerRowsLaid = 0;
          this.headerHeight = 0.0F;
          onScrollEnd(comp, clearLayers, -10000);
        }
      }
    }
  }

  /**
   * The first entry stored for a key wins and a null info is never stored; tableInfo is cleared
   * either way, ending the current pass's entry.
   */
  private void storeRowInfo(BoxBounds info, int rowIndexWithCol)
  {
    synchronized (this.lock)
    {
      if ((this.pageRows.get(rowIndexWithCol) == null) && 
        (info != null))
      {
        this.pageRows.put(rowIndexWithCol, info);
        new StringBuilder("XX setTableOverPageInfo mCurRendPageIndex = ").append(rowIndexWithCol).append(", start = ").append(info.rowSpan).append(", end = ").append(info.columnSpan);
      }

      this.tableInfo = null;
    }
  }

  /**
   * Returns the stored entry for the key. When none exists and pg is given, a new entry is built
   * but not stored. For the page's first key it continues from the last stored entry if that lies
   * in the previous page's key range; for other positive keys from the entry at key - 1. The new
   * entry starts at the previous end row, so a row that did not fit there (end 7 gives start 7) is
   * laid out again, and it inherits the hidden flag.
   */
  public final BoxBounds getRowInfo(PageLayout2 pg, int rowIndexWithCol)
  {
    synchronized (this.lock)
    {
      BoxBounds result = (BoxBounds)this.pageRows.get(rowIndexWithCol);
      if ((result == null) && (pg != null))
      {
        result = new BoxBounds();

        int pageNumber = pg.getPageIndex();
        int startIndexWithCol = pg.makeKey(0, 0);

        BoxBounds lastBounds = null;
        if (rowIndexWithCol == startIndexWithCol)
        {
          // continue from the last entry stored for the previous page
          if ((pageNumber > 0) && (this.pageRows.size() > 0))
          {
            int lastKey = this.pageRows.keyAt(this.pageRows.size() - 1);
            int prevPageIndexWithCol = pg.computeKey(pageNumber - 1);
            if ((lastKey >= (pageNumber - 1) * 10000) && (lastKey <= prevPageIndexWithCol))
              lastBounds = (BoxBounds)this.pageRows.get(lastKey);
          }
        }
        else if (rowIndexWithCol > 0)
          lastBounds = (BoxBounds)this.pageRows.get(rowIndexWithCol - 1);

        if (lastBounds != null)
        {
          result.parent = lastBounds;
          result.rowSpan = lastBounds.columnSpan;
          result.hidden = lastBounds.hidden;
          result.columnSpan = result.rowSpan;
        }
      }

      return result;
    }
  }

  /**
   * Chooses a conditional appearance from the cell's row and column, fills it from the whole-table
   * borders, merges in the row's borders and applies the result to the cell. Cells already laid
   * out are skipped.
   */
  protected final void applyStyle(TableCell cell, RowProperties rp)
  {
    if (cell.layoutDone)
    {
      return;
    }
    int rowNum = cell.getRowIndex();
    int columnNum = cell.startIndex;

    Appearance app = null;
    if ((this.tableStyle != null) && (this.tableStyle.cellPaint != null))
    {
      // With fillSet, row 0 takes topRightDiagonal and the alternating rows are counted from row
      // 1: with autoFit, row 1 gives (1 - 1) % 2 = 0 and takes topEdge, while row 2 takes
      // insideVertical.
      if ((this.tableStyle.fillSet) && (rowNum == 0))
      {
        app = this.tableStyle.cellPaint.topRightDiagonal;
      }
      else
      {
        int offset = this.tableStyle.fillSet ? 1 : 0;

        if (this.tableStyle.autoFit)
        {
          if ((rowNum - offset) % 2 == 0)
            app = this.tableStyle.cellPaint.topEdge;
          else
            app = this.tableStyle.cellPaint.insideVertical;
        }

        // The last row takes bottomEdge first, then column 0 takes topLeftDiagonal; only other
        // cells reach the column rules below.
        if ((this.tableStyle.fitText) && (rowNum == this.rowCount - 1))
        {
          if (app != null)
            app.merge(this.tableStyle.cellPaint.bottomEdge);
          else
            app = this.tableStyle.cellPaint.bottomEdge;
        }
        else if ((this.tableStyle.wrapText) && (columnNum == 0))
        {
          if (app != null)
            app.merge(this.tableStyle.cellPaint.topLeftDiagonal);
          else
            app = this.tableStyle.cellPaint.topLeftDiagonal;
        }
        else
        {
          offset = this.tableStyle.wrapText ? 1 : 0;
          // With hasLayout this assignment replaces any appearance chosen by the row rule; columns
          // alternate from column 1 when wrapText is set, else from column 0.
          if (this.tableStyle.hasLayout)
          {
            if ((columnNum - offset) % 2 == 0)
              app = this.tableStyle.cellPaint.leftEdge;
            else
              app = this.tableStyle.cellPaint.rightEdge;
          }
          if ((this.tableStyle.noWrap) && (columnNum == this.colCount - 1))
          {
            if (app != null)
              app.merge(this.tableStyle.cellPaint.insideHorizontal);
            else
              app = this.tableStyle.cellPaint.insideHorizontal;
          }
        }
      }
    }
    ElementStyle borderSet = null;
    if (app != null)
    {
      borderSet = app.outline;
      // The cell's shading comes from the chosen appearance only.
      cell.shading = app.shading;
    }
    // Appearance sides left unset by the conditional style are filled from the whole-table borders,
    // and the row's own borders are merged in last.
    if ((this.tableStyle != null) && (this.tableStyle.cellPaint != null))
    {
      if (borderSet != null)
      {
        ElementStyle tsBS = this.tableStyle.cellPaint.fill;
        if (tsBS != null)
        {
          if (borderSet.topStyle == null)
            borderSet.topStyle = tsBS.topStyle;
          if (borderSet.leftStyle == null)
            borderSet.leftStyle = tsBS.leftStyle;
          if (borderSet.bottomStyle == null)
            borderSet.bottomStyle = tsBS.bottomStyle;
          if (borderSet.rightStyle == null)
            borderSet.rightStyle = tsBS.rightStyle;
          if (borderSet.fillStyle == null)
            borderSet.fillStyle = tsBS.fillStyle;
          if (borderSet.strokeStyle == null)
            borderSet.strokeStyle = tsBS.strokeStyle;
          if (borderSet.textStyle == null)
            borderSet.textStyle = tsBS.textStyle;
          if (borderSet.outerStyle == null)
            borderSet.outerStyle = tsBS.outerStyle;
          if (borderSet.innerStyle == null)
            borderSet.innerStyle = tsBS.innerStyle;
          if (borderSet.element == null)
            borderSet.element = tsBS.element;
        }
      }
      else {
        // With no conditional appearance the whole-table border set is used directly.
        borderSet = this.tableStyle.cellPaint.fill;
      }
    }
    if (rp.border != null)
    {
      if (borderSet != null)
      {
        // The row's borders are merged into a copy, so the table's shared border sets stay as
        // they are for the other rows.
        ElementStyle merged = new ElementStyle();
        merged.mergeFrom(borderSet);
        merged.mergeFrom(rp.border);
        borderSet = merged;
      }
      else
        borderSet = rp.border;
    }
    // The set passed here may be null when neither the table style nor the row has borders.
    cell.layoutBorders(borderSet);
  }

  /**
   * True only for a top-level table with a style and shading properties on a page that is not
   * selectable; a null page falls back to the page in layoutState.
   */
  @Override
  public final boolean canDrawFor(Component pg)
  {
    if ((pg == null) && (this.layoutState != null))
      pg = this.layoutState.getElement();
    if (((pg != null) && (pg.isSelectable())) || (this.tableStyle == null) || (this.tableStyle.shadingProps == null) || (this.parentTable != null))
    {
      return false;
    }
    return true;
  }

  /**
   * For tables that canDrawFor accepts, adds a Segment covering the table's bounds on the page,
   * widened by the shading margins, to the list when hc's vertical band overlaps it. The band
   * overlaps when it starts inside, ends inside, or encloses it: bounds 100 to 300 with margins 10
   * give 90 to 310, so a band 50 to 95 is caught by its bottom.
   */
  @Override
  public final void drawOverlay(Component pg, Object collisionList, HitCollector hc)
  {
    ArrayList l = (ArrayList)collisionList;
    boolean isFloat = canDrawFor(pg);
    if ((isFloat) && (hc != null))
    {
      float length = hc.top;
      RectF bounds = getBoundsOnPage((PageLayout2)pg);
      if (bounds != null)
      {
        PositionInfo shp = this.tableStyle.shadingProps;
        float top = bounds.top - shp.rightMargin;
        float bottom = bounds.bottom + shp.bottomMargin;
        if (((length >= top) && (length < bottom)) || ((hc.bottom > top) && (hc.bottom <= bottom)) || ((length <= top) && (hc.bottom > bottom)))
        {
          Segment pr = new Segment(bounds.left - shp.leftMargin, bounds.right + shp.topMargin, hc.top);

          pr.bottom = bottom;
          l.add(pr);
        }
      }
    }
  }

  /**
   * Asks every cell in the entry's rows to hit-test the point. On selectable pages the found
   * rectangles are scaled about the table origin: origin x 50, scale 0.5 and left 150 give 50 +
   * 100 * 0.5 = 100.
   */
  public final boolean collectHits(ArrayList result, int rowIndexWithCol, float xInTable, float yInTable, boolean includeAllHits)
  {
    boolean hit = false;
    BoxBounds info = getRowInfo(null, rowIndexWithCol);
    if (info != null)
    {
      int row = info.rowSpan;
      int end = info.columnSpan;
      while ((row <= end) && (row < this.rows.getRowCount()))
      {
        CellRow tr = this.rows.getRow(row);
        for (TableCell cell : (Iterable<TableCell>)tr)
          hit |= cell.hitTest(result, rowIndexWithCol, xInTable, yInTable, includeAllHits);
        row++;
      }
    }

    boolean reader = (this.layoutState.getElement() != null) && (this.layoutState.getElement().isSelectable());
    if ((hit) && (reader) && (result.size() > 0))
    {
      Matrix transform = new Matrix();
      transform.setTranslate(-getRowX(rowIndexWithCol), -getRowY(rowIndexWithCol));
      transform.postScale(this.scale, this.scale);
      transform.postTranslate(getRowX(rowIndexWithCol), getRowY(rowIndexWithCol));
      for (int i = 0; i < result.size(); i++)
        transform.mapRect((RectF)result.get(i));
    }
    return hit;
  }

  /**
   * Returns the map itself, not a copy; callers should hold getLock while reading it.
   */
  public final SparseArray getRowMap()
  {
    return this.pageRows;
  }

  /**
   * Writes a "tbl" element holding the inherited content, then one "tr" per row with the row's
   * data and each cell's XML; a table with no rows still writes an empty "tbl".
   */
  public final void writeTable(TextStyle ts)
  {
    ts.startElement("", "tbl", "");
    super.writeContent(ts);
    if (this.rows.getRowCount() > 0)
    {
      Iterator rowIt = this.rows.iterator();
      while (rowIt.hasNext())
      {
        CellRow tableRow = (CellRow)rowIt.next();
        ts.startElement("", "tr", "");
        if (tableRow.data != null)
          tableRow.data.writeContent(ts);
        for (TableCell tableCell : (List<TableCell>)tableRow.cells)
        {
          tableCell.writeXml(ts);
        }

        ts.endElement();
      }
    }
    ts.endElement();
  }

  @Override
  public final void writeXml(TextStyle ts)
  {
    // A null writer produces no output.
    if (ts == null)
      return;
    writeTable(ts);
  }

  @Override
  public final String[] getIncludedNames()
  {
    return tagNames;
  }

  @Override
  public final DocElement resolveFill(Component pg)
  {
    return null;
  }
}
