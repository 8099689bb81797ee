package com.quaviza.synedor.document;

import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.OffsetF;
import com.quaviza.synedor.RenderStats;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.docx2html.parser.DocxParserCallbacks;
import com.quaviza.synedor.docx2html.body.BodyContentHandler;
import com.quaviza.synedor.docx2html.model.shape2.VmlShape;
import com.quaviza.synedor.queue.RenderQueue;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.DecorationGroup;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.PageSection;
import com.quaviza.common.ErrorCode;
import com.quaviza.common.ErrorUtil;
import com.quaviza.content.source.RenderSource;
import com.quaviza.cache.ShapeCache;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.xml.serializer.TextStyle;
import com.quaviza.io2.HeaderSource;
import com.quaviza.model.Element;
import com.quaviza.render.Renderable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds parsed document state for a single document view: body blocks,
 * keyed header/footer blocks, section properties, cached header/footer
 * layouts and named style nodes.
 */
public abstract class PageLayout extends StyleResolver implements HeaderSource {

	// Body blocks in document order; synchronized for concurrent appends.
	private List items = Collections.synchronizedList(new ArrayList<>());
	// Header/footer blocks keyed by their reference id.
	private Map itemsByKey = new HashMap<>();

	private Map aliases = new HashMap<>();
	// Last section in document order.
	protected volatile SectionProperties defaultPage = new SectionProperties();
	// Widest section.
	protected volatile SectionProperties lastPage = null;
	protected List pages = new ArrayList<>();

	public int maxOffset = 0;

	public HashMap cachedLayouts = new HashMap<>();
	public boolean layoutReady = false;
	public DecorationGroup cursor = null;
	private HashMap namedObjects = null;
	private List pendingNames = new ArrayList<>();
	// Holds the converted body blocks in document order; it writes no tag of its own.
	private final Element body = new com.quaviza.element.body.BodyElement();
	RenderQueue renderer;

	DocumentSettings settings = new DocumentSettings();
	protected final Object lock = new Object();
	public int defaultWidth = DocxStyleUtils.emuToTwipsInt(420L);
	public BlockElement sectionInfo = null;

	private boolean finished = false;
	private boolean dirty = false;
	DocumentController context;
	DocumentView pageView;
	String contentKey;

	protected PageLayout(DocumentController context,DocumentView pageView, String contentKey){
		this.context = context;
		this.pageView = pageView;
		this.contentKey = contentKey;
	}

	/**
	 * Maps a node type to its loader: 2, 1 and 5 each pick a loader class, and any other value
	 * returns null, so callers must check the result.
	 */
	public static PageLayout createLayout(DocumentController context,DocumentView pageView,int nodeType,String contentKey){
		if(nodeType ==2)
			return new DocumentLoader2(context,pageView,contentKey);
		else if(nodeType ==1)
			return new DocumentLoader(context,pageView,contentKey);
		else if(nodeType ==5)
			return new PartLoader(context,pageView,contentKey);
		else
			return null;
	}
	/**
	 * Finds the SectionProperties for a given document list offset.
	 * Thread safe.
	 */
	public final SectionProperties findPageByPosition(int experimentOffset) {
		// Returns the first section whose restartCount is at or past the offset, so pages must
		// stay in ascending restartCount order for the match to be the containing section.
		synchronized (lock) {
			for (int i = 0; i < pages.size(); i++) {
				if (((SectionProperties) pages.get(i)).restartCount >= experimentOffset)
					return (SectionProperties) pages.get(i);
			}
			// Offsets past every section fall back to the last section in document order.
			return defaultPage;
		}
	}

	public final float getLastPageHeight() {
		// Despite the name, this returns the page width of the widest section, or of the default
		// page when no widest section is set yet.
		return (lastPage != null ? lastPage.getPageWidth() : defaultPage.getPageWidth());
	}

	public final int measureSection(int pageIndex) {
		return pageView.getPageStart(pageIndex);
	}

	/** Adds an item to the keyed list. */
	public final void addItemByKey(String type, Block block) {
		// Creates the keyed list on first use; the map itself is not synchronized, unlike the body
		// list.
		List items = (List) itemsByKey.get(type);
		if (items==null){
			items = new ArrayList<>();
			itemsByKey.put(type,items);
		}
		items.add(block);
	}

	public final void addItem(Block block) {
		items.add(block);
	}

	public final Block getLastItem() {
		if (items.isEmpty()) return null;
		return (Block)items.get(items.size() - 1);
	}

	public final boolean hasKey(String type) {
		return itemsByKey.containsKey(type);
	}

