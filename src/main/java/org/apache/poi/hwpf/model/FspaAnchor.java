package org.apache.poi.hwpf.model;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.WordDocument;

/**
 * The anchor of a shape in the text, on POI's FSPA: its rectangle in twips, its wrapping and
 * whether it lies below the text. An anchor made here without an FSPA belongs to a shape that
 * stands in line with the text.
 */
public final class FspaAnchor
{
	private final FSPA fspaRecord;
	private final boolean inlineAnchor;

	/**
	 * An anchor for an inline shape: its rectangle starts at 0, 0 and takes its size from cd/ce.
	 */
	public FspaAnchor()
	{
		this.fspaRecord = new FSPA( new byte[FSPA.getSize()], 0 );
		this.inlineAnchor = true;
	}

	public FspaAnchor( FSPA fspa )
	{
		this.fspaRecord = fspa;
		this.inlineAnchor = false;
	}

	/**
	 * The anchor of the shape with this id in the main text or the headers, or null when the
	 * document anchors no shape with it.
	 */
	public static FspaAnchor findByShapeId( WordDocument document, int shapeId )
	{
		HWPFDocument doc = document.getDocument();
		for ( FSPADocumentPart part : FSPADocumentPart.values() )
		{
			FSPATable table = new FSPATable( doc.getTableStream(),
					doc.getFileInformationBlock(), part );
			for ( FSPA fspa : table.getShapes() )
			{
				if ( fspa.getSpid() == shapeId )
				{
					return new FspaAnchor( fspa );
				}
			}
		}
		return null;
	}

	public void setWidth( int width )
	{
		fspaRecord.setXaRight( fspaRecord.getXaLeft() + width );
	}

	public void setHeight( int height )
	{
		fspaRecord.setYaBottom( fspaRecord.getYaTop() + height );
	}

	public int getLeft()
	{
		return fspaRecord.getXaLeft();
	}

	public int getTop()
	{
		return fspaRecord.getYaTop();
	}

	public int getRight()
	{
		return fspaRecord.getXaRight();
	}

	public int getBottom()
	{
		return fspaRecord.getYaBottom();
	}

	/**
	 * The position mode, one of PositionMode's constants: inline, or the FSPA's wrapping (wr 0 and 2
	 * square, 1 top and bottom, 3 none, above or below the text, 4 tight, 5 through).
	 */
	public int getPositionMode()
	{
		if ( inlineAnchor )
		{
			return PositionMode.INLINE;
		}
		switch ( fspaRecord.getWr() )
		{
			case 1:
				return PositionMode.TOP_AND_BOTTOM;
			case 3:
				return fspaRecord.isFBelowText() ? PositionMode.BEHIND_TEXT : PositionMode.IN_FRONT_OF_TEXT;
			case 4:
				return PositionMode.TIGHT;
			case 5:
				return PositionMode.THROUGH;
			default:
				return PositionMode.SQUARE;
		}
	}

	/**
	 * Where the horizontal position is measured from when the shape's own records do not say:
	 * 0 margin, 1 page, 2 column.
	 */
	public byte getHorizontalRelativeTo()
	{
		return fspaRecord.getBx();
	}

	/**
	 * Where the vertical position is measured from: 0 margin, 1 page, 2 paragraph.
	 */
	public byte getVerticalRelativeTo()
	{
		return fspaRecord.getBy();
	}
}
