package org.apache.poi.hwpf.model.shape;

import android.graphics.Rect;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.geometry.GeometryList;
import com.quaviza.drawingml.geometry.PresetGeometries;
import com.quaviza.model.geometry.Gd;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.synedor.DocxStyleUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ddf.DefaultEscherRecordFactory;
import org.apache.poi.ddf.EscherBSERecord;
import org.apache.poi.ddf.EscherBlipRecord;
import org.apache.poi.ddf.EscherChildAnchorRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherMetafileBlip;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherProperty;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.ddf.EscherRecordFactory;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.ddf.EscherSpgrRecord;
import org.apache.poi.ddf.EscherTertiaryOptRecord;
import org.apache.poi.e.c.InMemoryDocumentStream;
import org.apache.poi.e.c.PictureDataStream;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.c.DocumentRange;
import org.apache.poi.hwpf.model.SubdocumentType;
import org.apache.poi.hwpf.model.FspaAnchor;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.apache.poi.util.LittleEndian;

/**
 * A shape of the document's drawings: its records (POI's Escher records), its anchor in the text
 * and the document it belongs to. The getters read the shape's properties, falling back to the
 * defaults the format gives for properties that are not stored.
 */
public class DrawingShape
{
	/** The record the shape was made from: its shape container, or the group's container. */
	protected final EscherContainerRecord sourceContainer;
	/** The shape container that holds the shape's own records. */
	protected final EscherContainerRecord shapeContainer;
	/** The anchor in the text, or null for a shape inside a group. */
	protected final FspaAnchor anchor;
	protected final WordDocument ownerDocument;

	/** The paragraphs of the shape's text box, as walked (RenderContext). */
	public List textBoxParagraphs = new ArrayList();

	protected DrawingShape( final EscherContainerRecord container,
			final EscherContainerRecord child, final FspaAnchor table,
			final WordDocument document )
	{
		this.sourceContainer = container;
		this.shapeContainer = child != null ? child : container;
		this.anchor = table;
		this.ownerDocument = document;
	}

	protected static EscherRecord findChildRecord( EscherContainerRecord container, int recordId )
	{
		return container == null ? null : container.getChildById( (short) recordId );
	}

	protected static EscherProperty findProperty( EscherOptRecord table, int propertyId )
	{
		return table == null ? null : table.lookup( propertyId );
	}

	protected final EscherOptRecord getOptRecord()
	{
		return (EscherOptRecord) findChildRecord( shapeContainer, EscherOptRecord.RECORD_ID );
	}

	private EscherProperty lookupProperty( int propertyId )
	{
		EscherProperty property = findProperty( getOptRecord(), propertyId );
		if ( property == null )
		{
			// Word keeps the positioning and group properties in the second table.
			EscherTertiaryOptRecord tertiary = (EscherTertiaryOptRecord) findChildRecord( shapeContainer,
					EscherTertiaryOptRecord.RECORD_ID );
			if ( tertiary != null )
			{
				property = tertiary.lookup( propertyId );
			}
		}
		return property;
	}

	public final int getIntProperty( short propertyId, int defaultValue )
	{
		EscherProperty property = lookupProperty( propertyId );
		if ( property instanceof EscherSimpleProperty )
		{
			return ( (EscherSimpleProperty) property ).getPropertyValue();
		}
		return defaultValue;
	}

	/**
	 * A flag of a boolean property: its value when its use bit (16 places up) is set, else
	 * defaultValue.
	 */
	private boolean getPropertyFlag( short propertyId, int bit, boolean defaultValue )
	{
		int value = getIntProperty( propertyId, 0 );
		if ( ( value & ( bit << 16 ) ) == 0 )
		{
			return defaultValue;
		}
		return ( value & bit ) != 0;
	}

	private EscherSpRecord getSpRecord()
	{
		return (EscherSpRecord) findChildRecord( shapeContainer, EscherSpRecord.RECORD_ID );
	}

	public final boolean isFlipHorizontal()
	{
		EscherSpRecord sp = getSpRecord();
		return sp != null && ( sp.getFlags() & EscherSpRecord.FLAG_FLIPHORIZ ) != 0;
	}

	public final boolean isFlipVertical()
	{
		EscherSpRecord sp = getSpRecord();
		return sp != null && ( sp.getFlags() & EscherSpRecord.FLAG_FLIPVERT ) != 0;
	}

	/**
	 * The shape type (MSOSPT): 0 for a freeform, 75 for a picture frame, the preset shapes in
	 * between and above.
	 */
	public final int getShapeType()
	{
		EscherSpRecord sp = getSpRecord();
		return sp != null ? sp.getShapeType() : 0;
	}

