/*
 * Base type for content that Marker lays out as a frame. Subclasses lay out, render and paint the
 * frame, while this class keeps per-line layout metrics and applies the width and height rules
 * from the element's style state. putFrame stores metrics for a line index and updateFrame narrows
 * their edges. copyStartState and copyEndState then write those metrics into a PageLayout, shifted
 * by the table cell origin when one is set.
 */
package com.quaviza.synedor.layout2;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quaviza.synedor.layout.LayoutBlock;
import com.quaviza.render.Canvas2;
import com.quaviza.layout.FrameProperties;
import com.quaviza.layout.LayoutState;
import com.quaviza.model.Element;

import java.util.ArrayList;

public abstract class BlockElement extends Element{
	public float ratio = 0;
	/**
	 * Marker.getLineCount reports this value when its hasMore flag is clear.
	 */
	public int lineCount = 0;
	public Integer index = null;
	protected LayoutState styleState = new LayoutState();
	/**
	 * Set by setFrameOrigin; when present, its absolute position is added to the metrics that
	 * copyStartState and copyEndState write out.
	 */
	private TableCell origin = null;
	/**
	 * When true, only leading and trailing are shifted by the origin; edges, position and rects
	 * stay as stored.
	 */
	private boolean fixedPosition = false;
	private RectF boundsRect = null;
	private String elementName = "p";
	protected StructuredTag sdtOwner = null;
	
	public final void setSdtOwner(StructuredTag tag){
		sdtOwner = tag;
	}
	
	public abstract boolean layoutFrame(final PageLayout2 target, final RectF rect, final BlockElement frame, final int rotation);
	
	public abstract void renderFrame(final PageLayout2 target, final boolean flag, final int rotation );

	public abstract void paintFrame(final Canvas2 g);

	public RectF getFrameRect(final int lineIndex){
		return null;
	}

	public RectF getFrameRectFor(final PageLayout2 layout){
		return null;
	}
	
	public float measureFrame(PageLayout2 layout, int rotation){
		return 0;
	}
	
	public abstract int[] getFrameBounds();
	
	public float adjustWidth(int rotation, float width){
		return width;
	}

	public boolean hitFrame(final ArrayList results, final int rotation, final float offsetX, final float offsetY, final boolean inverted){
		return false;
	}

	public boolean canBreak(boolean inHeader){
		return false;
	}
	
	public abstract TextLine getDisplayStyle();

	public ParagraphLayout getContentInfo(){
		return null;
	}
	
	public boolean canSplitAt(int lineIndex){
		return true;
	}
	
	public boolean isOverlapping(PageLayout2 layout){
		return false;
	}
	
	public String getTextForIndex(final int lineIndex){
		return "";
	}
    
	public LayoutBlock getContentNode(){
		return null;
	}

	/**
	 * True only after putFrame has stored metrics for this line index.
	 */
	public final boolean isFixedAt(final int lineIndex){
		if(frameStates != null){
			FrameState frame = (FrameState)frameStates.get(lineIndex);
			if(frame != null)
				return frame.initialized;
		}				
		return false;
	}

	public final void removeFrame(final int lineIndex){
		if(frameStates != null)
			frameStates.remove(lineIndex);
	}

	public int getNameIndex(String name){
		return 0;
	}

	public abstract float measureLineHeight(int lineIndex);

	public boolean isVisibleAt(int lineIndex){
		return true;
	}

	/**
	 * On the first call for a line, the start endEdge is set if unset and the start startEdge
	 * takes position; if position equals the stored start position, the method returns before
	 * changing anything else. Later calls change the start edge only when aggregate is true,
	 * keeping the smaller value. The end startEdge takes the first position and then the minimum.
	 * For example, positions 40 then 30 with aggregate true leave both startEdges at 30.
	 */
	public final void updateFrame(final float position, final int lineIndex, final boolean aggregate) {
		if (frameStates != null) {
			FrameState frame = (FrameState) frameStates.get(lineIndex);
			if (frame != null) {
				if(frame.startMetrics.startEdge == null){
					if(frame.startMetrics.endEdge == null)
						frame.startMetrics.endEdge = position;
					if(position == frame.startMetrics.position)
						return;
					frame.startMetrics.startEdge = position;
				} else{
					if(!aggregate)
						return;
					frame.startMetrics.startEdge = Math.min(frame.startMetrics.startEdge.floatValue(), position);
				}

				if(frame.endMetrics.startEdge == null){
					frame.endMetrics.startEdge = position;
					frame.endMetrics.endEdge = position;
				} else
					frame.endMetrics.startEdge = Math.min(frame.endMetrics.startEdge.floatValue(), position);						
			}
		}
	}

	/**
	 * Leaves target unchanged when no metrics are stored for the line. With an origin, leading
	 * gains its absolute X and trailing its absolute Y. Unless fixedPosition is set, the edges and
	 * position also gain absolute X, and both rects come from the cell.
	 */
	public final void copyStartState(PageLayout target, int lineIndex) {
		if (frameStates != null) {
			FrameState frame = (FrameState) frameStates.get(lineIndex);
			if (frame != null && frame.startMetrics != null) {
				target.leading = frame.startMetrics.leading;
				target.trailing = frame.startMetrics.trailing;
				target.position = frame.startMetrics.position;
				target.startEdge = frame.startMetrics.startEdge;
				target.endEdge = frame.startMetrics.endEdge;
				if(origin != null){				
					target.leading += origin.getAbsoluteX();
					target.trailing += origin.getAbsoluteY();					
					if(!fixedPosition){
						if(target.startEdge != null)
							target.startEdge += origin.getAbsoluteX();
						if(target.endEdge != null)
							target.endEdge += origin.getAbsoluteX();
						target.position += origin.getAbsoluteX();
						target.contentRect = origin.getBounds();
	        			target.clipRect = origin.getContentBounds();			        			
					}
				}
			}
		}
	}

