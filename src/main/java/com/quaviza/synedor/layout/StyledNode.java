/*
 * Exposes a table hit tester as a layout block, forwarding touch, text, selection and edit calls
 * to it and returning false, null, 0 or the superclass result when no tester is wrapped. It
 * measures as zero width and ignores attach calls. Edits lazily create an element-state revision
 * and mark it changed. createView hands back the table element given at construction rather than
 * building a view.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;

import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.TableElement;
import com.quaviza.drawing3.Cursor;

import java.util.ArrayList;

public final class StyledNode
	extends LayoutBlock
{
	private TableHitTester wrapped = null;
	private TableElement info = null;
	
	
	public StyledNode(TableHitTester t,TableElement j)
	{
		super();
		wrapped = t;
		info = j;
	}
	
	@Override
	public final float getMeasuredWidth()
	{
		// Reports zero width regardless of the table's contents.
		return 0;
	}
	
	
	
	@Override
	public final void attachElement(TaskQueue b,LayoutPosition l,Cursor c)
	{
		
	}
	
	
	
	@Override
	public final boolean handleTouch(LayoutPosition o,float x,float y,PageLayout2 l,boolean a,int pageIndex)
	{
			TableHitTester w = wrapped;
			if (w != null) return w.hitTest(o,x,y,l,a,pageIndex);
			return false;
	}
		
	
	@Override
	public final void collectSpans(LayoutPosition t,LayoutPosition s,ArrayList h,int index,PointF x)
	{
			TableHitTester l = wrapped;
			if (l != null) l.collectText(t,s,h,index,null);
	}
	
	
	@Override
	public final void collectText(LayoutPosition t,LayoutPosition w,ArrayList h,int index,PointF o,StringBuilder b)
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
				r.applyAction(q,s,x,e,f);
			}
			// Unlike the other edits, the revision is marked even when no tester is wrapped and
			// nothing was inserted.
			if (revision == null) revision = new ElementState(this);
			revision.markChanged();
	}
	
	
	@Override
	public final BlockElement createView(TaskQueue t,LayoutPosition q)
	{
			TableHitTester r = wrapped;
			if (r == null) return null;
			if (r.resolveTable(t,q) == null) return null;
			else
			{
				if (revision == null) revision = new ElementState(this);
				revision.markChanged();
				// Returns the stored table element only after the tester resolves a table for the
				// position.
				return info;
			}
	}
	
	
	@Override
	public final boolean canDelete(TaskQueue w,LayoutPosition q)
	{
			TableHitTester e = wrapped;
			if (e == null) return false;
			boolean u = e.canApply(w,q);
			if (u)
			{
				if (revision == null) revision = new ElementState(this);
				revision.markChanged();
			}
			return u;
		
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

	
	@Override
	public final void applyStyle(ExportWriter t,int a,String e,boolean g)
	{
			TableHitTester r = wrapped;
			// Export is forwarded with the caller's string and flag, without consulting the
			// revision.
			if (r != null) r.exportTables(t,a,e,g);
	}
	
	
	@Override
	public final void onRemove(LayoutPosition b)
	{
		TableHitTester tl = wrapped;
		// A null position is ignored here rather than passed to the tester.
		if ((tl != null)&&(b != null))
		{
			tl.toggleCell(b);
		}
	}
	
	
	@Override
	public final int getIndexOf(LayoutPosition q)
	{
			TableHitTester e = wrapped;
			if (e != null) return e.indexOfCell(q);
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
	public final boolean isReplaceable(TaskQueue c,LayoutBlock l,LayoutPosition a)
	{
		TableHitTester b = wrapped;
		if (b != null) return b.isSelectedAt(c,a);
		return false;
	}
	

	@Override
	public final boolean updateLayout(TaskQueue c,LayoutPosition a,LayoutPosition s,LayoutPosition r,TextStyle l)
	{
		TableHitTester b = wrapped;
		if (b != null)
		{
			boolean k = b.applyEdit(c,a,s,r,l);
			if (k)
			{
				if (revision == null) revision = new ElementState(this);
				revision.markChanged();
			}
			// The tester's result both gates the revision mark and is returned to the caller.
			return k;
		}
		return false;
	}

	
	// only style edits are forwarded to the table
	@Override
	public final boolean canMerge(TaskQueue q,LayoutPosition t,LayoutPosition w,LayoutPosition n,TextStyle m)
	{
		// A null style, null data or any other action type skips the call; an edit_action_type of
		// edit_set_style reaches updateLayout, which marks the revision only if the tester applies
		// it.
		if ((m != null)&&(m.getData() != null)&&("edit_set_style".equals(m.getData().getString("edit_action_type"))))
		{
			updateLayout(q,t,w,n,m);
		}
		// Returns false whether or not the edit was forwarded.
		return false;
	}
	
	
	@Override
	public final boolean canSplit(LayoutPosition t,LayoutPosition g,TextStyle xc)
	{
		 
			TableHitTester e = wrapped;
			if (e != null) return e.handleRange(t,g,xc);
			// Without a tester the superclass decides.
			return super.canSplit(t,g,xc);
	}

}
