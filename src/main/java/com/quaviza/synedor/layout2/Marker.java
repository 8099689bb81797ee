/*
 * Places a BlockElement frame, plus any continuation frames, into a page layout. layoutAt takes
 * the per-page line lock, fits the frame rect and lays out the frame and its continuations. For
 * floating frames it then asks the page for a position and stores the resulting offset in anchor,
 * which decides whether render, measureWidth and getRectAt act and how paint translates. After
 * setChildren the marker is frozen: layout and render do nothing and measureWidth returns its
 * input. Several methods check the deleted state of lineInfo, which getPageInfo caches.
 */
package com.quaviza.synedor.layout2;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.RenderStats;
import com.quaviza.synedor.layout.ElementBase;
import com.quaviza.synedor.layout.WrapperNode;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.drawing3.HitCollector;
import com.quaviza.render.Canvas2;
import com.quaviza.layout.FrameProperties;

import java.util.ArrayList;
import com.quaviza.model.Element;

public final class Marker extends Block {
	
	private BlockElement frame = null;
	private RectF frameRect = null;
	/**
	 * Frames stacked below the main frame; they are laid out, rendered and painted along with it.
	 * Stays null until addChild or setChildren is called.
	 */
	private ArrayList continuations = null;
	private boolean frozen = false;
	/**
	 * Page index at which a page-break-before frame was deferred, or -1; clearLock resets it for
	 * that index.
	 */
	private int pendingLine = -1;

	public Marker(BlockElement frame){
		this.frame = frame;
	}
	
	@Override
	public final float measureHeight(PageLayout2 page, int rotation) {
		float offset = 0;
		if (frame != null && (lineInfo == null || !lineInfo.isDeleted()) && !frame.hasFlowContent())
			offset = frame.measureFrame(page, rotation);
		return offset;
	}

	@Override
	public final float measureWidth(int rotation, float right) {
		if (frozen)
			return right;
		if (frame != null && (lineInfo == null || !lineInfo.isDeleted())) {
			if(anchor == null)
				return frame.adjustWidth(rotation, right);
		}
		return right;
	}

	@Override
	public final boolean isHidden(int lineIndex) {
		if (frame != null)
			return frame.isVisibleAt(lineIndex);
		return false;
	}
	
	@Override
	public final boolean layoutAt(PageLayout2 page, RectF rect, Block before, int rotation) {
		if (frozen)
			return true;
		boolean result = true;
		acquireLock(page.getPageIndex(), 2000L);
		try {
			if (frame != null && (lineInfo == null || !lineInfo.isDeleted())) {
				if (frame.canSplitAt(rotation) && anchor == null) {
					RectF frameRect = null;
					if (isFloating()) {//initialize left upper point
						if (frame != null) {
							// Starts from the page bounds at this block's offset, moved to the
							// given rect's top-left corner, then takes width and height from the
							// frame properties.
							frameRect = page.getBoundsAt(getOffset(), DocxStyleUtils.getPartC(rotation));
							frameRect.top = rect.top;
							frameRect.left = rect.left;   
							//set width/height info
							frameRect = frame.fitWidth(frameRect);
						} else {
							frameRect = new RectF(rect);
						}
					} else {//inline element, use a copy of the given rect
						frameRect = new RectF(rect);
					}					
					// The previous block's frame, if any, is passed on to layoutFrame.
					BlockElement last = null;
					if(before != null)
						last = before.getFrame();
					Object memento = page.swapTag(page);
					try {
						if (frame.getStyleState().pageBreakBefore && pendingLine == -1 && !page.isEmpty()) {
							pendingLine = page.getPageIndex();
							result = false;
						} else {
							result = frame.layoutFrame(page, frameRect, last, rotation);
							layoutContinuations(page, frameRect, frame, rotation);
						}
					} finally {
						page.swapTag(memento);
					}
					// A floating frame is placed only after its layout succeeded.
					if (result && isFloating())
						placeFloatingFrame(page, rotation);
				} else
					result = frame.isVisibleAt(rotation);
			}
		} catch (Throwable e) {
		}
		releaseLock(page.getPageIndex());
		return result;
	}
	