	/**
	 * The source the body's blocks are converted into: this layout, whose header element is the
	 * body root.
	 */
	public final HeaderSource getCurrentSource() {
		return this;
	}

	@Override
	public final Element getHeader() {
		return body;
	}

	public final DocumentSettings getSettings() {
		return settings;
	}

	public final void addItemAtStart(Block block, int at) {
		// Only position 0 adds the block, and it marks the block as continued by the next one (the
		// part of a paragraph before its break); any other position is ignored. A block already in
		// the list is not added twice.
		if(at==0) {
			block.hasMore = true;
			if (!items.contains(block)) {
				items.add(block);
			}
		}
	}

	protected final void updateCurrentPage() {
		if (pages == null || pages.isEmpty()) {
			return;
		}
		// defaultPage = last section in document order
		defaultPage = (SectionProperties) pages.get(pages.size() - 1);
		// lastPage = widest section
		for (SectionProperties s : (List<SectionProperties>) pages) {
			// lastPage is not reset here, so a wider section from an earlier pass stays chosen.
			// Float.compare with a strict greater-than keeps the earliest of equally wide
			// sections.
			if (lastPage==null || Float.compare( s.getPageWidth(),lastPage.getPageWidth()) > 0) {
				lastPage = s;
			}
		}
		pageView.notifyLayoutChanged();
	}


	public static String getPageName(SectionProperties lp) {
		return lp.numberFormat;
	}

	public final SectionProperties findPageForIndex(int index) {
		synchronized (lock) {
			// An out-of-range index leaves startIndex at Integer.MAX_VALUE, which no restartCount
			// reaches, so the default page is returned.
			int startIndex = Integer.MAX_VALUE;
			if (items != null && index < items.size())
				startIndex = ((Block) items.get(index)).getOffset();
			for (int i = 0; i < pages.size(); i++) {
				if (((SectionProperties) pages.get(i)).restartCount >= startIndex)
					return (SectionProperties) pages.get(i);
			}
			return defaultPage;
		}
	}

	/**
	 * Returns the cached header or footer layout for the given section
	 * and page number, creating it on demand.
	 *
	 * @param header true for header, false for footer
	 * @param pageNumber page number in the document
	 * @return the cached or newly created PageSection, or null
	 */
	public final PageSection getOrCreateLayout(SectionProperties s, SectionProperties prevSection, int pageNumber, boolean header) {
		synchronized (cachedLayouts) {
			// Returns null until layoutReady is set, so no header or footer is built before the
			// document state is complete.
			if (!layoutReady) return null;
			// layoutId 0 selects header references and 1 selects footer references in
			// getReference.
			int layoutId = header ? 0 : 1;
			String id = null;
			// Determine which layout reference to use based on page type
			if (pageNumber == s.sectionIndex && s.titlePage) {
				// First page of section with titlePg flag
				id = s.getReference(layoutId, 1);
			} else if (settings.isSnapToGrid()) {
				// With the snap-to-grid setting on, even page numbers use reference kind 0 and odd
				// ones kind 2; the first page of a titled section uses kind 1 ahead of both.
				if (pageNumber % 2 == 0) {
					id = s.getReference(layoutId, 0);
				} else {
					id = s.getReference(layoutId, 2);
				}
			} else {
				id = (header) ? s.defaultHeaderId:s.defaultFooterId;
			}
			// No configured layout for this page type — skip
			if (id == null) {
				return null;
			}
			// Look up in cache
			PageSection section = (PageSection) cachedLayouts.get(id);
			if (section == null) {
				// Not cached — create and build the layout
				applyLayoutChange(header, id);
				if (hasKey(id)) {
					section = new PageSection(context,this, s, id, header);
					section.setIndent(pageNumber);
					section.pageFlags = pageNumber;
					section.layoutFrom(s);
					// Cache for future pages with the same layout reference
					cachedLayouts.put(id, section);
				}
			} else if (s.differsFrom(prevSection)) {
				// Cached but section properties changed — rebuild
				section.onSectionChanged(s,prevSection,pageNumber);
			} else {
				// An unchanged cached section only records the new page number and is not rebuilt.
				section.rememberOffset(pageNumber, 0, true, true);
			}
			return section;
		}
	}


	protected final boolean hasNamedItems() {
		return itemsByKey!=null && !itemsByKey.isEmpty();
	}

	public final boolean hasItems() {
		// Reports whether the list exists, not whether it holds any blocks.
		return items != null;
	}

	public final void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	public final void insertItem(int i, Block note) {
		if (items == null) {
			return;
		}
		items.add(i, note);
	}