	/**
	 * Same as copyStartState, but reads the end metrics, which hold the values from the latest
	 * putFrame call for the line.
	 */
	public final void copyEndState(PageLayout target, int lineIndex) {
		if (frameStates != null) {
			FrameState frame = (FrameState) frameStates.get(lineIndex);
			if (frame != null && frame.endMetrics != null) {
				target.leading = frame.endMetrics.leading;
				target.trailing = frame.endMetrics.trailing;
				target.position = frame.endMetrics.position;
				target.startEdge = frame.endMetrics.startEdge;
				target.endEdge = frame.endMetrics.endEdge;
				if(origin != null){
					target.leading += origin.getAbsoluteX();
					target.trailing += origin.getAbsoluteY();
					if(!fixedPosition){
						if(target.startEdge != null)
							target.startEdge += origin.getAbsoluteX();
						if(target.endEdge != null)
							target.endEdge += origin.getAbsoluteX();
						target.position += origin.getAbsoluteX();
						target.contentRect = origin.getBounds();
	        			target.clipRect = origin.getContentBounds();
					}
				}
			}
		}
	}

	/**
	 * Creates the map and the line's FrameState on first use. The first call for a line fills both
	 * the start and end metrics; later calls overwrite only the end, so the start keeps the
	 * earliest values.
	 */
	public final void putFrame(float position, float leading, float trailing, int lineIndex) {
		if (frameStates == null)
			frameStates = new SparseArray();
		FrameState frame = (FrameState)frameStates.get(lineIndex);
		if (frame == null)
			frame = new FrameState(this);
		if (!frame.initialized) {
			frame.initialized = true;
			frame.startMetrics.position = position;
			frame.startMetrics.leading = leading;
			frame.startMetrics.trailing = trailing;
		}		
		frame.endMetrics.position = position;
		frame.endMetrics.leading = leading;
		frame.endMetrics.trailing = trailing;
		frameStates.put(lineIndex, frame);	
	}
	
	public final FrameProperties getStyleRecord(){
		if(styleState != null)
			return styleState.frame;
		return null;		
	}
	
	public final LayoutState getStyleState(){
		return styleState;
	}
	
	/**
	 * False without a style state; otherwise reports whether the state has a frame position.
	 * Marker treats true as floating.
	 */
	public final boolean hasFlowContent(){
		boolean result = false;
		if(styleState != null)
			return result = styleState.hasFramePosition();		
		return result;
	}
	
	public final boolean hasFrameFlag(){
		return styleState.pageBreakBefore;
	}
	
	public final boolean sharesStyle(BlockElement another){
		boolean result = false;
		if(styleState != null && another.styleState != null){
			return styleState.sameFrame(another.styleState);
		}
		return result;
	}
	
	/**
	 * Returns rect untouched when there are no frame properties, even if it is null. Otherwise a
	 * null rect becomes an empty one. A non-NaN width sets right to left + width, and an exact
	 * height rule (any case) with a height sets bottom to top + height; for example, left 20 with
	 * width 100 gives right 120.
	 */
	public final RectF fitWidth(RectF rect){
		if(styleState == null)
			return rect;		
		FrameProperties record;
		record = styleState.frame;
		if(record == null)
			return rect;
		if(rect == null)
			rect = new RectF();
		//calculate element fixed with/height value if possible
		if(!Float.isNaN(record.width))
			rect.right = rect.left + record.width;
		if(!TextUtils.isEmpty(record.hRule) && !Float.isNaN(record.height))
			if(record.hRule.equalsIgnoreCase("exact"))
				rect.bottom = rect.top + record.height;										
		return rect;
	}
	
	/**
	 * A NaN offset becomes the stored height, or 0 if that is NaN too. Otherwise an exact rule
	 * forces the stored height and atLeast raises smaller values to it; for example, atLeast 50
	 * turns 30 into 50 and keeps 70 as is.
	 */
	public final float fitHeight(float offset){
		if(styleState == null)
			return offset;		
		FrameProperties record;
		record = styleState.frame;
		if(record == null)
			return offset;
		//calculate element fixed with/height value if possible
		if(Float.isNaN(offset)){
			if(!Float.isNaN(record.height))
				offset = record.height;
			else
				offset = 0;
		}else{
			if(!TextUtils.isEmpty(record.hRule) && !Float.isNaN(record.height)){
	        	if(record.hRule.equalsIgnoreCase("exact"))
	        		offset = record.height;
	        	else
	        		if(record.hRule.equalsIgnoreCase("atLeast") && offset < record.height)
	        			offset = record.height;	        		
			}
		}
		return offset;
	}
	
	public final void setFrameOrigin(TableCell origin, boolean fixedPosition){
		this.origin = origin;
		this.fixedPosition = fixedPosition;
	}
	
	public final TableCell getOrigin(){
		return origin;
	}
	/**
	 * Line index to FrameState; stays null until the first putFrame.
	 */
	private SparseArray frameStates = null;
}