	/**
	 * Builds one rect covering the frame and its continuations, each height passed through
	 * fitHeight, and asks the page to map it to a point. On success, frameRect moves to that point
	 * and anchor becomes the shift from the old corner, which paint applies with translate; for
	 * example, a rect at (10,20) mapped to (50,80) gives anchor (40,60).
	 */
	private void placeFloatingFrame(PageLayout2 page, int rotation){
		RectF rect = new RectF();
		RectF rect2 = frame.getFrameRect(rotation);
		if(rect2 == null)
			return;
		rect.set(rect2);
		rect.bottom = rect.top + frame.fitHeight(rect2.height());
		if(continuations != null){
			for(int i = 0; i < continuations.size(); i++){
				BlockElement element = (BlockElement)continuations.get(i);
				rect2 = element.getFrameRect(rotation);
				rect.bottom += element.fitHeight(rect2.height());
			}
		}
		anchor = page.mapPoint(this, rect);
		if (anchor != null) {
			frameRect = rect;
			float offsetX = anchor.x - frameRect.left;
			float offsetY = anchor.y - frameRect.top;
			frameRect.offsetTo(anchor.x, anchor.y);
			anchor.x = offsetX; 
			anchor.y = offsetY; 
			page.addMarker(this);
		}
	}
	
	/**
	 * Each continuation starts from the page bounds moved to rect's top-left. Its top is pushed
	 * down by the height of every frame measured before it. The loop stops at the first
	 * continuation whose layoutFrame returns false.
	 */
	private void layoutContinuations(PageLayout2 target, RectF rect, BlockElement previous, int rotation) {
		if(continuations != null){
			RectF parent = target.getBoundsAt(getOffset(), DocxStyleUtils.getPartC(rotation));
			parent.top = rect.top;
			parent.left = rect.left;
			RectF bounds;
			for(int i = 0; i < continuations.size(); i++){
				BlockElement frame = (BlockElement)continuations.get(i);					
				parent.top += previous.measureFrame(target, rotation);
				bounds = frame.fitWidth(parent);
	            new StringBuilder(" layout continued text frame rect:").append(bounds).append(" content:").append(frame.getContentInfo().getText());
				if (!frame.layoutFrame(target, bounds, previous, rotation))
					break;					
				previous = frame;
			}
		}
	}

	@Override
	public final void render(PageLayout2 target, int rotation, boolean flag) {
		if (frozen)
			return;
		if (frame != null && anchor == null) {
			frame.renderFrame(target, flag, rotation);
			if(continuations != null){
				for(int i = 0; i < continuations.size(); i++){
					BlockElement frame = (BlockElement)continuations.get(i);
					frame.renderFrame(target, flag, rotation);
				}
			}
		}
	}
	
	@Override
	public final void paint(Canvas2 g) {
		boolean acquired = acquireLock(g.target.getPageIndex(), 200);
		if(!acquired)
			return;
		g.save();		
		try{
			PageLayout2 page = (PageLayout2)g.target;
			if(!frozen && frame != null && !frame.isOverlapping(page)){
				if (lineInfo == null || !lineInfo.isDeleted()) {
					if (anchor != null)						
						g.translate(anchor.x, anchor.y);					
					frame.paintFrame(g);
					if(continuations != null){
						for(int i = 0; i < continuations.size(); i++){
							BlockElement frame = (BlockElement)continuations.get(i);							
							frame.paintFrame(g);
						}
					}
				}						
			}
		}catch(Throwable t){}				
		g.restore();
		releaseLock(g.target.getPageIndex());
	}

	@Override
	public final int getLineCount() {
		int count = 0;
		if (frame != null &&  !hasMore)
			count = frame.lineCount;
		return count;
	}

	@Override
	public final TextLine getStyleInfo(){
		if(frame != null)
			return frame.getDisplayStyle();
		return null;
	}
	@Override
	public final BlockElement getFrame(){
		return frame;
	}

