/*
 * Represents one table cell: it holds a list of block elements, lays them out page by page into
 * per-page PictureLayout states, and draws, hit-tests, describes and serializes them. Border setup
 * runs through applyBorders and layoutBorders, which fill the side drawers and the padding.
 * setOrigin, setWidth and setRow place the cell. layoutPage then creates or updates the state for
 * the current page key in pageStates, and alignVertically, drawPage, drawPageWithBorders, hitTest
 * and clearPage later read or remove that same state. Rows that repeat as headers share one state
 * under the key -10000. Vertical merges are described by mergeInfo, which several query methods
 * read.
 */
package com.quaviza.synedor.layout2;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.ElementStyle;
import com.quaviza.drawing3.DashStyle;
import com.quaviza.drawing3.Renderer;
import com.quaviza.synedor.layout.CursorController;
import com.quaviza.synedor.layout.LoadCallback;
import com.quaviza.render.Canvas2;
import com.quaviza.model.Element;
import com.quaviza.xml.serializer.TextStyle;

import java.util.ArrayList;
import java.util.Iterator;

public final class TableCell extends Element implements LoadCallback {

	/**
	 * The only child element name reported by getIncludedNames.
	 */
	private static final String[] ELEMENT_NAMES = {
		"tcPr"
	};

	/**
	 * Filled over the cell rectangle by drawPage. It comes from the border set's element, and
	 * falls back to the cell's own cellBorders only when the set supplied none.
	 */
	private DocElement background;
	/**
	 * Drawn by drawPageWithBorders from the top-left corner to the bottom-right corner of the
	 * inset cell rectangle.
	 */
	private Renderer diagonalDown;
	/**
	 * Drawn by drawPageWithBorders from the bottom-left corner to the top-right corner of the
	 * inset cell rectangle.
	 */
	private Renderer diagonalUp;
	private CursorController renderer = null;
	private BoxSize pageAttributes = new BoxSize();
	private FloatLayout rowLayout = null;
	/**
	 * Holds the cell's content. Layout, drawing, hit testing, getText and writeXml all cast every
	 * entry to BlockElement, so only block elements may be added.
	 */
	public ArrayList   paragraphs = new ArrayList();
	/**
	 * Copied into each page state by layoutPage. The values are not applied to states that already
	 * exist until layoutPage runs again.
	 */
	private float      originX = 0;
	private float      originY = 0;
	/**
	 * Total cell width; the content bounds in layoutPage subtract paddingLeft and paddingRight
	 * from it.
	 */
	private float      width = 0;
	public CellProperties tcProperties = null;
	public TableProperties tableProperties = null;
	public int        gridSpan = 1;
	public int  cellIndex = 0;
	public int  rowSpan = 1;
	public int  vMergeIndex = -1;
	public Boolean  mergeContinuation = null;
	public int  startIndex = -1;
	/**
	 * Null means the cell is not vertically merged. Otherwise first, last and lastRowIndex drive
	 * the merge queries below.
	 */
	public RowChain mergeInfo = null;
	/**
	 * Side drawers; a null drawer means that side is not drawn and is skipped when finishPage
	 * removes lines.
	 */
	private LineDrawer topBorder = null;
	private LineDrawer rightBorder = null;
	private LineDrawer bottomBorder = null;
	private LineDrawer leftBorder = null;
	private LineDrawer insideVBorder = null;
	private LineDrawer insideHBorder = null;
	private boolean useStyleBorders = false;
	private RectF   innerMargins = null;
	private float    extraHeight = 0;
	/**
	 * Left and right start at 7.2 and top and bottom at 0. applyBorders replaces each with a
	 * border width, and the value is inset in layoutPage and getContentBounds.
	 */
	private float    paddingTop = 0;
	private float    paddingBottom = 0;
	private float    paddingLeft = 7.2F;
	private float    paddingRight = 7.2F;
	/**
	 * Maps a page key to the cell's PictureLayout for that page. In a state, columnIndex is the
	 * first paragraph placed on the page and rowIndex is where layout stopped, so a paragraph
	 * split across pages belongs to both pages.
	 */
	public  SparseArray pageStates = new SparseArray();
	/**
	 * Points at the state that layoutPage is filling, so getAbsoluteX and getAbsoluteY can see it
	 * during layout. It is reset to null once a new state is appended.
	 */
	public  PictureLayout currentState = null;
	public  TableLayout parentRow = null;
	/**
	 * Records the first page key this cell was laid out on, set only while pageStates is still
	 * empty.
	 */
	private int firstPageId = -1;
	/**
	 * Set by layoutBorders and cleared by finishPage.
	 */
	public boolean layoutDone = false;
	/** The conditional style's shading for this cell, or null. */
	public com.quaviza.drawing3.ColorState shading = null;
	private boolean pendingLayout = false;
	private StructuredTag tableListener = null;
	private boolean extraPadding = false;
	public boolean exactHeight = false;
	private boolean topOverride = false;
	/**
	 * Insets taken from the row's heightValue in layoutPage. They shrink both the drawn rectangle
	 * and the content bounds.
	 */
	private RectF cellMargins = null;
	/**
	 * Owning row. getRowIndex, the header checks, hitTest and the merge queries dereference it, so
	 * setRow has to run before any of them.
	 */
	private CellRow row = null;
	private boolean bottomOverride = false;

