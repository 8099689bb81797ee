/*
 * Wraps a single layout block within a block context and links wrappers into chains through
 * WrapperState.target, so a replace or follow request passes down the chain to its end. Most
 * queries forward to the child and fall back to false, null or 0. Most edits take the context lock
 * for the position's page, forward to the child, release the lock and mark a WrapperState changed.
 * Linking refuses a wrapper whose chain of targets already reaches this one, and reset marks the
 * state deleted.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;

import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.drawing3.Cursor;

import java.util.ArrayList;

public final class WrapperNode
	extends ElementBase
{
	
	private LayoutBlock child = null;
	
	
	public WrapperNode(Block b,LayoutBlock a)
	{
		child = a;
		context = b;
	}
	
	
	@Override
	public final LayoutBlock getTarget() {
		return child;
	}
	
	
	@Override
	public final boolean isReplaceable(TaskQueue q,ElementBase e,LayoutPosition s)
	{
			
			WrapperState st;
			if (e == this) return false;
			if (e instanceof WrapperNode)
			{
				// For example, with A linked to B and B linked to C, C.isReplaceable(q, A, s)
				// reaches C by walking from A and returns false, so no loop forms.
				if (leadsTo((WrapperNode)e)) return false;
				if (state == null)
				{
					st = new WrapperState(this);;
					state = st;
				}
				else
				{
					st = ((WrapperState)state);
					// An existing link forwards the request to the current target, so new links
					// attach at the chain's end; offering the current target again is refused.
					if (st.target != null)
					{
						if (st.target == e) return false;
						if (!state.hasChanges()) state.markChanged();
						return st.target.isReplaceable(q,e,s);
					}
				}
				// The position's start and end index, page index and start offset are kept with
				// the link.
				st.target = (WrapperNode)e;
				st.savedPosA = s.getStartIndex();
				st.savedPosB = s.getEndIndex();
				st.savedIndex = s.pageIndex;
				st.savedLimit = s.startOffset;
				if (!state.hasChanges()) state.markChanged();
				LayoutBlock a = ((WrapperState)state).target.child;
				// Returns true only when the new target's child is a page delegate and this child
				// is attached to that delegate's target; otherwise the link stays recorded but
				// false is returned.
				if ((a instanceof PageDelegate) && (child != null))
				{
					child.attachTarget(a.getTarget());
					return true;
				}
			}
			return false;
	}

	
	private boolean leadsTo(WrapperNode n)
	{
		while (n != null)
		{
			if (n == this) return true;
			// The walk stops with false at a wrapper without a WrapperState, since such a wrapper
			// has no outgoing link.
			if (!(n.state instanceof WrapperState)) return false;
			n = ((WrapperState)n.state).target;
		}
		return false;
	}
	
	
	@Override
	public final boolean canFollow(int i,ElementBase t)
	{
		// There is nothing to unlink without a child, a state or an element.
		if ((child == null) || (state == null) || (t == null)) return false;
		WrapperState st = (WrapperState)state;
		// The lock is per page index i and is taken before the try, so the finally releases it on
		// every path.
		context.acquireLock(i,0);
		try
		{
				if (st.target != null)
				{
					if (st.target == t)
					{
						// Only a direct target is unlinked here, by clearing the link and
						// detaching the element's target's target from the child; a deeper target
						// is handled by recursing into the next wrapper.
						st.target = null;
						child.detachTarget(t.getTarget().getTarget());
						// The lock taken above is released in the finally block on this return
						// and on the delegated return below.
						return true;
					}
					else
					{
						return st.target.canFollow(i,t);
					}
				}
		}
		catch (Throwable t0)
		{
		
		}
		finally
		{
			context.releaseLock(i);
		}
		// Reached when there is no link or the call throws, since the catch discards the
		// throwable.
		return false;
	}
			
	 

	@Override
	public final void reset()
	{
		
			// Records deletion through the tracker, creating one first if none exists.
			if (state == null) state = new WrapperState(this);
			state.markDeleted();
		
	}
	
	
	@Override
	public final boolean handleTouch(LayoutPosition o,float a,float b,PageLayout2 l,boolean g,int pageIndex)
	{
			// Touches are ignored once the block's layout is done, and also when the wrapper is
			// deleted or lacks a child or context.
			if ((child == null) || (isDeleted()) || (context == null) || (context.isLayoutDone())) return false;
			return child.handleTouch(o,a,b,l,g,pageIndex);
	}
	
	
	@Override
	public final HitResult hitTest(PointF p,PageLayout2 l,int i)
	{
		if ((child == null) || (isDeleted()) || (context == null) || (context.isLayoutDone())) return null;
		return child.hitTest(p,l,i);
	}
	
	
	@Override
	public final void collectSpans(LayoutPosition p,LayoutPosition t,ArrayList h,int i)
	{
		if ((child == null) || (isDeleted())) return;
		// The child's version takes an extra trailing argument, passed as null.
		child.collectSpans(p,t,h,i,null);
	}
	
	
	@Override
	public final void appendText(LayoutPosition s,LayoutPosition e,ArrayList a,int c,StringBuilder b)
	{
			if ((child == null) || (isDeleted())) return;
			child.collectText(s,e,a,c,null,b);
	}
	
	
	@Override
	public final Boolean queryFlag(LayoutPosition p,PageLayout2 l)
	{
			if ((child == null) || (isDeleted())) return null;
			return child.queryFlag(p,l);
	}
	
	
	@Override
	public final void insertString(TaskQueue b,String a,TextStyle t,LayoutPosition m,boolean n)
	{
		// The lock is keyed by the position's page index; a throwable from the child is swallowed,
		// and the lock is released after the catch.
		context.acquireLock(m.pageIndex,0);
		try
		{
				if ((child != null) && (!isDeleted()))
				{
					child.insertString(b,a,t,m,n);
					if (state == null) state = new WrapperState(this);
					state.markChanged();
				}
		}
		catch (Throwable t2)
		{
			
		}
		context.releaseLock(m.pageIndex);
	}
	
	
	@Override
	public final void attachElement(TaskQueue a,LayoutPosition b,Cursor c)
	{
		context.acquireLock(b.pageIndex,0);
		if ((child != null) && (!isDeleted()))
		{
			child.attachElement(a,b,c);
			if (state == null) state = new WrapperState(this);
			state.markChanged();
		}
		context.releaseLock(b.pageIndex);
	}
	
	
	@Override
	public final void detachElement(TaskQueue q,Cursor c,LayoutPosition n)
	{
			context.acquireLock(n.pageIndex,0);
			if ((child != null) && (!isDeleted()))
			{
				child.detachElement(q,c,n);
				if (state == null) state = new WrapperState(this);
				state.markChanged();
			}
			context.releaseLock(n.pageIndex);
	}
	
	
	@Override
	public final void bindElement(Cursor c,LayoutPosition l)
	{
			context.acquireLock(l.pageIndex,0);
			if ((child != null) && (!isDeleted()))
			{
				child.bindElement(c,l);
			}
			context.releaseLock(l.pageIndex);
	}
	
	
	/**
	 * Returns false when the call throws before the child result is stored, because f starts as
	 * false.
	 */
	@Override
	public final boolean canDelete(TaskQueue q,LayoutPosition k)
	{
			if ((child == null) || (isDeleted())) return false;
			// The lock is taken only after the child and deleted checks, so those early returns
			// need no release.
			context.acquireLock(k.pageIndex,0);
			boolean f = false;
			try
			{
					f = child.canDelete(q,k);
					if (f)
					{
						if (state == null) state = new WrapperState(this);
						state.markChanged();
					}
			}
			catch (Throwable t)
			{
				
			}
			context.releaseLock(k.pageIndex);
			return f;
	}


	@Override
	public final boolean isSelectable(LayoutPosition k)
	{
			LayoutBlock a = child;
			if (a != null) return a.isSelectable(k);
			return false;
	}
	
	
	@Override
	public final Block createView(TaskQueue t,LayoutPosition z)
	{
		Block vb = null;
		if (child != null)
		{
			context.acquireLock(z.pageIndex,0);
			BlockElement b = null;
			try
			{
				b = child.createView(t,z);
			}
			catch (Throwable t2)
			{
				
			}
			context.releaseLock(z.pageIndex);
			// The lock is released before the marker is built; a null or failed child view yields
			// null, and otherwise the child's element is wrapped in a marker carrying the context
			// offset.
			if (b != null)
			{
				vb = new Marker(b);
				((Marker)vb).setOffset(context.getOffset());
			}
		}

		return vb;
	}


	@Override
	public final boolean isEditable()
	{
		LayoutBlock a = child;
		// Editability follows the child's enabled flag; with no child the wrapper counts as
		// editable.
		if (a != null) return a.isEnabled();
		return true;
	}
	
	
	@Override
	public final boolean canWrap(LayoutPosition k)
	{
			LayoutBlock a = child;
			if (a != null)return a.canWrap(k);
			return false;
	}
	
	
	@Override
	public final float measureAt(int i)
	{
			float f = 0;
			if (child != null)
			{
				context.acquireLock(i,0);
				// The width is read under the page lock; with no child it is 0.
				f = child.getMeasuredWidth();
				context.releaseLock(i);
			}
			return f;
	}
	
	
	@Override
	public final void applyStyle(ExportWriter t,int i)
	{
			// Export needs a child and tracked changes; it passes an empty string and the same
			// hasChanges() result that gated the call.
			if ((child != null) && (state != null) && (state.hasChanges()))
				child.applyStyle(t,i,"",state.hasChanges());
	}


	@Override
	public final int indexAt(int i,LayoutPosition p)
	{
		LayoutBlock a = child;
		if (a != null) return a.indexAt(i,p);
		return 0;
	}


	@Override
	public final int computeOffset(LayoutPosition l)
	{
			LayoutBlock a = child;
			if (a != null) return a.computeOffset(l);
			return 0;
	}
	
	
	/**
	 * The argument is passed on to the child.
	 */
	@Override
	public final void setSelected(boolean value)
	{
			LayoutBlock a = child;
			if (a != null)a.setSelected(value);
	}
	
	
	@Override
	public final int getIndexOf(LayoutPosition k)
	{
			LayoutBlock a = child;
			if (a != null) return a.getIndexOf(k);
			// Without a child the superclass index is used.
			return super.getIndexOf(k);
	}
	
	
	@Override
	public final boolean applyEdit(LayoutPosition t,boolean f)
	{
			LayoutBlock a = child;
			if (a != null) return a.applyEdit(t,f);
			return false;
	}
	
	
	@Override
	public final boolean canSplit(LayoutPosition t,LayoutPosition g,TextStyle xc)
	{
		// Unlike the other forwards, a missing child or deleted wrapper answers true.
		if ((child == null) || (isDeleted())) return true;
		return child.canSplit(t,g,xc);
	}
	
	
	@Override
	public final boolean tryMerge(LayoutPosition t,LayoutPosition g,TextStyle xc)
	{
			if ((child == null)||(isDeleted())) return true;
			return child.tryMerge(t,g,xc);
	}
	
	
	@Override
	public final void updateLayout(TaskQueue q,LayoutPosition t,LayoutPosition w,LayoutPosition n,TextStyle m)
	{
			if ((child == null)||(isDeleted())) return;
			context.acquireLock(t.pageIndex,0);
			// The edit goes to the child's canMerge, whose result is ignored, and the state is
			// marked changed after the lock is released, whether or not the child applied
			// anything.
			child.canMerge(q,t,w,n,m);
			context.releaseLock(t.pageIndex);
			if (state == null) state = new WrapperState(this);
			state.markChanged();
	}

}
