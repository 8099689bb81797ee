/*
 * Adapts a table hit tester to the element interface, forwarding hit testing, text collection,
 * selection and edit calls to it, and returning a neutral default (false, null, 0 or the
 * superclass result) when no tester is wrapped. Most edits that the tester accepts lazily create
 * the inherited change tracker and mark it changed, and applyStyle exports tables only once that
 * tracker reports changes. Hit tests first resolve a cell position through the tester and then ask
 * that cell's renderer. They are skipped once the element is deleted or the block's layout is
 * done.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;

import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.PictureLayout;
import com.quaviza.synedor.layout2.TableCell;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.edit.history.ChangeTracker;
import com.quaviza.drawing3.Cursor;

import java.util.ArrayList;

public final class ProxyNode
	extends ElementBase
{
	private TableHitTester wrapped = null;
	
	
	public ProxyNode(com.quaviza.synedor.layout2.Block b,TableHitTester t)
	{
		super();
		wrapped = t;
		context = b;
	}
	
	
	@Override
	public final boolean handleTouch(LayoutPosition o,float x,float y,PageLayout2 l,boolean a,int pageIndex)
	{
			TableHitTester w = wrapped;
			if (w != null) return w.hitTest(o,x,y,l,a,pageIndex);
			return false;
	}
		
	
	@Override
	public final void collectSpans(LayoutPosition t,LayoutPosition s,ArrayList h,int index)
	{
			TableHitTester l = wrapped;
			if (l != null)
			{
				l.collectText(t,s,h,index,null);
			}
	}
	
	
	@Override
	public final void appendText(LayoutPosition t,LayoutPosition w,ArrayList h,int index,StringBuilder b)
	{
			TableHitTester l = wrapped;
			if (l != null) l.collectText(t,w,h,index,b);
	}
	
	
	@Override
	public final Boolean queryFlag(LayoutPosition p,PageLayout2 d)
	{
			TableHitTester l = wrapped;
			if (l != null)
				return l.checkCell(p,d);
			return null;
	}
	
	
	@Override
	public final void insertString(TaskQueue q,String s,TextStyle x,LayoutPosition e,boolean f)
	{
			TableHitTester r = wrapped;
			if (r != null)
			{
				// The tracker is marked only when a tester is present; with none, the insert is
				// dropped without any record.
				r.applyAction(q,s,x,e,f);
				if (state == null) state = new ChangeTracker();
				state.markChanged();
			}
	}
	
	
	@Override
	public final void attachElement(TaskQueue t,LayoutPosition h,Cursor d)
	{
			TableHitTester r = wrapped;
			if (r == null) return;
			TableCell s = r.cellAt(h);
			if (s != null)
			{
				s.getRenderer().applyRevision(t,h,d);
				// After the cell renderer applies the revision, the cursor shifts by the
				// position's offsets; for example, offsetX 12 and offsetY 30 move it by (12, 30).
				d.moveBy(new PointF(h.offsetX,h.offsetY));
			}
			// The change is recorded even when no cell sits at the position, as long as a tester
			// exists.
			if (state == null) state = new ChangeTracker();
			state.markChanged();
	}
	
	
	@Override
	public final void detachElement(TaskQueue s,Cursor c,LayoutPosition y)
	{
			TableHitTester t = wrapped;
			if (t == null) return;
			TableCell z = t.cellAt(y);
			if (z != null)
			{
				z.getRenderer().applyRevisionAt(s,c,y);
				c.moveBy(new PointF(y.offsetX,y.offsetY));
			}
			if (state == null) state = new ChangeTracker();
			state.markChanged();
	}
	
	
	@Override
	public final void bindElement(Cursor c,LayoutPosition y)
	{
			TableHitTester e = wrapped;
			if (e == null) return;
			TableCell t = e.cellAt(y);
			if (t != null)
			{
				t.getRenderer().removeRevision(c,y);
				// The cursor moves to the cell's column and row origin for this paragraph, with
				// the row increased by the picture scale; column 40, row 100 and scale 2 give a
				// move of (40, 102).
				float a = t.getColumnXOf(y.paragraphIndex,true);
				float b = t.getRowYOf(y.paragraphIndex,true);
				int h = y.paragraphIndex;
				
				com.quaviza.synedor.layout2.PictureLayout bx = (com.quaviza.synedor.layout2.PictureLayout) t.pageStates.get(h);
				float s = 0;
				// With no picture layout at this paragraph index, the scale term stays 0.
				if (bx != null) s = bx.scale;
				c.moveBy(new PointF(a,b+s));
			}
	}
	
	
	@Override
	public final HitResult hitTest(PointF p,PageLayout2 l,int s)
	{
			HitResult j = null;
			// Returns null unless a tester exists, the element is not deleted, the block exists
			// and its layout is not done.
			if ((wrapped != null) && (!isDeleted()) && (context != null) && (!context.isLayoutDone()))
			{
				TableHitTester t = wrapped;
				LayoutPosition h = new LayoutPosition();
				// A null point reaches the tester as (-1, -1); the fresh position h receives the
				// cell the tester finds.
				float x = -1;
				float y = -1;
				if (p != null)
				{
					x = p.x;
					y = p.y;
				}
				t.hitTest(h,x,y,l,false,s);
				TableCell r = t.cellAt(h);
				if (r != null)
				{
					// The renderer gets the original point, which may still be null.
					j = r.getRenderer().hitTest(p,l,s,h);
				}
			}
			return j;
	}
	
	
	@Override
	public final boolean canDelete(TaskQueue w,LayoutPosition q)
	{
			TableHitTester e = wrapped;
			if (e == null) return false;
			// Only an accepted delete marks the tracker, so a refused delete leaves later export
			// unaffected.
			boolean u = e.canApply(w,q);
			if (u)
			{
				if (state == null) state = new ChangeTracker();
				state.markChanged();
			}
			return u;
		
	}
	
	
	@Override
	public final Block createView(TaskQueue t,LayoutPosition q)
	{
			TableHitTester r = wrapped;
			if (r == null) return null;
			// A null table resolution means no view; otherwise the wrapped block itself is
			// returned rather than a new view.
			if (r.resolveTable(t,q) == null) return null;
			else
			{
				if (state == null) state = new ChangeTracker();
				state.markChanged();
				return context;
			}
	}
	
	
	@Override
	public final void applyStyle(ExportWriter t,int a)
	{
			TableHitTester e = wrapped;
			// Export runs only after at least one tracked change, passing an empty string and the
			// tracker's deleted flag.
			if ((e != null) && (state != null) && (state.hasChanges()))
				e.exportTables(t,a,"",state.isDeleted());
	}
	
	
	@Override
	public final int indexAt(int index,LayoutPosition t)
	{
			TableHitTester e = wrapped;
			if (e != null) return e.getSpan(index,t);
			return 0;
	}
	
		
	
	@Override
	public final int computeOffset(LayoutPosition k)
	{
			TableHitTester e = wrapped;
			if (e != null) return e.countItems(k);
			return 0;
	}


	
	public final void invalidateLayout(LayoutPosition b)
	{
		TableHitTester tl = wrapped;
		if (tl != null)
		{
			tl.toggleCell(b);
		}
	}
	
	
	@Override
	public final int getIndexOf(LayoutPosition q)
	{
			TableHitTester e = wrapped;
			if (e != null) return e.indexOfCell(q);
			// Without a tester the superclass index is used, whereas the other queries fall back
			// to fixed defaults.
			return super.getIndexOf(q);
	}
	
	
	@Override
	public final boolean applyEdit(LayoutPosition q,boolean t)
	{
			TableHitTester e = wrapped;
			if (e != null) return e.setSelected(q,t);
			else return false;
	}
	
	
	@Override
	public final boolean isSelectable(LayoutPosition f)
	{
			TableHitTester e = wrapped;
			if (e != null) return e.isActiveRow(f);
			return false;
	}
	
	
	@Override
	public final boolean canWrap(LayoutPosition f)
	{
			TableHitTester e = wrapped;
			if (e != null) return e.isVisibleCell(f);
			return false;
	}


	
	@Override
	public final boolean isReplaceable(TaskQueue c,ElementBase b,LayoutPosition a)
	{
		TableHitTester b0 = wrapped;
		if (b0 != null) return b0.isSelectedAt(c,a);
		return false;
	}
	
	
	@Override
	public final void updateLayout(TaskQueue c,LayoutPosition a,LayoutPosition s,LayoutPosition r,TextStyle l)
	{
		TableHitTester b = wrapped;
		if (b != null)
		{
			// Only an edit the tester reports as applied marks the tracker.
			if (b.applyEdit(c,a,s,r,l))
			{
				if (state == null) state = new ChangeTracker();
				state.markChanged();
			}
		}
	}


	
	@Override
	public final boolean canSplit(LayoutPosition t,LayoutPosition g,TextStyle xc)
	{
		 
			TableHitTester e = wrapped;
			if (e != null) return e.handleRange(t,g,xc);
			return super.canSplit(t,g,xc);
	}
	
	
	@Override
	public final boolean isEditable() {
		// Reports editable whether or not a tester is wrapped.
		return true;
	}

}