	@Override
	public final boolean isVisible(){
		if(isFloating())
			return true;
		return false;
	}
	@Override
	public final int getNameIndex(String name){
		int index = 0;
		if(frame != null)
			index = frame.getNameIndex(name);
		return index;		
	}
	@Override
	public final boolean handleClick(ArrayList nodes, int rotation, float offsetX, float offsetY, boolean inverted){
		boolean result = false;
		if(frame != null)
			result = frame.hitFrame(nodes, rotation, 0, 0, inverted);				
		return result;
	}
	
	@Override
	public final String getTextAt(int lineIndex){
		String text = "";
		if(frame != null)
			text = frame.getTextForIndex(lineIndex);
		return text;
	}
	@Override
	public final RectF getRect(PageLayout2 background){
		if(frame != null)
			return frame.getFrameRectFor(background);
		return null;
	}
	@Override
	public final RectF getRectAt(int lineIndex) {
		if (frame != null && (lineInfo == null || !lineInfo.isDeleted()) && anchor == null)
			return frame.getFrameRect(lineIndex);
		return null;
	}

	@Override
	public final boolean isSelectedAt(int lineIndex) {
		return frame != null && frame.hasFrameFlag()
				&& pendingLine == lineIndex;
	}

	@Override
	public final void clearLock(int lineIndex) {
		if (pendingLine == lineIndex)
			pendingLine = -1;
	}

	@Override
	public final boolean shouldBreak(boolean inTable) {
		if (frame != null)
			return frame.canBreak(inTable);
		return true;
	}

	@Override
	public final ElementBase getPageInfo() {
		// The wrapper is created once and cached in lineInfo. From then on, the isDeleted checks in
		// this class depend on it.
		if (lineInfo == null && frame != null)
			lineInfo = new WrapperNode(this, frame.getContentNode());
		return lineInfo;
	}

	@Override
	public final void collectRects(final PageLayout2 page, final ArrayList results, final HitCollector collector) {
		if(frame != null && collector != null){
			float top = collector.top;
			if(frameRect == null)
				return;
			float top2 = frameRect.top;
			float bottom = frameRect.bottom;
			if ((top >= top2 && top < bottom) 
					||(collector.bottom > top2 && collector.bottom <= bottom)
					||(top <= top2 && collector.bottom > bottom)) {
				Segment segment = new Segment(frameRect.left, frameRect.right, collector.top);
				segment.bottom = bottom;
				results.add(segment);
			}			
		}
		super.collectRects(page, results, collector);
	}
	
	public final FrameProperties getStyleRecordFor(){
		if(frame != null)
			return frame.getStyleRecord();
		return null;
	}
	
	@Override
	public final boolean isFloating() {
		if(frame != null)
			return frame.hasFlowContent();
		return super.isFloating();
	}
	
	@Override
	public final int getBreakType() {
		if (frame instanceof ParagraphNode)
			return ((ParagraphNode) frame).breakKind;
		return super.getBreakType();
	}

	@Override
	public final boolean isInline() {
		boolean result = false;
		if(frame != null)
			result = "avoid".equals(frame.getStyleState().keepMode);
		return result;
	}

	@Override
	public final void addChild(ParagraphNode child) {
		if(continuations == null)
			continuations = new ArrayList();
		continuations.add(child);
	}

	@Override
	public final void setChildren(boolean cloned, ArrayList children) {
		frozen = true;
		continuations = children;
	}
	
	public final ArrayList getContinuations(){
		return continuations;
	}
	
	@Override
	public final Element getDisplay() {
		return frame;
	}

	@Override
	public final int[] getBounds() {
		// Without a frame, returns a zero-filled array of RenderStats.MODE_10 entries.
		int[] result = new int[RenderStats.MODE_10];
		if(frame != null)
			result = frame.getFrameBounds();
		return result;
	}
	
	@Override
	public final HitResult hitTest(PointF point, PageLayout2 page, int lineIndex){
		if(getPageInfo() != null)
			return getPageInfo().hitTest(point, page, lineIndex);
		return null;
	}
}