	public final int getShapeId()
	{
		EscherSpRecord sp = getSpRecord();
		return sp != null ? sp.getShapeId() : 0;
	}

	/**
	 * True for a group of shapes.
	 */
	public boolean isGroup()
	{
		return false;
	}

	public final EscherContainerRecord getShapeContainer()
	{
		return shapeContainer;
	}

	/**
	 * The rotation in 1/60000 of a degree (stored as 16.16 degrees).
	 */
	public final int getRotation()
	{
		return (int) ( DocxStyleUtils.fixed16ToFloat( getIntProperty( (short) 4, 0 ) ) * 60000.0f );
	}

	/**
	 * Left of the shape: in its group's coordinates for a child, else in twips from the anchor.
	 */
	public final int getLeft()
	{
		EscherChildAnchorRecord child = getChildAnchorRecord();
		if ( child != null )
		{
			return child.getDx1();
		}
		return anchor != null ? anchor.getLeft() : 0;
	}

	public final int getTop()
	{
		EscherChildAnchorRecord child = getChildAnchorRecord();
		if ( child != null )
		{
			return child.getDy1();
		}
		return anchor != null ? anchor.getTop() : 0;
	}

	public final int getRight()
	{
		EscherChildAnchorRecord child = getChildAnchorRecord();
		if ( child != null )
		{
			return child.getDx2();
		}
		return anchor != null ? anchor.getRight() : 0;
	}

	public final int getBottom()
	{
		EscherChildAnchorRecord child = getChildAnchorRecord();
		if ( child != null )
		{
			return child.getDy2();
		}
		return anchor != null ? anchor.getBottom() : 0;
	}

	private EscherChildAnchorRecord getChildAnchorRecord()
	{
		return (EscherChildAnchorRecord) findChildRecord( shapeContainer, EscherChildAnchorRecord.RECORD_ID );
	}

	public final Rect getBounds()
	{
		return new Rect( getLeft(), getTop(), getRight(), getBottom() );
	}

	/**
	 * For a group, the rectangle of its children's coordinate space; null for other shapes.
	 */
	public final Rect getChildCoordinateSpace()
	{
		EscherSpgrRecord spgr = (EscherSpgrRecord) findChildRecord( shapeContainer, EscherSpgrRecord.RECORD_ID );
		if ( spgr == null )
		{
			return null;
		}
		return new Rect( spgr.getRectX1(), spgr.getRectY1(), spgr.getRectX2(), spgr.getRectY2() );
	}

	public final int getWidth()
	{
		return getRight() - getLeft();
	}

	public final int getHeight()
	{
		return getBottom() - getTop();
	}

	/**
	 * The group boolean properties: hidden is 0x2 with its use bit 0x20000.
	 */
	public final int getGroupBooleanProperties()
	{
		return getIntProperty( (short) 959, 0 );
	}

	/**
	 * The geometry text boolean properties (bold 0x20, italic 0x10, strike 0x1, text on a path
	 * 0x4000).
	 */
	public final int getGeometryTextBooleanProperties()
	{
		return getIntProperty( (short) 255, 0 );
	}

	/**
	 * True when the flags of getGeometryTextBooleanProperties() make the shape WordArt, text drawn along its geometry.
	 */
	public static boolean isWordArt( int flags )
	{
		return ( flags & 0x4000 ) != 0;
	}

	/**
	 * The picture's blip boolean properties (grayscale 0x4 with its use bit 0x40000).
	 */
	public final int getBlipBooleanProperties()
	{
		return getIntProperty( (short) 319, 0 );
	}

	/**
	 * Line width in points (stored in EMU, 0.75 pt when absent).
	 */
	public final Double getLineWidth()
	{
		return Double.valueOf( getIntProperty( (short) 459, 9525 ) / 12700.0d );
	}

	/**
	 * Line dash style (MSOLINEDASHING), 0 solid.
	 */
	public final int getLineDashing()
	{
		return getIntProperty( (short) 462, 0 );
	}

	/**
	 * Line compound style (MSOLINESTYLE), 0 single.
	 */
	public final int getLineCompoundStyle()
	{
		return getIntProperty( (short) 461, 0 );
	}

	/**
	 * Filled; a shape is filled unless its fill flags say otherwise.
	 */
	public final boolean isFilled()
	{
		return getPropertyFlag( (short) 447, 0x10, true );
	}

	/**
	 * True when the picture names a colour shown transparent.
	 */
	public final boolean hasTransparentColor()
	{
		return lookupProperty( 263 ) != null;
	}