	public final LineDrawer getRightBorder() {
		return rightBorder;
	}

	public final LineDrawer getBottomBorder() {
		return bottomBorder;
	}

	public final void setBottomBorder( final LineDrawer bottomBorder ) {
		this.bottomBorder = bottomBorder;
	}

	public final LineDrawer getTopBorder() {
		return topBorder;
	}

	public final LineDrawer getLeftBorder() {
		return leftBorder;
	}

	public final LineDrawer getInsideVBorder() {
		return insideVBorder;
	}

	public final LineDrawer getInsideHBorder() {
		return insideHBorder;
	}

	public final void markTopOverride( boolean flag ) {
		topOverride = true;
	}

	public final boolean isBottomOverride() {
		return bottomOverride;
	}

	public final void markBottomOverride( boolean flag ) {
		bottomOverride = true;
	}

	/**
	 * Takes each side's ShapeSize from the set's cellStyle, and lets a non-null side in the cell's
	 * own borders win. Each padding becomes that border width and is then raised to the matching
	 * drawer's getZoom value when the drawer exists. For example, a left width of 0.5 and a
	 * leftBorder zoom of 1.0 give paddingLeft 1.0. A side with neither keeps its previous padding,
	 * such as the 7.2 default.
	 */
	public final void applyBorders( final BorderSet2 set ) {
		ShapeSize left = null;
		ShapeSize right = null;
		ShapeSize top = null;
		ShapeSize bottom = null;
		if ( set != null && set.cellStyle != null ) {
			left = set.cellStyle.left;
			right = set.cellStyle.right;
			top = set.cellStyle.top;
			bottom = set.cellStyle.bottom;
		}

		if ( tcProperties != null && tcProperties.borders != null ) {
			if ( tcProperties.borders.left != null ) {
				left = tcProperties.borders.left;
			}
			if ( tcProperties.borders.right != null ) {
				right = tcProperties.borders.right;
			}
			if ( tcProperties.borders.top != null ) {
				top = tcProperties.borders.top;
			}
			if ( tcProperties.borders.bottom != null ) {
				bottom = tcProperties.borders.bottom;
			}
		}

		if ( left != null ) {
			paddingLeft = left.width;
		}
		// Only a drawer that already exists counts here, either from layoutBorders or from
		// setBottomBorder.
		if ( leftBorder != null ) {
			paddingLeft = Math.max( paddingLeft, leftBorder.getZoom() );
		}
		if ( right != null ) {
			paddingRight = right.width;
		}
		if ( rightBorder != null ) {
			paddingRight = Math.max( paddingRight, rightBorder.getZoom() );
		}
		if ( top != null ) {
			paddingTop = top.width;
		}
		if ( topBorder != null ) {
			paddingTop = Math.max( paddingTop, topBorder.getZoom() );
		}
		if ( bottom != null ) {
			paddingBottom = bottom.width;
		}
		if ( bottomBorder != null ) {
			paddingBottom = Math.max( paddingBottom, bottomBorder.getZoom() );
		}
	}

	public final void setOrigin( float x, float y ) {
		originX = x;
		originY = y;
	}

	public final void setRow( final CellRow row ) {
		this.row = row;
	}

	public final int getRowIndex() {
		return row.rowIndex;
	}

	public final boolean isRowHeaderRow() {
		return row.isHeaderRepeated();
	}

	public final void setExtraPadding( boolean flag ) {
		extraPadding = flag;
	}

	/**
	 * Rows with an exact height never get extra padding, whatever setExtraPadding stored.
	 */
	public final boolean isPaddingEnabled() {
		if ( exactHeight ) {
			return false;
		} else {
			return extraPadding;
		}
	}

	public final void setWidth( float width ) {
		this.width = width;
	}

	/**
	 * Grows the page state's height so it reaches top, then caps it at bottom; both are measured
	 * in the same coordinates as the state's y. If bottom lies above top, the cap wins. Free space
	 * is the height minus the content height and the vertical padding. For example, height 100,
	 * content 60 and paddings 0 and 4 give 36: "center" shifts the items by 18 and "bottom" shifts
	 * them by 36. The shift is kept in scale, which drawing and hit testing add to y. Any other
	 * alignment value leaves the content in place.
	 */
	public final void alignVertically( final PageLayout2 pageLayout2, final int pageIndex, final float top, final float bottom ) {
		PictureLayout pictureLayout = (PictureLayout)pageStates.get( pageIndex );
		if ( pictureLayout == null ) {
			return;
		}

		if ( ( top - pictureLayout.y ) > pictureLayout.height ) {
			pictureLayout.height = ( top - pictureLayout.y );
		}

		pictureLayout.height = Math.min( ( bottom - pictureLayout.y ), pictureLayout.height );

		float freeSpace = ( pictureLayout.height - pictureLayout.bounds.height() ) - paddingTop - paddingBottom;

		if ( freeSpace > 0 && tcProperties != null ) {
			if ( tcProperties.verticalAlignment.equalsIgnoreCase( "center" ) ) {
				pictureLayout.scale = freeSpace / 2.0F;
				pageLayout2.offsetItems( this, 0, pictureLayout.scale );
			} else if ( tcProperties.verticalAlignment.equalsIgnoreCase( "bottom" ) ) {
				pictureLayout.scale = freeSpace;
				pageLayout2.offsetItems( this, 0, freeSpace );
			}
		}
	}