	// type 0 reads the body list, types 1 and 2 read the keyed lists
	public final Block getItem(int type, String key, int i) {
		Block block = null;
		List items;
		if (type == 0) {
			// Out-of-range indexes and unknown types return null instead of throwing.
			if (this.items.isEmpty() || i < 0 || i >= this.items.size()) {
				return null;
			}
			block = (Block)this.items.get(i);
		} else if (type == 1 || type == 2) {
			items = (List)itemsByKey.get(key);
			if (items == null || items.isEmpty() || i < 0 || i >= items.size()) {
				return null;
			}
			block = (Block)items.get(i);
		}
		return block;
	}

	public final int getItemCount(int type, String key) {
		int count = 0;
		List items;
		if (type == 0) {
			count = this.items.size();
		} else if (type == 1 || type == 2) {
			items = (List)itemsByKey.get(key);
			if (items == null) {
				return 0;
			}
			count = items.size();
		}
		return count;
	}

	public final int indexOfItem(int type, String key, Block b) {
		int index = -1;
		List items;
		if (type == 0){
			if (this.items.isEmpty()){
				return -1;
			}
			index = this.items.indexOf(b);
		}else if (type == 1 || type == 2) {
			items = (List)itemsByKey.get(key);
			if (items == null || items.isEmpty()) {
				return -1;
			}
			index = items.indexOf(b);
		}
		return index;
	}

	public final boolean removeItem(Block b){
		if (items == null) {
			return false;
		}
		try {
			// Remove by object, not by index.
			return this.items.remove(b);
		}
		catch (IndexOutOfBoundsException e){
			e.printStackTrace();
			return false;
		}
	}

