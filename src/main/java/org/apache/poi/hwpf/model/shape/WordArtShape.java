/*
 * Reads WordArt text, font name and font size from the shape's option record. applyTextStyle
 * copies these into a ParaStyle, together with style bits from its argument and the shape's color.
 * getText and getFontName decode the complex property bytes with StringUtil.getFromUnicodeLE and
 * return an empty string when the property is absent.
 */
package org.apache.poi.hwpf.model.shape;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.RunFonts;

import org.apache.poi.ddf.EscherComplexProperty;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.util.StringUtil;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.model.FspaAnchor;

/**
 * Represents the base level retrievable properties
 * accessed by a graphic shape node.
 *
 */
public final class WordArtShape extends DrawingShape
{
	protected WordArtShape( final EscherContainerRecord container,
			final EscherContainerRecord child, final FspaAnchor table,
			final WordDocument document )
	{
		super( container, child, table, document );
	}

	public final String getText()
	{
		EscherOptRecord shapeSprms =
				(EscherOptRecord)
				findChildRecord( shapeContainer, EscherOptRecord.RECORD_ID );

		EscherComplexProperty obj =
			(EscherComplexProperty) findProperty( shapeSprms, 192 );

		if ( obj != null )
		{
			return StringUtil.getFromUnicodeLE( obj.getComplexData() );
		}
		return "";
	}

	/**
	 * Property 195 is converted by DocxStyleUtils.fixed16ToFloat. When it is absent the result is
	 * 36, which applyTextStyle passes to pointsToPixels as a point size.
	 */
	private float getFontSize()
	{
		EscherOptRecord shapeSprms =
				(EscherOptRecord)
				findChildRecord( shapeContainer, EscherOptRecord.RECORD_ID );

		EscherSimpleProperty width =
			(EscherSimpleProperty) findProperty( shapeSprms, 195 );

		if ( width != null )
		{
			return DocxStyleUtils.fixed16ToFloat(
					width.getPropertyValue() );
		}
		//--- default border width when none is stored ---
		return 36.0f;
	}

	public final String getFontName()
	{
		EscherOptRecord shapeSprms =
				(EscherOptRecord)
				findChildRecord( shapeContainer, EscherOptRecord.RECORD_ID );

		EscherComplexProperty obj =
			(EscherComplexProperty) findProperty( shapeSprms, 197 );

		if ( obj != null )
		{
			return StringUtil.getFromUnicodeLE( obj.getComplexData() );
		}
		return "";
	}

	/**
	 * Only bits 32, 16 and 1 of the low 16 bits of anchorKind have an effect. For example, 0x31
	 * sets bold, italic and strike = 1, while 0x08 changes nothing. This method only sets these
	 * flags, so values already true in style stay true.
	 */
	public final void applyTextStyle( final int anchorKind, ParaStyle style )
	{
		int check = anchorKind & 0xffff;

		int[] bitVals =
			{
				16384,
				8192,
				4096,
				2048,
				1024,
				512,
				256,
				128,
				64,
				32,
				16,
				8,
				4,
				1
			};

		getOptRecord();

		for ( int i = 0; i < bitVals.length; i++ )
		{
			int flag = check & bitVals[ i ];

			switch( flag )
			{
				case 32:
				{
					style.runProps.bold = true;
					break;
				}
				case 16:
				{
					style.runProps.italic = true;
					break;
				}
				case 1:
				{
					style.runProps.strike = 1;
					break;
				}
			}
		}

		//--- pick up the styles border width ---
		style.runProps.size = DocxStyleUtils.pointsToPixels(
				getFontSize() );

		style.size = style.runProps.size;
		style.runProps.fonts = new RunFonts();
		// Each getFontName call re-reads the record, so the four font slots get the same name,
		// which is an empty string when the property is absent.
		style.runProps.fonts.setFonts( null, getFontName(), getFontName(), getFontName(), getFontName() );

		// A color of -1 leaves the style's existing color in place.
		int color = getWordArtColor();

		if ( color != -1 )
		{
			style.runProps.color = color;
		}
	}
}