	public final float getWidth() {
		return width;
	}

	public final float getHeight( Integer id ) {
		return getHeightOf( id, false );
	}

	/**
	 * With aboveOnly on a repeated header row, the lookup uses the shared key -10000 in place of
	 * the page key. A page without a state reports height 0.
	 */
	public final float getHeightOf( Integer id, boolean aboveOnly ) {
		int pageIndex = id;
		// header rows keep their layout under one shared key
		if ( aboveOnly && row.isHeaderRepeated() ) {
			pageIndex = -10000;
		}
		PictureLayout pictureLayout = (PictureLayout)pageStates.get( pageIndex );
		if ( pictureLayout == null ) {
			return 0;
		} else {
			return pictureLayout.height;
		}
	}

	/**
	 * Adds the current state's x to the table's x and, for a nested table, to the enclosing
	 * table's absolute X, working outward recursively. It returns 0 whenever no layout is in
	 * progress or the cell has no parent row.
	 */
	public final float getAbsoluteX() {
		if ( currentState == null || parentRow == null ) {
			return 0.0F;
		}

		float parentX = 0.0F;

		if ( parentRow.tableInfo != null ) {
			float tableX = parentRow.tableInfo.x;
			if ( parentRow.parentTable != null ) {
				parentX = parentRow.parentTable.getAbsoluteX();
			}
			parentX += tableX;
		}
		return currentState.x + parentX;
	}

	/**
	 * Works like getAbsoluteX on the y axis, with the same recursion and the same zero cases.
	 */
	public final float getAbsoluteY() {
		if ( currentState == null || parentRow == null ) {
			return 0.0F;
		}

		float parentY = 0.0F;

		if ( parentRow.tableInfo != null ) {
			float tableY = parentRow.tableInfo.y;
			if ( parentRow.parentTable != null ) {
				parentY = parentRow.parentTable.getAbsoluteY();
			}
			parentY += tableY;
		}
		return currentState.y + parentY;
	}

	public final float getRowY( int pageIndex ) {
		return getRowYOf( pageIndex, false );
	}

	/**
	 * Adds the state's y to the parent row's y. The row is always asked with the original
	 * pageIndex, even when the cell's own state is read from the header key.
	 */
	public final float getRowYOf( int pageIndex, boolean aboveOnly ) {
		int index = pageIndex;
		if ( aboveOnly && row.isHeaderRepeated() ) {
			index = -10000;
		}
		float cellY = 0.0F;
		PictureLayout pictureLayout = (PictureLayout)pageStates.get( index );
		if ( pictureLayout != null ) {
			cellY += pictureLayout.y;
		}

		float y = cellY;
		if ( parentRow != null ) {
			y += parentRow.getRowY( pageIndex );
		}

		return y;
	}

	public final float getColumnX( int pageIndex ) {
		return getColumnXOf( pageIndex, false );
	}

	/**
	 * Works like getRowYOf, but on the x axis with the row's x.
	 */
	public final float getColumnXOf( int pageIndex, boolean aboveOnly ) {
		int index = pageIndex;
		if ( aboveOnly && row.isHeaderRepeated() ) {
			index = -10000;
		}
		float cellX = 0.0F;
		PictureLayout pictureLayout = (PictureLayout)pageStates.get( index );
		if ( pictureLayout != null ) {
			cellX += pictureLayout.x;
		}

		float x = cellX;
		if ( parentRow != null ) {
			x += parentRow.getRowX( pageIndex );
		}

		return x;
	}

	/**
	 * The rectangle starts at the absolute position and spans the cell width; its bottom is set
	 * equal to its top.
	 */
	public final RectF getBounds() {
		RectF rectF = new RectF();
		rectF.left = getAbsoluteX();
		rectF.top = getAbsoluteY();
		rectF.right = rectF.left + this.width;
		rectF.bottom = rectF.top;
		return rectF;
	}

	/**
	 * Applies the padding insets to getBounds; the bottom again equals the top.
	 */
	public final RectF getContentBounds() {
		RectF bounds = getBounds();
		bounds.left += paddingLeft;
		bounds.top += paddingTop;
		bounds.right -= paddingRight;
		bounds.bottom = bounds.top;
		return bounds;
	}

