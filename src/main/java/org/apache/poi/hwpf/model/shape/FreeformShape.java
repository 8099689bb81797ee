/*
 * Rebuilds a Word freeform shape's outline as a custGeom tree. getCustomGeometry reads the shape's
 * option record, takes a vertex array and a segment-info array, and walks the segment entries in
 * order. Each entry's header sets how many vertices it takes from one shared cursor. It also sets
 * which moveTo, lineTo, curveTo, quadTo, arc, close or attribute call is made on the current
 * PathGradient. A new-path segment swaps in a fresh PathGradient, so later segments draw into it.
 */
package org.apache.poi.hwpf.model.shape;

import com.quaviza.model.geometry.PathGradient;
import com.quaviza.model.geometry.PathList;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.render.style.HexDump;

import org.apache.poi.ddf.EscherArrayProperty;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.model.FspaAnchor;

/**
 * Word shape freeform type which is represented in the paths
 * of several path segments.
 *
 */
public final class FreeformShape extends DrawingShape
{
	private int pk = 10000;
	private int pl = 2000;
	private int pm = 200;

	//--- path segment variables ---
	private int segmentType = -1;
	/**
	 * Together with segmentType and segmentCount, holds the decoded header of the segment entry
	 * being processed. A type of -1 means no header was decoded, and it matches no case in the
	 * segment switch.
	 */
	private int segmentSubType = -1;
	private int segmentCount = 0;

	/**
	 * Passes all four arguments unchanged to DrawingShape; the geometry is only decoded when
	 * getCustomGeometry is called.
	 */
	protected FreeformShape( final EscherContainerRecord container,
			final EscherContainerRecord child, final FspaAnchor table,
			final WordDocument document )
	{
		super( container, child, table, document );
	}

