package org.apache.poi.hwpf.model;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.WordDocument;

/**
 * The anchor of a shape in the text, on POI's FSPA: its rectangle in twips, its wrapping and
 * whether it lies below the text. An anchor made here without an FSPA belongs to a shape that
 * stands in line with the text.
 */
public final class t
{
	private final FSPA pr;
	private final boolean ps;

	/**
	 * An anchor for an inline shape: its rectangle starts at 0, 0 and takes its size from cd/ce.
	 */
	public t()
	{
		this.pr = new FSPA( new byte[FSPA.getSize()], 0 );
		this.ps = true;
	}

	public t( FSPA fspa )
	{
		this.pr = fspa;
		this.ps = false;
	}

	/**
	 * The anchor of the shape with this id in the main text or the headers, or null when the
	 * document anchors no shape with it.
	 */
	public static t a( WordDocument document, int shapeId )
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
					return new t( fspa );
				}
			}
		}
		return null;
	}

	public void cd( int width )
	{
		pr.setXaRight( pr.getXaLeft() + width );
	}

	public void ce( int height )
	{
		pr.setYaBottom( pr.getYaTop() + height );
	}

	public int getLeft()
	{
		return pr.getXaLeft();
	}

	public int getTop()
	{
		return pr.getYaTop();
	}

	public int getRight()
	{
		return pr.getXaRight();
	}

	public int getBottom()
	{
		return pr.getYaBottom();
	}

	/**
	 * The position mode, one of u's constants: inline, or the FSPA's wrapping (wr 0 and 2
	 * square, 1 top and bottom, 3 none, above or below the text, 4 tight, 5 through).
	 */
	public int fc()
	{
		if ( ps )
		{
			return u.oq;
		}
		switch ( pr.getWr() )
		{
			case 1:
				return u.or;
			case 3:
				return pr.isFBelowText() ? u.ou : u.ot;
			case 4:
				return u.ow;
			case 5:
				return u.ov;
			default:
				return u.os;
		}
	}

	/**
	 * Where the horizontal position is measured from when the shape's own records do not say:
	 * 0 margin, 1 page, 2 column.
	 */
	public byte ge()
	{
		return pr.getBx();
	}

	/**
	 * Where the vertical position is measured from: 0 margin, 1 page, 2 paragraph.
	 */
	public byte gf()
	{
		return pr.getBy();
	}
}