	/**
	 * The picture's transparent colour as ARGB.
	 */
	public final int getTransparentColor()
	{
		return toArgb( getIntProperty( (short) 263, 0 ), 0x10000 );
	}

	/**
	 * The fill colour as ARGB, its alpha from the fill opacity; white when none is named.
	 */
	private int getFillArgb()
	{
		return toArgb( getIntProperty( (short) 385, 0xFFFFFF ), getIntProperty( (short) 386, 0x10000 ) );
	}

	/**
	 * The fill colour, or null when the shape is not filled.
	 */
	public final org.apache.poi.b.a.a.ArgbColor getFillColor()
	{
		if ( !isFilled() )
		{
			return null;
		}
		return new org.apache.poi.b.a.a.ArgbColor( getFillArgb() );
	}

	/**
	 * The line colour, or null when the shape has no line.
	 */
	public final org.apache.poi.b.a.a.ArgbColor getLineColor()
	{
		if ( !getPropertyFlag( (short) 511, 0x8, true ) )
		{
			return null;
		}
		return new org.apache.poi.b.a.a.ArgbColor( toArgb( getIntProperty( (short) 448, 0 ), getIntProperty( (short) 449, 0x10000 ) ) );
	}

	/**
	 * The colour of WordArt text (its fill colour) as ARGB, or -1 when it names none.
	 */
	public final int getWordArtColor()
	{
		if ( !isFilled() || lookupProperty( 385 ) == null )
		{
			return -1;
		}
		return getFillArgb();
	}

	/**
	 * An Escher colour (0x00BBGGRR) with a 16.16 opacity as ARGB.
	 */
	private static int toArgb( int color, int opacity )
	{
		int alpha = Math.max( 0, Math.min( 255, Math.round( opacity / 65536.0f * 255 ) ) );
		return ( DocxStyleUtils.swapRedBlue( color ) & 0xFFFFFF ) | ( alpha << 24 );
	}

	/**
	 * The text box grows to fit its text.
	 */
	public final boolean isFitShapeToText()
	{
		return getPropertyFlag( (short) 191, 0x2, false );
	}

	/**
	 * Picture crops from left, top, right and bottom, 16.16 fractions of the picture.
	 */
	public final int getCropLeft()
	{
		return getIntProperty( (short) 258, 0 );
	}

	public final int getCropTop()
	{
		return getIntProperty( (short) 256, 0 );
	}

	public final int getCropRight()
	{
		return getIntProperty( (short) 259, 0 );
	}

	public final int getCropBottom()
	{
		return getIntProperty( (short) 257, 0 );
	}

	/**
	 * Picture contrast from -1 to 1, 0 unchanged (stored as 16.16, 1.0 unchanged; higher values
	 * raise the contrast without bound).
	 */
	public final float getContrast()
	{
		int contrast = getIntProperty( (short) 264, 0x10000 );
		if ( contrast <= 0x10000 )
		{
			return contrast / 65536.0f - 1;
		}
		return 1 - 65536.0f / contrast;
	}

	/**
	 * Picture brightness from -1 to 1 (stored from -0x8000 to 0x8000).
	 */
	public final float getBrightness()
	{
		return getIntProperty( (short) 265, 0 ) / 32768.0f;
	}

	/**
	 * Distances the text keeps from the shape, in pixels (stored in EMU): left, bottom, right,
	 * top.
	 */
	public final float getWrapDistanceLeft()
	{
		return DocxStyleUtils.emuToPixelsFloat( getIntProperty( (short) 900, 114300 ) );
	}

	public final float getWrapDistanceBottom()
	{
		return DocxStyleUtils.emuToPixelsFloat( getIntProperty( (short) 903, 0 ) );
	}

	public final float getWrapDistanceRight()
	{
		return DocxStyleUtils.emuToPixelsFloat( getIntProperty( (short) 902, 114300 ) );
	}

	public final float getWrapDistanceTop()
	{
		return DocxStyleUtils.emuToPixelsFloat( getIntProperty( (short) 901, 0 ) );
	}

	/**
	 * How the shape stands in the text, one of PositionMode's constants.
	 */
	public final int getWrapMode()
	{
		return anchor != null ? anchor.getPositionMode() : org.apache.poi.hwpf.model.PositionMode.INLINE;
	}

	/**
	 * The shape's place in the drawing order, the later above the earlier.
	 */
	public final int getZOrder()
	{
		if ( ownerDocument != null && ownerDocument.getOfficeArtContent() != null )
		{
			int index = ownerDocument.getOfficeArtContent().getSpContainers().indexOf( shapeContainer );
			if ( index >= 0 )
			{
				return index;
			}
		}
		return getShapeId();
	}