	public final void forEachItem(ElementAction block) {
		if (items == null) {
			return;
		}
		// The body list is synchronized per call, so iteration holds its lock to keep concurrent
		// appends out during this loop.
		synchronized (items) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()){
				block.doAction((Block)iterator.next());
			}
		}
	}

	public final RectF getHighlightRect(SectionProperties s,PageLayout2 layout2,int columnIndex){
		if(s==null) {
			s = findPageForIndex(layout2.startIndex);
		}
		float y = DocxStyleUtils.resolveLeftOffset(context.isFitWidth(), layout2);
		float bottom = DocxStyleUtils.resolveAvailableWidth(context.isFitWidth(), s, layout2);
		// Section index 1 or 2 marks a header/footer layout
		if(layout2.getSectionIndex()==1 || layout2.getSectionIndex()==2) {
			float lc = s.getTextWidth();
			float bottomLine = 0;
			int index = layout2.getSectionIndex();
			if(index==0){
				bottomLine = s.getContentHeight(context.isFitWidth());
			}else if (s != null) {
				if (!context.isFitWidth()) {
					float headerFooter = (index == 2) ? s.headerDistance : s.footerDistance;
					bottomLine = s.getPageHeight() / 2f - headerFooter;
				}
			}else {
				if (!context.isFitWidth()) {
					float headerFooter = (index == 2) ? defaultPage.headerDistance : defaultPage.footerDistance;
					bottomLine = defaultPage.getPageHeight() / 2f - headerFooter;
				}
			}
			return new RectF(0, 0, lc, bottomLine);
		}
		// Keeps the rect at least one unit tall when the computed bottom is not below y.
		if (y >= bottom) {
			bottom = y + 1;
		}

		// Column -1 spans the full text width; otherwise the rect runs from the column start to
		// its right edge.
		if(columnIndex==-1) {
			float w = s.getTextWidth();
			return new RectF(0, y, w, bottom);
		}else {
			float start = sumSpacingBefore(s,columnIndex);
			float x_extent = computeTextOffset(s,columnIndex,false);
			return new RectF(start, y,x_extent,bottom);
		}
	}

	/**
	 * Returns the right edge of the given column, or the page width for
	 * the last column.
	 */
	public final float getHorizontalOffset(SectionProperties s, int index, boolean includeIndent){
		// Index at or past the last column returns the full page width, not the text width.
		if(s==null || index>=(s.columnCount-1)){
			return (s != null ? s : defaultPage).getPageWidth();
		}else{
			return computeTextOffset(s,index,includeIndent);
		}
	}

	/**
	 * Returns the left starting offset of a non-first column.
	 * For the first column this returns the negative of the left margin.
	 */
	public final float getIndentOffset(SectionProperties s, int index) {
		// The first column gives the negated left margin, unlike getLeadingIndent, which gives 0.
		if(s==null || index<=0) {
			return -(s != null ? s : defaultPage).getMarginLeft();
		}
		return sumSpacingBefore(s,index);
	}

	/**
	 * Returns the right edge of the given column, or the middle of the
	 * gap after it when includeIndent is true.
	 */
	 public final float computeTextOffset(SectionProperties s, int index, boolean includeIndent){
		// Clamp the column to [0, columnCount-1].
		index = Math.max(0, index);
		float x=0;
		if (s != null) {
			index = Math.min(index, s.columnCount - 1);
			if (s.columnLayouts == null || s.columnLayouts.size()<=0) {
				// Uniform columns: with text width 600, 2 columns and a gap of 20, each column is
				// (600 + 20) / 2 - 20 = 290 wide, so column 0 ends at 290, or 300 with includeIndent.
				// The last column ends at the text width.
				if (includeIndent)
					return ((s.getTextWidth() + s.gridSpace) / s.columnCount) * (index + 1) - s.gridSpace + (index < (s.columnCount - 1) ? s.gridSpace : x) / 2;
				return ((s.getTextWidth() + s.gridSpace) / s.columnCount) * (index + 1) - s.gridSpace;
			}

			// Variable-width columns: sum each column's width plus the gaps
			// of the columns before the index.
			for (int i = 0; i < s.columnLayouts.size(); i++) {
				if (i > index)
					break;
				OffsetF col = (OffsetF)s.columnLayouts.get(i);
				x += col.x;
				// Columns before the index add their full gap; the target column adds half its gap
				// only when includeIndent is set.
				if (i < index) {
					x += col.y;
				}else if(includeIndent) {
					x += col.y/2;
				}
			}
		} else {
			index = Math.min(index, defaultPage.columnCount - 1);
			if (includeIndent)
				return ((defaultPage.getTextWidth() + defaultPage.gridSpace) / defaultPage.columnCount) * (index + 1) - defaultPage.gridSpace + (index < (defaultPage.columnCount - 1) ? defaultPage.gridSpace : x) / 2;
			return ((defaultPage.getTextWidth() + defaultPage.gridSpace) / defaultPage.columnCount) * (index + 1) - defaultPage.gridSpace;
		}
		return x;
	}

	/**
	 * Sum of (column widths + gaps) for all columns before the given index.
	 */
	private static float sumSpacingBefore(SectionProperties s, int index){
		float x=0f;
		if (index == 0)
			return 0f;
		if (s.columnLayouts != null && s.columnLayouts.size()>0) {
			int cols = 0;
			for (int i = 0; i < s.columnLayouts.size(); i++) {
				// Stops after index columns, so the result is the start of column index. For
				// example, widths 200 and 300 with a gap of 20 give 220 for column 1.
				if (cols++ >= index)
					break;
				OffsetF col = (OffsetF)s.columnLayouts.get(i);
				x += col.x;
				x += col.y;
			}
			return x;
		}
		// Uniform column widths: index * (columnWidth + gap)
		index = Math.min(index, s.columnCount - 1);
		return (index * (s.getColumnWidth() + s.gridSpace));
	}

	public final void clearNamedItems() {
		itemsByKey.clear();
	}

	/**
	 * Returns the total number of columns in the section that contains the
	 * given document index, at least 1.
	 */
	public final int getColumnCount(int startIndex){
		SectionProperties s = findPageByPosition(startIndex);
		if (s != null) {
			// Never returns below 1, so callers can divide by the result.
			return Math.max(1, s.columnCount);
		}
		return Math.max(1, defaultPage.columnCount);
	}

	/**
	 * Gets the gap width after the column at the given position.
	 */
	public final float getGapAfter(SectionProperties s, int pos) {
		pos = Math.max(0, pos);
		if(s!=null) {
			pos = Math.min(pos, s.columnCount - 1);
			// Uses the column's own gap when a variable-width entry exists, else the section-wide
			// gap of the section.
			if (s.columnLayouts!=null && s.columnLayouts.size()>pos) {
				return ((OffsetF)s.columnLayouts.get(pos)).y;
			}
			return s.gridSpace;
		}
		pos = Math.min(pos, defaultPage.columnCount - 1);
		return defaultPage.gridSpace;
	}

	/**
	 * Returns the start offset of the given column; 0 for the first column
	 * or when no section is given.
	 */
	public final float getLeadingIndent(SectionProperties s, int columnIndex) {
		if(s==null || columnIndex<=0) {
			return 0f;
		}
		return sumSpacingBefore(s,columnIndex);
	}

	public final void resetPages() {
		synchronized (lock) {
			pages.clear();
			defaultPage = new SectionProperties();
		}
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final void markDirty() {
		this.dirty = true;
	}

	public final SectionProperties getDefaultPage() {
		return defaultPage;
	}

	@Override
	public final void beginBlock(){
		// Adds each block's stats to the controller every time it runs, so repeated calls count
		// the same blocks again.
		dirty=true;
		for(int i = 0;i<items.size();i++) {
			Block b = (Block) items.get(i);
			int[] data = b.getBounds();
			context.addParseTime(data[RenderStats.MODE_0]);
			context.addLayoutTime(data[RenderStats.MODE_1]);
			context.addRenderTime(data[RenderStats.MODE_7]);
			context.addDecodeTime(data[RenderStats.MODE_9]);
			context.addDrawTime(data[RenderStats.MODE_8]);
		}
		pageView.notifyScrollStart();
	}

	public void onElement(StyleMap node){}

	@Override
	public final ElementHandler createVisitor(){
		// A text box (wps:txbx) is read for its txbxContent, whose paragraphs and tables are
		// parsed like body content.
		return new NamedElementHandler(this, "txbxContent", new BodyContentHandler(this, null));
	}

	public abstract void loadContent() throws IOException;
	public abstract void applyLayoutChange(boolean isHeader,String id);
	public abstract void releaseResources();
	public DocxParserCallbacks getSectionHandler(){return null;}
	public boolean isEligible(StyleMap node){return false;}
	/**
	 * Requests a new layout when an eligible style node changes.
	 */

	@Override
	public final void pushElement(StyleMap node) {
		if(!isEligible(node)) return;
		pageView.requestLayout();
	}
	public final void markFinished(boolean finished){
		// Sets finished to true whatever value is passed.
		this.finished = true;
	}

	public final boolean isFinished(){
		return finished;
	}

	@Override
	public final void endBlock(){
		try {
			// The error is thrown and caught here only to be rethrown unchecked through
			// sneakyThrow.
			if(finished) throw new ErrorUtil(ErrorCode.WORD_ERROR_20);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public final void putElement(String id,StyleMap node){
		if(namedObjects ==null) {
			namedObjects = new HashMap();
		}
		// Stored nodes must be VmlShape; any other StyleMap fails the cast here.
		namedObjects.put(id,(VmlShape) node);
	}

	@Override
	public ChartHolder getStyle(String id){
		return null;
	}
	@Override
	public final void appendText(String name){
		if(name!=null)
			pendingNames.add(name);
	}
	@Override
	public final List getStack(){
		return pendingNames;
	}
	@Override
	public final void finishDocument(){
		pendingNames.clear();
	}

	public final Renderable getRenderer(){
		return renderer;
	}

	public final void initRenderer(RenderSource contentSource){
		// Creates the queue once; later calls keep the first source. advanceRenderer and
		// registerNode need this to have run.
		if(renderer==null)
			renderer = new RenderQueue(contentSource);
	}
	public final boolean advanceRenderer() throws IOException{
		return renderer.advance();
	}

	@Override
	public StyleMap createElement(String rd, String type, String target, String mode) {
		return null;
	}

	@Override
	public final StyleMap findElement(String id) {
		return (namedObjects!=null)?(VmlShape)namedObjects.get(id):null;
	}
	public final void registerNode(StyleMap node) {
		MapSourceAdapter adapter = new MapSourceAdapter(this,node);
		renderer.add(adapter);
	}
	@Override
	public String translateName(String id) {
		return null;
	}

	@Override
	public final void addDrawing(TextStyle style){
		// Each block's editable flag follows its owner's deleted state; with a style the blocks are
		// then written, and the default page after them.
		if (items!=null)
			for(Block block : (List<Block>) items){
				if(block.getPageInfo()!=null) {
					Element contentSource = block.getDisplay();
					if (contentSource != null) {
						contentSource.editable = !block.getPageInfo().isDeleted();
						if (style != null) {
							contentSource.writeBlock(style);
						}
					}
				}
			}
		if (style!=null) {
			defaultPage.writeXml(style);
		}
	}

	@Override
	public final ShapeCache getPart(){
		return context.getRegistry();
	}

	public final boolean isSettingsEnabled() {
		return settings.underlineTrailing;
	}

	public final int getAvailableWidth(){
		return pageView.getPageCount();
	}

	public static String getNumberFormat(SectionProperties s){
		// Falls back to "decimal" when the section has no footnote properties.
		return (s.footnoteProps!=null) ? s.footnoteProps.numberFormat : "decimal";
	}
	public static int getListItemNumber(SectionProperties s, int i) {
		if(s.footnoteProps==null) {
			return 1 + i;
		}
		// Numbering starts from the configured start number, or 1, plus the zero-based index i.
		return (s.footnoteProps.start!=null ?s.footnoteProps.start.intValue() : 1) + i;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure makes this cast unchecked, so any Throwable leaves the method without a
		// throws clause.
		throw (T) thrown;
	}
}
