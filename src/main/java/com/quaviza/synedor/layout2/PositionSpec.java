/*
 * Holds the placement and wrap settings of a floating drawing and, as a Renderable, reports where
 * text must avoid it. paint takes a list of segments as g and a line's vertical extent as metrics.
 * When the line overlaps the drawing's padded box, it appends a Segment for the blocked span.
 * invalidate clears only anchorIndex.
 */
package com.quaviza.synedor.layout2;

import android.graphics.RectF;

import com.quaviza.drawing3.HitCollector;
import com.quaviza.drawing3.Renderable;

import java.util.ArrayList;

public final class PositionSpec implements Renderable {
  public Integer anchorIndex = null;
  public Object target = null;
  public BlockElement drawing = null;
  public long serial = 0;
  public boolean dirty = false;
  public String horizontalAlignment = null;
  public String verticalAlignment = null;
  public float leftMargin;
  public float rightMargin;
  public float topPadding;
  public float bottomPadding;
  public String horizontalRelativeTo = "column";
  public String verticalRelativeTo = "paragraph";
  public boolean wrapText = true;
  
  public int wrapType = 0;
  
  public int wrapSide = 0;
  
  public float spacing = 0;
  public float extraSpacing = 0;
  
  @Override
  public void paint(Object g, HitCollector metrics, RectF box) {
    // Without line metrics no segment is added.
    if (metrics == null) {
      return;
    }
    ArrayList segments = ((ArrayList)g);
    float previousBottom = metrics.top;
    
    Object target = this.target;
    // For a drawing in a table cell, the caller's box is moved in place into cell-relative
    // coordinates.
    if (target instanceof TableCell) {
    	TableCell cell = (TableCell) target;
    	box.offset(-cell.getAbsoluteX(), -cell.getAbsoluteY());
    }

    float boxTop = box.top - topPadding;
    float boxBottom = box.bottom + bottomPadding;
    
    // line overlaps the object's box
    if (((previousBottom >= boxTop) && (previousBottom < boxBottom)) ||
        ((metrics.bottom > boxTop) && (metrics.bottom <= boxBottom)) ||
        ((previousBottom <= boxTop) && (metrics.bottom > boxBottom))) {
      // Overlap covers a line top inside the box, a line bottom inside it, or a line spanning it.
      // Example: box 100–200 with padding 10 becomes 90–210, and a line at 80–95 matches the
      // second case.
      Segment s;
      // wrapType 4 without side wrapping blocks the whole line width; otherwise the span is the
      // box widened by the left and right margins.
      if ((wrapType == 4) && !metrics.sideWrap) {
        s = new Segment(-Float.MAX_VALUE, Float.MAX_VALUE, metrics.top);
      } else {
        s = new Segment(box.left - leftMargin,
            box.right + rightMargin, metrics.top);
      }
      s.bottom = boxBottom;
      segments.add(s);
    }
  }
  
  @Override
  public boolean isVisible() {
    int wt = wrapType;
    return wt > 0;
  }

  @Override
  public Object getContent() {
    return drawing;
  }

  @Override
  public void setContent(Object drawing) {
    // Content that is not a BlockElement is ignored and the previous drawing is kept.
    if (drawing instanceof BlockElement) {
      this.drawing = (BlockElement)drawing;
    }
  }

  @Override
  public float getScale() {
    return spacing;
  }

@Override
public void invalidate() {
	anchorIndex = null;
}  
}