	/**
	 * The horizontal alignment (left, center, right, inside, outside), or "null" when the shape
	 * is placed by its offset.
	 */
	public final String getHorizontalAlignment()
	{
		switch ( getIntProperty( (short) 911, 0 ) )
		{
			case 1:
				return "left";
			case 2:
				return "center";
			case 3:
				return "right";
			case 4:
				return "inside";
			case 5:
				return "outside";
			default:
				return "null";
		}
	}

	/**
	 * The vertical alignment (top, center, bottom, inside, outside), or "null".
	 */
	public final String getVerticalAlignment()
	{
		switch ( getIntProperty( (short) 913, 0 ) )
		{
			case 1:
				return "top";
			case 2:
				return "center";
			case 3:
				return "bottom";
			case 4:
				return "inside";
			case 5:
				return "outside";
			default:
				return "null";
		}
	}

	/**
	 * What the horizontal position is measured from (posrelh, else the anchor's): margin, page,
	 * column or character.
	 */
	public final String getHorizontalRelativeTo()
	{
		int relative = getIntProperty( (short) 912, anchor != null ? anchor.getHorizontalRelativeTo() : 2 );
		switch ( relative )
		{
			case 0:
				return "margin";
			case 1:
				return "page";
			case 3:
				return "character";
			default:
				return "column";
		}
	}

	/**
	 * What the vertical position is measured from: margin, page, paragraph or line.
	 */
	public final String getVerticalRelativeTo()
	{
		int relative = getIntProperty( (short) 914, anchor != null ? anchor.getVerticalRelativeTo() : 2 );
		switch ( relative )
		{
			case 0:
				return "margin";
			case 1:
				return "page";
			case 3:
				return "line";
			default:
				return "paragraph";
		}
	}

	/**
	 * The adjust values of a preset shape (a:avLst): Word stores them in the shape's 21600 unit
	 * space, DrawingML in 1/100000 of the shape.
	 */
	public final GeometryList getAdjustValues( String preset )
	{
		if ( preset == null )
		{
			return null;
		}
		GeometryList list = null;
		// the preset's own avLst names a single adjust value "adj", several "adj1", "adj2"…
		ShapeGeometry geometry = PresetGeometries.preset( preset );
		StyleMap own = geometry != null ? geometry.getChild( "avLst" ) : null;
		boolean single = own != null && own.childList != null
				&& "adj".equals( ( (StyleMap) own.childList.get( 0 ) ).getAttribute( "name" ) );
		for ( int i = 0; i < 10; i++ )
		{
			EscherProperty property = lookupProperty( 327 + i );
			if ( !( property instanceof EscherSimpleProperty ) )
			{
				continue;
			}
			if ( list == null )
			{
				list = new GeometryList();
				list.name = "avLst";
			}
			long value = ( (EscherSimpleProperty) property ).getPropertyValue() * 100000L / 21600L;
			Gd gd = new Gd();
			gd.name = "gd";
			gd.putAttribute( "name", i == 0 && single ? "adj" : "adj" + ( i + 1 ) );
			gd.putAttribute( "fmla", "val " + value );
			list.addChild( gd );
		}
		return list;
	}

	/**
	 * The shape's own geometry; only a freeform (FreeformShape) carries one.
	 */
	public ShapeGeometry getCustomGeometry()
	{
		return null;
	}

	public final void addTextBoxParagraph( RenderContext context )
	{
		textBoxParagraphs.add( context );
	}

	/**
	 * The text of the shape's text box in the main text's (0) or the headers' (1) text box
	 * story, or null when it has none.
	 */
	public final DocumentRange getTextBoxRange( int story )
	{
		int txid = getIntProperty( (short) 128, 0 );
		if ( txid == 0 || ownerDocument == null )
		{
			return null;
		}
		int index = ( txid >> 16 ) - 1;
		byte[] main = ownerDocument.getDocument().getMainStream();
		// The FIB's fc/lcb pairs: plcftxbxTxt is pair 56, plcfHdrtxbxTxt pair 58.
		int csw = LittleEndian.getUShort( main, 32 );
		int cslw = LittleEndian.getUShort( main, 34 + csw * 2 );
		int pairs = 34 + csw * 2 + 2 + cslw * 4 + 2;
		int pair = pairs + ( story == 0 ? 56 : 58 ) * 8;
		int fc = LittleEndian.getInt( main, pair );
		int lcb = LittleEndian.getInt( main, pair + 4 );
		if ( lcb == 0 || index < 0 )
		{
			return null;
		}
		org.apache.poi.hwpf.model.PlexOfCps plex = new org.apache.poi.hwpf.model.PlexOfCps(
				ownerDocument.getDocument().getTableStream(), fc, lcb, 22 );
		// The last entry ends the story and holds no text box.
		if ( index >= plex.length() - 1 )
		{
			return null;
		}
		SubdocumentType storyType = story == 0 ? SubdocumentType.TEXTBOX
				: SubdocumentType.HEADER_TEXTBOX;
		int start = 0;
		for ( SubdocumentType type : SubdocumentType.ORDERED )
		{
			if ( type == storyType )
			{
				break;
			}
			start += ownerDocument.getDocument().getFileInformationBlock().getSubdocumentTextStreamLength( type );
		}
		org.apache.poi.hwpf.model.GenericPropertyNode node = plex.getProperty( index );
		return new DocumentRange( start + node.getStart(), start + node.getEnd(), ownerDocument );
	}