	/**
	 * Returns null when either the vertex array or the segment-info array is missing. Otherwise
	 * returns a new custGeom whose pathLst holds at least one path, built fresh on each call.
	 */
	@Override
	public final ShapeGeometry getCustomGeometry()
	{
		EscherOptRecord shapeSprms = (EscherOptRecord) findChildRecord( shapeContainer, EscherOptRecord.RECORD_ID );

		EscherSimpleProperty geoinfo = new EscherSimpleProperty( (short) 324, 4 );
		shapeSprms.addEscherProperty( geoinfo );

		// The vertex array is looked up under the first id and, when absent, under the second; the
		// segment-info array below uses the same fallback.
		EscherArrayProperty pathList = (EscherArrayProperty)
				findProperty( shapeSprms, 16709 );

		if ( pathList == null )
		{
			pathList = (EscherArrayProperty)
				findProperty( shapeSprms, 325 );
		}

		EscherArrayProperty path = (EscherArrayProperty)
				findProperty( shapeSprms, 16710 );

		if ( path == null )
		{
			path = (EscherArrayProperty)
				findProperty( shapeSprms, 326 );
		}

		//--- these values are for the left, top, right, bottom edges ---
		EscherSimpleProperty leftProp = (EscherSimpleProperty)
				findProperty( shapeSprms, 320 );

		// Missing bounds default to 0 for left and top and 21600 for right and bottom, so a shape
		// with no bounds gets a 21600 by 21600 drawing area. For example, left 100 and right 2100
		// give width 2000.
		int left = (leftProp != null)
				? leftProp.getPropertyValue() : 0;

		EscherSimpleProperty topProp = (EscherSimpleProperty)
				findProperty( shapeSprms, 321 );

		int top = (topProp != null)
				? topProp.getPropertyValue() : 0;

		EscherSimpleProperty rightProp = (EscherSimpleProperty)
				findProperty( shapeSprms, 322 );

		int right = rightProp != null
				? rightProp.getPropertyValue() : 21600;

		EscherSimpleProperty bottomProp = (EscherSimpleProperty)
				findProperty( shapeSprms, 323 );

		int bottom = (bottomProp != null)
				? bottomProp.getPropertyValue() : 21600;

		//--- determine the width and height for the drawing area ---
		int width = right - left;
		int height = bottom - top;

		boolean fixedVal = false;

		// Bounds are read first, but nothing is built unless both arrays exist; if either is
		// missing the result is null rather than an empty geometry.
		if ( pathList == null )
		{
			return null;
		}

		if ( path == null )
		{
			return null;
		}

		ShapeGeometry cust = new ShapeGeometry();
		cust.name = "custGeom";

		PathList pathlist = new PathList();
		cust.putChild( "pathLst", pathlist );

		// This first path and each path started by a type-4 segment get the same w and h, so all
		// paths share one coordinate space.
		PathGradient pDom = new PathGradient();
		pDom.putAttribute( "w", String.valueOf( width ) );
		pDom.putAttribute( "h", String.valueOf( height ) );
		pathlist.addChild( pDom );

		//---[ Path Drawing Variables ] ------------------------------
		float x = 0;
		float y = 0;
		float x2 = 0;
		float y2 = 0;
		float x3 = 0;
		float y3 = 0;
		float x4 = 0;
		float y4 = 0;

		// vertices bounds the shared pathIndex cursor. Each segment checks that enough vertices
		// remain before reading, so a short vertex array ends drawing early instead of reading
		// past its end.
		int vertices = pathList.getNumberOfElementsInArray();
		// fixedVal picks the vertex layout. With element size 4, or -16 (16 shifted right by 2 is
		// 4), x and y are read at bytes 0 and 2 through fixedPointToFloat. Any other size, such as
		// 8, reads them at bytes 0 and 4 through readIntCoordinate.
		int segInfoCount = path.getNumberOfElementsInArray();

		//--- 4 byte vertex entries hold two 2 byte values ---
		short elementSize = pathList.getSizeOfElements();
		// A negative size is the 0xFFF0 form, where the actual size is its negation over 4.
		fixedVal = ( ( elementSize < 0 ? ( -elementSize ) >> 2 : elementSize ) == 4 );

		//--- index within the path list ---
		int pathIndex = 0;

		//--- Get all of the segment parts ---
		for ( int s = 0; s < segInfoCount; s++ )
		{
			//---[ Reset Variables ]---
			byte[] segInfo = path.getElement( s );
			// The reset means an entry shorter than two bytes keeps type -1, matches no case below
			// and consumes no vertices.
			segmentType = -1;
			segmentSubType = -1;
			segmentCount = 0;

			if ( segInfo.length >= 2 )
			{
				//--- check the path type ---
				segmentType = ( segInfo[1] & 0xE0 ) >> 5;
				// The top three bits of the second byte give the type; for example, bytes {0x03,
				// 0x20} give type 1.
				switch ( segmentType )
				{
					case 5:
					case 6:
					{
						// Types 5 and 6 split the header: the low five bits of byte 1 select the
						// sub-action and byte 0 alone is the count. So {0x06, 0xA1} gives type 5,
						// subtype 1, count 6.
						segmentSubType = ( segInfo[1] & 0x1f );
						segmentCount = segInfo[0] & 0xff;
						break;
					}
					default:
					{
						// Other types use thirteen bits as the count, with byte 1's low five bits
						// as the high part. So {0x03, 0x20} counts 3, and {0x10, 0x01} is type 0
						// counting 256 + 16 = 272.
						int info = segInfo[1] & 0x1f;
						segmentCount = ( info << 8 ) + ( segInfo[0] & 0xff );
					}
					break;
				}
			}

			//---[ Segment Action Processing - create path ]---------
			switch ( segmentType )
			{
				//--- a line from the current pencil location to each next point ---
				case 0:
				{
					// Every counted vertex becomes its own lineTo.
					for ( int i = 0; i < segmentCount; i++ )
					{
						// Each counted point consumes one vertex; the break leaves the loop as
						// soon as the array runs out.
						if ( pathIndex + 1 <= vertices )
						{
							//---< grab next x and y vertices and draw to them >---
							byte[] point = pathList.getElement( pathIndex++ );
							x = ( fixedVal )
									? HexDump.fixedPointToFloat( point, 0 )
									: HexDump.readIntCoordinate( point, 0 );
							y = ( fixedVal )
									? HexDump.fixedPointToFloat( point, 2 )
									: HexDump.readIntCoordinate( point, 4 );
							pDom.lineTo( String.valueOf( x ),
									String.valueOf( y ) );
						}
						else
						{
							break;
						}
					}
					break;
				}
				//--- cubic bezier curve ---
				//
				case 1:
				{
					int loops = segmentCount;
					for ( int i = 0; i < loops; i++ )
					{
						// Each counted curve consumes three vertices, passed to curveTo in reading
						// order. If fewer than three remain, none are read and the segment stops,
						// so count 2 with 5 vertices left draws one curve.
						if ( pathIndex + 3 <= vertices )
						{
							//---< grab next x and y vertices >---
							byte[] point = pathList.getElement( pathIndex++ );
							x = ( fixedVal )
									? HexDump.fixedPointToFloat( point, 0 )
									: HexDump.readIntCoordinate( point, 0 );
							y = ( fixedVal )
									? HexDump.fixedPointToFloat( point, 2 )
									: HexDump.readIntCoordinate( point, 4 );

							byte[] point2 = pathList.getElement( pathIndex++ );
							x2 = ( fixedVal )
									? HexDump.fixedPointToFloat( point2, 0 )
									: HexDump.readIntCoordinate( point2, 0 );
							y2 = ( fixedVal )
									? HexDump.fixedPointToFloat( point2, 2 )
									: HexDump.readIntCoordinate( point2, 4 );

							byte[] point3 = pathList.getElement( pathIndex++ );
							x3 = ( fixedVal )
									? HexDump.fixedPointToFloat( point3, 0 )
									: HexDump.readIntCoordinate( point3, 0 );
							y3 = ( fixedVal )
									? HexDump.fixedPointToFloat( point3, 2 )
									: HexDump.readIntCoordinate( point3, 4 );

							pDom.curveTo( String.valueOf( x ),
									String.valueOf( y ),
									String.valueOf( x2 ),
									String.valueOf( y2 ),
									String.valueOf( x3 ),
									String.valueOf( y3 ) );
						}
						else
						{
							break;
						}
					}
					break;
				}
				//--- a single start point ---
				case 2:
				{
					// A start point reads exactly one vertex whatever the count is, and nothing is
					// drawn when none remain.
					if ( pathIndex + 1 <= vertices )
					{
						byte[] point = pathList.getElement( pathIndex++ );
						x = ( fixedVal )
								? HexDump.fixedPointToFloat( point, 0 )
								: HexDump.readIntCoordinate( point, 0 );
						y = ( fixedVal )
								? HexDump.fixedPointToFloat( point, 2 )
								: HexDump.readIntCoordinate( point, 4 );
						pDom.moveTo( String.valueOf( x ),
								String.valueOf( y ) );
					}
					break;
				}
				//--- create a polygon out of the last point moved to ---
				case 3:
				{
					// Closing consumes no vertex.
					pDom.closePath();
					break;
				}
				//--- start a new path ---
				case 4:
				{
					// Later segments draw into this new path, while the previous one stays in the
					// list as built.
					pDom = new PathGradient();
					pDom.putAttribute( "w",
							String.valueOf( width ) );
					pDom.putAttribute( "h",
							String.valueOf( height ) );
					pathlist.addChild( pDom );
					break;
				}
				//--- arc processing ---
				case 5:
				case 6:
				{
					switch ( segmentSubType )
					{
						case 1:
						case 2:
						{
							// Three vertices per arc, and any remainder of the count is dropped
							// unread. For example, count 7 gives two arcs and leaves the seventh
							// vertex for the next segment.
							int loopCnt = segmentCount / 3;
							for ( int i = 0; i < loopCnt; i++ )
							{
								if ( pathIndex + 3 <= vertices )
								{
									//--- the first vertex is read but not used ---
									pathList.getElement( pathIndex++ );
									// The second and third of the three vertices become the two
									// points passed to addArcSegment.
									byte[] start = pathList.getElement( pathIndex++ );
									byte[] end = pathList.getElement( pathIndex++ );

									x = ( fixedVal )
											? HexDump.fixedPointToFloat( start, 0 )
											: HexDump.readIntCoordinate( start, 0 );
									y = ( fixedVal )
											? HexDump.fixedPointToFloat( start, 2 )
											: HexDump.readIntCoordinate( start, 4 );

									x2 = ( fixedVal )
											? HexDump.fixedPointToFloat( end, 0 )
											: HexDump.readIntCoordinate( end, 0 );
									y2 = ( fixedVal )
											? HexDump.fixedPointToFloat( end, 2 )
											: HexDump.readIntCoordinate( end, 4 );

									// The final argument is true only for subtype 2; that is the
									// only difference between subtypes 1 and 2 here.
									pDom.addArcSegment( String.valueOf( x ),
											String.valueOf( y ),
											String.valueOf( x2 ),
											String.valueOf( y2 ),
											( segmentSubType == 2 ) );
								}
								else
								{
									break;
								}
							}
							break;
						}
						case 3:
						case 5:
						{
							// Four vertices per arc with the remainder dropped, so count 9 gives
							// two arcs. Subtype 5 sets the first flag, and the second flag is
							// false, unlike subtypes 4 and 6 below.
							int loopCnt = segmentCount / 4;
							for ( int i = 0; i < loopCnt; i++ )
							{
								if ( pathIndex + 4 <= vertices )
								{
									//---< grab next x and y vertices >---
									byte[] point = pathList.getElement( pathIndex++ );
									x = ( fixedVal )
											? HexDump.fixedPointToFloat( point, 0 )
											: HexDump.readIntCoordinate( point, 0 );
									y = ( fixedVal )
											? HexDump.fixedPointToFloat( point, 2 )
											: HexDump.readIntCoordinate( point, 4 );

									byte[] point2 = pathList.getElement( pathIndex++ );
									x2 = ( fixedVal )
											? HexDump.fixedPointToFloat( point2, 0 )
											: HexDump.readIntCoordinate( point2, 0 );
									y2 = ( fixedVal )
											? HexDump.fixedPointToFloat( point2, 2 )
											: HexDump.readIntCoordinate( point2, 4 );

									byte[] point3 = pathList.getElement( pathIndex++ );
									x3 = ( fixedVal )
											? HexDump.fixedPointToFloat( point3, 0 )
											: HexDump.readIntCoordinate( point3, 0 );
									y3 = ( fixedVal )
											? HexDump.fixedPointToFloat( point3, 2 )
											: HexDump.readIntCoordinate( point3, 4 );

									byte[] point4 = pathList.getElement( pathIndex++ );
									x4 = ( fixedVal )
											? HexDump.fixedPointToFloat( point4, 0 )
											: HexDump.readIntCoordinate( point4, 0 );
									y4 = ( fixedVal )
											? HexDump.fixedPointToFloat( point4, 2 )
											: HexDump.readIntCoordinate( point4, 4 );

									pDom.addArcSegment( String.valueOf( x ),
											String.valueOf( y ),
											String.valueOf( x2 ),
											String.valueOf( y2 ),
											String.valueOf( x3 ),
											String.valueOf( y3 ),
											String.valueOf( x4 ),
											String.valueOf( y4 ),
											( segmentSubType == 5 ),
											false );
								}
								else
								{
									break;
								}
							}
							break;
						}
						case 4:
						case 6:
						{
							// Same four-vertex reading as subtypes 3 and 5, but the second flag is
							// true, and the first flag is set only for subtype 6.
							int loopCnt = segmentCount / 4;
							for ( int i = 0; i < loopCnt; i++ )
							{
								if ( pathIndex + 4 <= vertices )
								{
									//---< grab next x and y vertices >---
									byte[] point = pathList.getElement( pathIndex++ );
									x = ( fixedVal )
											? HexDump.fixedPointToFloat( point, 0 )
											: HexDump.readIntCoordinate( point, 0 );
									y = ( fixedVal )
											? HexDump.fixedPointToFloat( point, 2 )
											: HexDump.readIntCoordinate( point, 4 );

									byte[] point2 = pathList.getElement( pathIndex++ );
									x2 = ( fixedVal )
											? HexDump.fixedPointToFloat( point2, 0 )
											: HexDump.readIntCoordinate( point2, 0 );
									y2 = ( fixedVal )
											? HexDump.fixedPointToFloat( point2, 2 )
											: HexDump.readIntCoordinate( point2, 4 );

									byte[] point3 = pathList.getElement( pathIndex++ );
									x3 = ( fixedVal )
											? HexDump.fixedPointToFloat( point3, 0 )
											: HexDump.readIntCoordinate( point3, 0 );
									y3 = ( fixedVal )
											? HexDump.fixedPointToFloat( point3, 2 )
											: HexDump.readIntCoordinate( point3, 4 );

									byte[] point4 = pathList.getElement( pathIndex++ );
									x4 = ( fixedVal )
											? HexDump.fixedPointToFloat( point4, 0 )
											: HexDump.readIntCoordinate( point4, 0 );
									y4 = ( fixedVal )
											? HexDump.fixedPointToFloat( point4, 2 )
											: HexDump.readIntCoordinate( point4, 4 );

									pDom.addArcSegment( String.valueOf( x ),
											String.valueOf( y ),
											String.valueOf( x2 ),
											String.valueOf( y2 ),
											String.valueOf( x3 ),
											String.valueOf( y3 ),
											String.valueOf( x4 ),
											String.valueOf( y4 ),
											( segmentSubType == 6 ),
											true );
								}
								else
								{
									break;
								}
							}
							break;
						}
						//--- unsupported path actions: skip their vertices ---
						case 7:
						{
							// Vertices are consumed without drawing so that later segments still
							// read from the right place in the shared array.
							for ( int i = 0; i < segmentCount; i++ )
							{
								if ( pathIndex + 1 <= vertices )
								{
									pathList.getElement( pathIndex++ );
								}
								else
								{
									break;
								}
							}
							break;
						}
						//--- type 8 skips its vertices the same way ---
						case 8:
						{
							for ( int i = 0; i < segmentCount; i++ )
							{
								if ( pathIndex + 1 <= vertices )
								{
									pathList.getElement( pathIndex++ );
								}
								else
								{
									break;
								}
							}
							break;
						}
						//--- the last of the listed points is the control point ---
						case 9:
						{
							// Each listed point overwrites x and y, so only the last one becomes
							// the control point; with count 0 it stays at 0,0. One further vertex
							// is then read as the end point.
							x = 0;
							y = 0;
							for ( int i = 0; i < segmentCount; i++ )
							{
								if ( pathIndex + 1 <= vertices )
								{
									byte[] point = pathList.getElement( pathIndex++ );
									x = ( fixedVal )
											? HexDump.fixedPointToFloat( point, 0 )
											: HexDump.readIntCoordinate( point, 0 );
									y = ( fixedVal )
											? HexDump.fixedPointToFloat( point, 2 )
											: HexDump.readIntCoordinate( point, 4 );
								}
								else
								{
									break;
								}
							}
							// If the array ran out before the end point, no quadTo is drawn.
							if ( pathIndex + 1 <= vertices )
							{
								byte[] point = pathList.getElement( pathIndex++ );
								x2 = ( fixedVal )
										? HexDump.fixedPointToFloat( point, 0 )
										: HexDump.readIntCoordinate( point, 0 );
								y2 = ( fixedVal )
										? HexDump.fixedPointToFloat( point, 2 )
										: HexDump.readIntCoordinate( point, 4 );
								pDom.quadTo( String.valueOf( x ),
										String.valueOf( y ),
										String.valueOf( x2 ),
										String.valueOf( y2 ) );
							}
							break;
						}
						case 10:
						{
							// Subtypes 10 and 11 only set an attribute on the current path and
							// consume no vertices; subtypes not listed here do nothing.
							pDom.putAttribute( "fill", "none" );
							break;
						}
						case 11:
						{
							pDom.putAttribute( "stroke", "0" );
							break;
						}
					}
					break;
				}
			}
			//--- end of shape type handling ---
		}
		//--- end of segment info processing ---
		return cust;
	}
}