	/**
	 * Border renderers from borderSet act as defaults, and any non-null border in tcProperties
	 * replaces the matching one. resolveBorder turns a renderer with dash style none into null, so
	 * such sides get no drawer.
	 */
	public final void layoutBorders( final ElementStyle borderSet ) {
		Renderer top = null;
		Renderer left = null;
		Renderer right = null;
		Renderer bottom = null;
		Renderer inside = null;
		Renderer insideH = null;

		if ( borderSet != null ) {
			background = borderSet.element;
			top = resolveBorder( borderSet.topStyle );
			left = resolveBorder( borderSet.bottomStyle );
			right = resolveBorder( borderSet.leftStyle );
			bottom = resolveBorder( borderSet.rightStyle );
			inside = resolveBorder( borderSet.fillStyle );
			insideH = resolveBorder( borderSet.strokeStyle );
			diagonalDown = resolveBorder( borderSet.textStyle );
			diagonalUp = resolveBorder( borderSet.outerStyle );
		}

		if ( tcProperties != null ) {
			if ( tcProperties.cellBorders != null && background == null ) {
				background = tcProperties.cellBorders;
			}
			if ( tcProperties.topBorder != null ) {
				top = resolveBorder( tcProperties.topBorder );
			}
			if ( tcProperties.leftBorder != null ) {
				left = resolveBorder( tcProperties.leftBorder );
			}
			if ( tcProperties.bottomBorder != null ) {
				right = resolveBorder( tcProperties.bottomBorder );
			}
			if ( tcProperties.rightBorder != null ) {
				bottom = resolveBorder( tcProperties.rightBorder );
			}
			if ( tcProperties.diagonalBorder != null ) {
				diagonalDown = resolveBorder( tcProperties.diagonalBorder );
			}
			if ( tcProperties.diagonalBorder2 != null ) {
				diagonalUp = resolveBorder( tcProperties.diagonalBorder2 );
			}

			// Copied from the cell properties only when they exist; otherwise the previous value
			// stays.
			useStyleBorders = tcProperties.visibleBorders;
		}

		if ( top != null ) {
			leftBorder = new LineDrawer( top );
		}
		if ( insideH != null ) {
			insideVBorder = new LineDrawer( insideH );
		}
		if ( left != null ) {
			rightBorder = new LineDrawer( left );
		}
		if ( right != null ) {
			topBorder = new LineDrawer( right );
		}
		if ( inside != null ) {
			insideHBorder = new LineDrawer( inside );
		}
		if ( bottom != null ) {
			bottomBorder = new LineDrawer( bottom );
		}
		layoutDone = true;
	}

	/**
	 * Fills the background over the page state rectangle, inset by cellMargins when they are set.
	 * Both the early return and the normal path restore the canvas save.
	 */
	public final void drawPage( Canvas2 canvas2, int pageIndex ) {
		canvas2.save();

		PictureLayout pictureLayout = null;
		try {
			pictureLayout = (PictureLayout)pageStates.get( pageIndex );

			if ( pictureLayout == null ) {
				canvas2.restore();
				return;
			}

			RectF rectF = new RectF( pictureLayout.x, pictureLayout.y, pictureLayout.x + pictureLayout.width, pictureLayout.y + pictureLayout.height );

			if ( cellMargins != null ) {
				rectF.left += cellMargins.left;
				rectF.top += cellMargins.top;
				rectF.right -= cellMargins.right;
				rectF.bottom -= cellMargins.bottom;
			}

			if ( background != null ) {
				background.drawRect( canvas2, rectF );
			}
		} catch ( Exception e ) {
		}

		canvas2.restore();
	}

	/**
	 * Builds a readable dump of one page state: text, merge kind, rectangle and each side drawer's
	 * lines for that page.
	 */
	public final String describe( int pageIndex ) {
		StringBuilder sb = new StringBuilder();
		PictureLayout pictureLayout = (PictureLayout)pageStates.get( pageIndex );

		if ( pictureLayout == null ) {
			sb.append( "Not found PageID:" + pageIndex );
			return sb.toString();
		}

		sb.append( "[Text] " + getText() );

		if ( isUnmerged() ) {
			sb.append( " Normal Cell." );
		} else if ( isMergeRestart() ) {
			sb.append( " Restart vMerge Cell." );
		} else if ( isMergeLast() ) {
			sb.append( " Restart vLast merge Cell." );
		}

		sb.append( "[Draw info] " );
		sb.append( "rect:" + new RectF( pictureLayout.x, pictureLayout.y, pictureLayout.x + pictureLayout.width,
				pictureLayout.y + pictureLayout.height ) );

		if ( leftBorder == null ) {
			sb.append( " [left line] null." );
		} else {
			sb.append( " [left line] " + "draw Path info:" + leftBorder.describeLines( pageIndex ) );
		}

		if ( rightBorder == null ) {
			sb.append( " [Right line] null." );
		} else {
			sb.append( " [Right line] " + "draw Path info:" + rightBorder.describeLines( pageIndex ) );
		}

		if ( insideVBorder == null ) {
			sb.append( " [InsideV line] null." );
		} else {
			sb.append( " [InsideV line] " + "draw Path info:" + insideVBorder.describeLines( pageIndex ) );
		}

		if ( topBorder == null ) {
			sb.append( " [Top line] null." );
		} else {
			sb.append( " [Top line] " + "draw Path info:" + topBorder.describeLines( pageIndex ) );
		}

		if ( bottomBorder == null ) {
			sb.append( " [bottom line] null." );
		} else {
			sb.append( " [bottom line] " + "draw Path info:" + bottomBorder.describeLines( pageIndex ) );
		}

		if ( insideHBorder == null ) {
			sb.append( " [InsideH line] null." );
		} else {
			sb.append( " [InsideH line] " + "draw Path info:" + insideHBorder.describeLines( pageIndex ) );
		}

		return sb.toString();
	}