	/**
	 * The picture store entry of a blip property (1-based), or null.
	 */
	private EscherBSERecord findBlipStoreEntry( int propertyId )
	{
		int pib = getIntProperty( (short) propertyId, 0 );
		if ( pib <= 0 || ownerDocument == null || ownerDocument.getOfficeArtContent() == null
				|| ownerDocument.getOfficeArtContent().getBStoreContainer() == null )
		{
			return null;
		}
		List<EscherRecord> entries = ownerDocument.getOfficeArtContent().getBStoreContainer().getChildRecords();
		if ( pib > entries.size() )
		{
			return null;
		}
		return (EscherBSERecord) entries.get( pib - 1 );
	}

	/**
	 * The picture's data (unpacked) when it is kept in the picture store itself; null when the
	 * store keeps it in the WordDocument stream (see getPictureStream(int)).
	 */
	private static byte[] getBlipData( EscherBSERecord entry )
	{
		if ( entry == null )
		{
			return null;
		}
		EscherBlipRecord blip = entry.getBlipRecord();
		return blip != null ? blip.getPicturedata() : null;
	}

	/**
	 * A picture the store keeps in the WordDocument stream at the entry's offset, as a stream of
	 * its data (inflated when the record holds it compressed).
	 */
	private PictureDataStream openPictureStream( EscherBSERecord entry )
	{
		if ( entry == null || entry.getBlipRecord() != null || entry.getSize() <= 0 )
		{
			return null;
		}
		byte[] stream = ownerDocument.getDocument().getMainStream();
		EscherRecordFactory factory = new DefaultEscherRecordFactory();
		EscherRecord record = factory.createRecord( stream, entry.getOffset() );
		record.fillFields( stream, entry.getOffset(), factory );
		int length;
		boolean compressed = false;
		if ( record instanceof EscherMetafileBlip )
		{
			length = ( (EscherMetafileBlip) record ).getCompressedSize();
			compressed = ( (EscherMetafileBlip) record ).isCompressed();
		}
		else if ( record instanceof EscherBlipRecord )
		{
			length = ( (EscherBlipRecord) record ).getPicturedata().length;
		}
		else
		{
			return null;
		}
		// The data ends the record.
		int start = entry.getOffset() + record.getRecordSize() - length;
		try
		{
			return new PictureDataStream( new InMemoryDocumentStream( new ByteArrayInputStream( stream ) ), start, length, compressed );
		}
		catch ( IOException e )
		{
			return null;
		}
	}

	/**
	 * The shape's picture (pib) when kept in the picture store; the story does not matter, every
	 * story shares the store.
	 */
	public final byte[] getPictureData( int story )
	{
		return getBlipData( findBlipStoreEntry( 260 ) );
	}

	/**
	 * The shape's picture when it is kept in the WordDocument stream.
	 */
	public final PictureDataStream getPictureStream( int story )
	{
		return openPictureStream( findBlipStoreEntry( 260 ) );
	}

	/**
	 * The picture of the shape's fill (fillBlip) when kept in the picture store.
	 */
	public final byte[] getFillPictureData( int story )
	{
		return getBlipData( findBlipStoreEntry( 390 ) );
	}

	public final PictureDataStream getFillPictureStream( int story )
	{
		return openPictureStream( findBlipStoreEntry( 390 ) );
	}

	/**
	 * The file name of the shape's picture: "s", the shape id and the story, then the kind's
	 * extension.
	 */
	public final String getPictureFileName( int story, PictureType type )
	{
		return "s" + getShapeId() + "_" + story + "." + type.getExtension();
	}
}