	/**
	 * The state is looked up by stateKey, for example -10000 for a header row, while content is
	 * drawn for drawPageIndex. The cell is swapped in as the layout's tag while drawing, and the
	 * previous tag is put back on every return.
	 */
	public final void drawPageWithBorders( Canvas2 canvas2, int drawPageIndex, int stateKey ) {
		PictureLayout pictureLayout;
		canvas2.save();
		Object tag = ( (PageLayout2)canvas2.target ).swapTag( this );
		try {
			pictureLayout = (PictureLayout)pageStates.get( stateKey );

			if ( pictureLayout == null ) {
				canvas2.restore();
				( (PageLayout2)canvas2.target ).swapTag( tag );
				return;
			}

			RectF rectF = new RectF( pictureLayout.x, pictureLayout.y, pictureLayout.x + pictureLayout.width, pictureLayout.y + pictureLayout.height );

			if ( cellMargins != null ) {
				rectF.left += cellMargins.left;
				rectF.top += cellMargins.top;
				rectF.right -= cellMargins.right;
				rectF.bottom -= cellMargins.bottom;
			}

			if ( leftBorder != null ) {
				leftBorder.drawLines( canvas2, new PointF( rectF.left, rectF.top ), new PointF( rectF.left, rectF.bottom ), stateKey );
			}

			if ( topBorder != null ) {
				topBorder.drawLines( canvas2, new PointF( rectF.left, rectF.top ), new PointF( rectF.right, rectF.top ), stateKey );
			}

			if ( rightBorder != null ) {
				rightBorder.drawLines( canvas2, new PointF( rectF.right, rectF.top ), new PointF( rectF.right, rectF.bottom ), stateKey );
			}

			// The inside borders are drawn on the same right and bottom edges as the outer right
			// and bottom lines.
			if ( insideVBorder != null ) {
				insideVBorder.drawLines( canvas2, new PointF( rectF.right, rectF.top ), new PointF( rectF.right, rectF.bottom ), stateKey );
			}

			if ( bottomBorder != null ) {
				bottomBorder.drawLines( canvas2, new PointF( rectF.left, rectF.bottom ), new PointF( rectF.right, rectF.bottom ), stateKey );
			}

			if ( insideHBorder != null ) {
				insideHBorder.drawLines( canvas2, new PointF( rectF.left, rectF.bottom ), new PointF( rectF.right, rectF.bottom ), stateKey );
			}

			if ( diagonalDown != null ) {
				diagonalDown.drawLine( canvas2, new PointF( rectF.left, rectF.top ), new PointF( rectF.right, rectF.bottom ) );
			}

			if ( diagonalUp != null ) {
				diagonalUp.drawLine( canvas2, new PointF( rectF.left, rectF.bottom ), new PointF( rectF.right, rectF.top ) );
			}

			// Content is clipped to the inset rectangle and shifted down by scale, the offset set
			// by alignVertically. The target's page is switched to drawPageIndex while painting
			// and switched back in the finally block.
			if ( paragraphs != null ) {
				canvas2.clipRect( rectF );
				canvas2.translate( pictureLayout.x, pictureLayout.y + pictureLayout.scale );
				int pageIndex = canvas2.target.getPageIndex();
				try {
					if ( pageIndex != drawPageIndex ) {
						canvas2.target.setIndent( drawPageIndex );
					}

					// Paints the paragraphs from the first one placed on this page up to the one
					// where layout stopped, bounded by the list size, because rowIndex can equal
					// paragraphs.size().
					for ( int index = pictureLayout.columnIndex; index <= pictureLayout.rowIndex && index < paragraphs.size(); index++ ) {
						( (BlockElement)paragraphs.get( index ) ).paintFrame( canvas2 );
					}
				} catch ( Throwable e ) {
					e.printStackTrace();
				} finally {
					canvas2.target.setIndent( pageIndex );
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		( (PageLayout2)canvas2.target ).swapTag( tag );
		canvas2.restore();
	}

	/**
	 * Lays out the cell's paragraphs for the current page and returns true when the cell needs no
	 * more pages. The state is kept in pageStates under the row's mapped key and resumes from the
	 * previous page's stopping point.
	 */
	public final boolean layoutPage( LayoutState layoutState, CellRow cellRow ) {
		boolean layoutComplete = false;
		int mappedPageIndex;
		PictureLayout cellInfo;
		RowProperties rowProperties;
		PageCellLayout rowMetrics;
		float rowBottom = 0.0F;
		float marginHeight;
		boolean hasContentSpace;
		RectF layoutBounds = null;
		int totalParagraphs = 0;
		try {
			// Converts the layout's page index into the key used by both the row and pageStates.
			mappedPageIndex = cellRow.resolvePageIndex( layoutState.getPageIndex() );
			rowProperties = cellRow.data;
			rowMetrics = cellRow.getPageState( mappedPageIndex );
			if ( rowMetrics != null ) {
				// The row's limit on this page is the lowest y that content may reach; without a
				// row state it stays 0.
				rowBottom = rowMetrics.limit;
			}
			boolean rowBottomWithinExactHeight = rowProperties.heightRule == HeightRule.EXACT;
			exactHeight = rowBottomWithinExactHeight;
			PageLayout2 pageLayout2 = layoutState.getElement();
			if ( pageStates.size() == 0 ) {
				firstPageId = mappedPageIndex;
			}
			int pageIndexInDocument = pageLayout2.getPageIndex();
			PictureLayout previousPageState = null;
			// For a nested cell on the key built from (0, 0), the previous state is the last
			// stored key, but only when it is the header key or belongs to the previous document
			// page. For example, on document page 3 the accepted range is 20000 to 29999. Other
			// keys simply use the key one below.
			if ( mappedPageIndex == pageLayout2.makeKey( 0, 0 ) && parentRow != null ) {
				if ( pageIndexInDocument > 0 && pageStates.size() > 0 ) {
					int keySize = pageStates.keyAt( pageStates.size() - 1 );
					// keys of the previous page lie in [page * 10000, page * 10000 + 9999]
					int pageRangeStart = ( pageIndexInDocument - 1 ) * 10000;
					if ( -10000 == keySize || keySize >= pageRangeStart && keySize <= pageRangeStart + 9999 ) {
						previousPageState = (PictureLayout)pageStates.get( keySize );
					}
				}
			} else if ( mappedPageIndex > 0 ) {
				previousPageState = (PictureLayout)pageStates.get( mappedPageIndex - 1 );
			}
			cellInfo = (PictureLayout)pageStates.get( mappedPageIndex );
			if ( cellInfo == null ) {
				cellInfo = new PictureLayout();
			}
			if ( previousPageState != null ) {
				// Continues from where the previous page stopped, so that paragraph is laid out
				// again on this page.
				cellInfo.columnIndex = previousPageState.rowIndex;
			}
			currentState = cellInfo;
			cellInfo.x = originX;
			cellInfo.y = originY;
			// Starts from the row spacing. The final height never drops below it, because it is
			// later taken as a max with the content height.
			cellInfo.height = rowProperties.spacing;
			cellInfo.width = width;
			cellInfo.rowIndex = cellInfo.columnIndex;
			cellInfo.bounds = new RectF();
			// Content bounds are local to the cell. For example, rowBottom 500, y 100 and
			// paddingBottom 2 give a bounds bottom of 398.
			cellInfo.bounds.left = paddingLeft;
			cellInfo.bounds.top = paddingTop;
			cellInfo.bounds.right = cellInfo.width - paddingRight;
			cellInfo.bounds.bottom = ( rowBottom - cellInfo.y ) - paddingBottom;
			// A positive row heightValue adds margins. Outer edges take the full value: the first
			// row's top, the last row's bottom, and the left or right side when flagged by
			// markTopOverride or markBottomOverride. Shared edges take half. With a value of 4, a
			// middle row gets 2 at the top and 2 at the bottom.
			if ( cellRow.data.heightValue != null && Float.compare( cellRow.data.heightValue, 0.0F ) > 0 ) {
				float marginLeft;
				float parentMargins = cellRow.data.heightValue;
				if ( topOverride ) {
					marginLeft = parentMargins;
				} else {
					marginLeft = parentMargins / 2.0F;
				}
				float marginTop;
				if ( cellRow.previousRow == null ) {
					marginTop = parentMargins;
				} else {
					marginTop = parentMargins / 2.0F;
				}
				float marginRight;
				if ( bottomOverride ) {
					marginRight = parentMargins;
				} else {
					marginRight = parentMargins / 2.0F;
				}
				float marginBottom;
				if ( !cellRow.isLast() ) {
					marginBottom = parentMargins / 2.0F;
				} else {
					marginBottom = parentMargins;
				}
				cellMargins = new RectF( marginLeft, marginTop, marginRight, marginBottom );
				cellInfo.bounds.left += cellMargins.left;
				cellInfo.bounds.right -= cellMargins.right;
				cellInfo.bounds.top += cellMargins.top;
				cellInfo.bounds.bottom -= cellMargins.bottom;
				marginHeight = cellMargins.top + cellMargins.bottom;
			} else {
				marginHeight = 0.0F;
			}
			// Without vertical room, both paragraph indexes reset to 0 and no paragraph is laid
			// out.
			hasContentSpace = Float.compare( cellInfo.bounds.height(), 0.0F ) > 0;
			if ( hasContentSpace ) {
				layoutBounds = new RectF( cellInfo.bounds );
				totalParagraphs = paragraphs.size();
			} else {
				cellInfo.rowIndex = 0;
				cellInfo.columnIndex = 0;
			}
		} catch ( Exception ex ) {
			// A failure while setting up the state reports the cell as complete.
			return true;
		}

		if ( hasContentSpace ) {
			int maxOverflowRowIndex = 0;
			boolean blockDone = true;
			BlockElement previousBlock = null;
			try {
				// Lays out one paragraph per pass, with the cell swapped in as the layout's tag.
				// Passes continue while the last paragraph finished and the page is not locked.
				while ( cellInfo.rowIndex < totalParagraphs && blockDone && !layoutState.getElement().isLocked() ) {
					BlockElement currentBlock = (BlockElement)paragraphs.get( cellInfo.rowIndex );
					Object automaticParagraph = layoutState.getElement().swapTag( this );
					blockDone = currentBlock.layoutFrame( layoutState.getElement(), layoutBounds, previousBlock, mappedPageIndex );
					layoutState.getElement().swapTag( automaticParagraph );
					// When the page reports full, every paragraph placed on this page so far is
					// passed to renderFrame with false, and layout restarts from columnIndex with
					// fresh bounds. The highest index that hit the overflow is remembered.
					if ( blockDone || maxOverflowRowIndex <= cellInfo.rowIndex ) {
						if ( layoutState.getElement().isFull() ) {
							maxOverflowRowIndex = Math.max( maxOverflowRowIndex, cellInfo.rowIndex );
							for ( int temporaryIndex = cellInfo.columnIndex; temporaryIndex <= cellInfo.rowIndex; temporaryIndex++ ) {
								( (BlockElement)paragraphs.get( temporaryIndex ) ).renderFrame( layoutState.getElement(), false, mappedPageIndex );
							}
							cellInfo.rowIndex = cellInfo.columnIndex;
							layoutBounds.set( cellInfo.bounds );
							layoutState.getElement().clearOverflow();
							blockDone = true;
						} else {
							// Moves the flow down by the paragraph's measured height. The index
							// only advances when the paragraph finished; an unfinished paragraph
							// stays as the stopping point.
							layoutBounds.top += currentBlock.measureFrame( layoutState.getElement(), mappedPageIndex );
							if ( blockDone ) {
								cellInfo.rowIndex++;
								cellInfo.enabled = false;
							}
							previousBlock = currentBlock;
						}
					} else {
						// A paragraph stopped before the remembered overflow index, so paragraphs
						// up to that index go through renderFrame, with true only for the last
						// one. Layout then rewinds and caps totalParagraphs at that index, so the
						// next passes stop there.
						for ( int temporaryIndex = cellInfo.columnIndex; temporaryIndex <= maxOverflowRowIndex; temporaryIndex++ ) {
							( (BlockElement)paragraphs.get( temporaryIndex ) ).renderFrame( layoutState.getElement(), temporaryIndex == maxOverflowRowIndex, mappedPageIndex );
						}
						cellInfo.rowIndex = cellInfo.columnIndex;
						layoutBounds.set( cellInfo.bounds );
						layoutState.getElement().clearOverflow();
						totalParagraphs = maxOverflowRowIndex;
						blockDone = true;
					}
				}
				// The content bottom is the lower of two values: where the flow ended, and the
				// bounds the layout reports for this cell, shifted into cell-local coordinates.
				float contentBottom = layoutBounds.top;
				float contentAbsoluteBottom = 0.0F;
				RectF contentBounds = layoutState.getElement().getBoundsOf( this );
				if ( contentBounds != null ) {
					contentBounds.offset( -getAbsoluteX(), -getAbsoluteY() );
					contentAbsoluteBottom = contentBounds.bottom;
				}
				cellInfo.bounds.bottom = Math.max( contentBottom, contentAbsoluteBottom );
				cellInfo.height = Math.max( cellInfo.bounds.height() + paddingTop + paddingBottom + marginHeight, cellInfo.height );
				// Once every paragraph is placed, the index is clamped to the list size. Otherwise
				// the result stays false only when the last paragraph finished and the index
				// equals the overflow index.
				if ( cellInfo.rowIndex >= paragraphs.size() ) {
					cellInfo.rowIndex = paragraphs.size();
					layoutComplete = blockDone;
				} else if ( !blockDone || maxOverflowRowIndex != cellInfo.rowIndex ) {
					layoutComplete = blockDone;
				}
			} catch ( Exception ex ) {
				return blockDone;
			}
			try {
				// An exact row clips the height to the row bottom and always reports the cell as
				// complete; cropped records the final result.
				if ( rowProperties.heightRule == HeightRule.EXACT ) {
					if ( rowBottom - cellInfo.y < cellInfo.height ) {
						cellInfo.height = rowBottom - cellInfo.y;
					}
					layoutComplete = true;
				}
				cellInfo.cropped = layoutComplete;
			} catch ( Exception ex ) {
				return layoutComplete;
			}
		} else {
			try {
				cellInfo.cropped = false;
				// An exact row whose left value exceeds its limit gets height 0 and counts as
				// complete.
				if ( exactHeight && Float.compare( rowMetrics.left, rowMetrics.limit ) > 0 ) {
					cellInfo.height = 0.0F;
					cellInfo.cropped = true;
					layoutComplete = true;
				}
			} catch ( Exception ex ) {
				return layoutComplete;
			}
		}

		try {
			// A state is stored only the first time a key is seen. Later calls change the stored
			// object in place.
			if ( pageStates.get( mappedPageIndex ) == null ) {
				pageStates.append( mappedPageIndex, cellInfo );
				currentState = null;
			}
		} catch ( Exception e ) {
		}

		return layoutComplete;
	}

	/**
	 * Forces clearPage with true, and then removes the four side drawers' lines for the page only
	 * if a state was removed. The inside and diagonal drawers keep their lines.
	 */
	public final void finishPage( PageLayout2 pageLayout2, boolean closePage, int pageIndex ) {
		layoutDone = false;
		boolean pageCleared = clearPage( pageLayout2, true, pageIndex );
		if ( pageCleared ) {
			if ( leftBorder != null ) {
				leftBorder.removeLines( pageIndex );
			}

			if ( rightBorder != null ) {
				rightBorder.removeLines( pageIndex );
			}

			if ( topBorder != null ) {
				topBorder.removeLines( pageIndex );
			}

			if ( bottomBorder != null ) {
				bottomBorder.removeLines( pageIndex );
			}
		}
	}

	/**
	 * Removes the page state and passes each paragraph from that page, columnIndex to rowIndex, to
	 * renderFrame. It returns false when there was nothing to clear.
	 */
	public final boolean clearPage( PageLayout2 pageLayout2, boolean closePage, int pageIndex ) {
		if ( pageStates == null ) {
			return false;
		}

		PictureLayout pictureLayout = (PictureLayout)pageStates.get( pageIndex );
		if ( pictureLayout == null ) {
			return false;
		}

		pageStates.delete( pageIndex );
		for ( int index = pictureLayout.columnIndex; index < paragraphs.size(); index++ ) {
			if ( index > pictureLayout.rowIndex ) {
				break;
			}
			( (BlockElement)paragraphs.get( index ) ).renderFrame( pageLayout2, closePage, pageIndex );
		}
		return true;
	}

	/**
	 * A repeated header row is always checked against the shared -10000 state. The point is
	 * shifted by the cell's column and row position and by the vertical-alignment offset. The
	 * non-short-circuit OR asks every paragraph on the page, so each one can add its own entries
	 * to hits.
	 */
	public final boolean hitTest( ArrayList hits, int pageIndex, float x, float y, boolean includeY ) {
		int lookupKey = pageIndex;
		if ( row.isHeaderRepeated() ) {
			lookupKey = -10000;
		}
		PictureLayout pictureLayout = (PictureLayout)pageStates.get( lookupKey );
		if ( pictureLayout == null ) {
			return false;
		}

		float columnX = x + getColumnXOf( pageIndex, true );
		float rowY = y + ( getRowYOf( pageIndex, true ) + pictureLayout.scale );
		boolean hit = false;
		for ( int index = pictureLayout.columnIndex; index < paragraphs.size(); index++ ) {
			if ( index > pictureLayout.rowIndex ) {
				break;
			}
			hit = hit | ( (BlockElement)paragraphs.get( index ) ).hitFrame( hits, pageIndex, columnX, rowY, includeY );
		}

		return hit;
	}

	public final boolean isUnmerged() {
		return mergeInfo == null;
	}

	public final boolean isMergeRestart() {
		if ( mergeInfo == null ) {
			return false;
		} else {
			return mergeInfo.first == this;
		}
	}

	public final TableCell getMergeTop() {
		if ( mergeInfo == null ) {
			return null;
		} else {
			return mergeInfo.first;
		}
	}

	public final TableCell getMergeBottom() {
		if ( mergeInfo == null ) {
			return null;
		} else {
			return mergeInfo.last;
		}
	}

	/**
	 * The merge's last cell is the one whose row index equals the merge's lastRowIndex.
	 */
	public final boolean isMergeLast() {
		if ( mergeInfo == null ) {
			return false;
		} else {
			return row.rowIndex == mergeInfo.lastRowIndex;
		}
	}

	/**
	 * True for every merged cell in a row after the merge's first row.
	 */
	public final boolean isMergeContinuation() {
		if ( mergeInfo == null ) {
			return false;
		} else {
			return row.rowIndex > mergeInfo.getFirstRowIndex();
		}
	}

	/**
	 * Joins the text of all paragraphs with no separator and skips paragraphs without content
	 * info.
	 */
	public final String getText() {
		StringBuilder sb = new StringBuilder();
		Iterator iterator = paragraphs.iterator();
		while ( iterator.hasNext() ) {
			BlockElement blockElement = (BlockElement)iterator.next();
			ParagraphLayout paragraphLayout = blockElement.getContentInfo();

			if ( paragraphLayout != null ) {
				String text = paragraphLayout.getText();
				sb.append( text );
			}
		}
		return sb.toString();
	}

	/**
	 * Created on first use and reused after that.
	 */
	public final CursorController getRenderer() {
		if ( renderer == null ) {
			renderer = new CursorController( this );
		}
		return renderer;
	}

	/**
	 * A null argument is ignored; otherwise the first equal entry is removed.
	 */
	@Override
	public final void removeChild( Object paragraph ) {
		if ( paragraph != null ) {
			paragraphs.remove( paragraph );
		}
	}

	/**
	 * A paragraph an edit inserted into this cell is handed back when the edit queue undoes that
	 * edit, and leaves the cell.
	 */
	@Override
	public final void onLoaded( Object paragraph ) {
		removeChild( paragraph );
	}

	public final void setTableListener( StructuredTag tableListener ) {
		this.tableListener = tableListener;
	}

	@Override
	public final String[] getIncludedNames() {
		return ELEMENT_NAMES;
	}

	/**
	 * Writes a "tc" element: the base element's content first, then every paragraph in order. The
	 * loop's update clause writes the paragraph fetched in its body.
	 */
	@Override
	public final void writeXml( TextStyle style ) {
		style.startElement( "", "tc", "" );

		super.writeXml( style );

		BlockElement blockElement;
		for ( Iterator iterator = paragraphs.iterator(); iterator.hasNext(); blockElement.writeXml( style ) ) {
			blockElement = (BlockElement)iterator.next();
		}

		style.endElement();
	}

	/**
	 * Returns null for a missing renderer or one whose dash style is none, so callers treat both
	 * the same as no border.
	 */
	private static Renderer resolveBorder( Renderer renderer ) {
		if ( renderer != null ) {
			boolean isNone = renderer.dashStyle != null && renderer.dashStyle == DashStyle.none;
			if ( !isNone ) {
				return renderer;
			}
		}

		return null;
	}
}
