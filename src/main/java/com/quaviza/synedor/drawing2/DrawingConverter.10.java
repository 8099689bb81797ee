package com.quaviza.synedor.drawing2;

import android.graphics.Color;
import com.quaviza.chart.ChartLayout;
import com.quaviza.render.style.CharKind;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.docx2html.model.DocumentSettings;
import com.quaviza.synedor.docx2html.model.shape2.VmlTextboxNode;
import com.quaviza.synedor.docx2html.parser.DocxParserCallbacks;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.document.ShapeConverter;
import com.quaviza.synedor.document.chart.DocumentWrapper;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.synedor.layout2.PositionSpec;
import com.quaviza.synedor.layout2.TableElement;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.diagram.DataModelNode;
import com.quaviza.drawingml.diagram.DiagramBuilder;
import com.quaviza.drawing.BlipFillShape;
import com.quaviza.drawingml.shape.DiagramGroup;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.GroupNode;
import com.quaviza.drawingml.shape.Paragraph;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.TransformNode;
import com.quaviza.model.paragraph.BulletBlip;
import com.quaviza.model.props.StyleSheet;
import com.quaviza.layout.EffectRenderer;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.NumberFormatter;
import com.quaviza.render.AbstractRenderer;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.render.PageRenderer;
import com.quaviza.drawing3.ShapeTransform;
import com.quaviza.run.TextBox;
import com.quaviza.run.TextRun;
import java.util.Iterator;

// Converts parsed drawing markup into chart, picture, shape, diagram and text box render nodes,
// plus the numbering and dimension helpers those conversions use.
public final class DrawingConverter
	implements ShapeLayoutHost, StyleHost
{

	private int nodeIndex = 0;
	private DocumentSettings styles = null;
	private int numberCounter = 0;
	private int cellIndex = 0;
	private LayoutState paragraphProps = null;
	private TableLayout defaultProps = null;
	private PageLayout resources = null;
	private DocumentController context;


	/**
	 * Converts a drawing frame into a chart, picture, shape, group, canvas or diagram renderer and
	 * appends it to the paragraph. Only the first child of the frame is examined.
	 */
	private void addGraphicFrame(StyleMap addr, TextRun va, ParagraphLayout wre)
	{
		if ( addr == null || addr.childList == null )
			return;
		
		StyleMap astModel = (StyleMap)addr.childList.get(0);
		
		boolean paymentPlan = false;
		// Default size, kept when neither an extent nor a positive percentage size is given.
		float cx = 1098;
		float cy = 1098;
		PositionSpec tb = null;
		VmlTextboxNode dcc = null;
		
		if ( astModel != null && ( astModel.type == OoxmlConstants.DRAWING_ANCHOR.intValue() || astModel.type == OoxmlConstants.DRAWING_INLINE.intValue() ) )
		{
			tb = parseFloatingPosition( addr, astModel );
	        
	        dcc = (VmlTextboxNode)astModel;
	        
	        String width = null;
	        String height = null;
	        
	        StyleMap rpr = dcc.getChild(OoxmlConstants.EXTENT);
	        if ( rpr != null )
	        {
	        	width = rpr.getAttribute("cx");
	        	height = rpr.getAttribute("cy");
	        }
	        
	        StyleMap idr = dcc.getChild(OoxmlConstants.DOC_PROPERTIES);
	        if ( idr != null )
	        {
	        	String alv = idr.getAttribute("hidden");
	        	
	        	if ( CharKind.isTrue(alv) )
	        		paymentPlan = true;
	        }

	        StyleMap atl = dcc.getChild(OoxmlConstants.SIZE_REL_H);
	        if ( atl != null )
	        {
	        	idr = atl.getChild(OoxmlConstants.PCT_WIDTH );
	        	if ( idr != null && idr.value != null )
	        	{
	        		// A percentage size overrides the extent only when it resolves above zero; a
	        		// zero result still replaces the 1098 default, so with no extent the size ends
	        		// up 0.
	        		cx = resolveDimension( idr.value, atl.getAttribute(OoxmlConstants.RELATIVE_FROM ), false, addr.getOffset() );
	        		if ( cx > 0 )
	        		{
		        		width = null;
	        		}
	        	}
	        }
	        
	        atl = dcc.getChild(OoxmlConstants.SIZE_REL_V );
	        if ( atl != null )
	        {
	        	idr = atl.getChild(OoxmlConstants.PCT_HEIGHT );
	        	if ( idr != null && idr.value != null )
	        	{
	        		cy = resolveDimension( idr.value, atl.getAttribute(OoxmlConstants.RELATIVE_FROM ), true, addr.getOffset() );
	        		if ( cy > 0 )
	        		{
	        			height = null;
	        		}
	        	}
	        }

	        // Extents are in EMU and are converted to pixels. A non-numeric extent throws
	        // NumberFormatException out of this method.
	        if ( width != null )
	        {
	        	cx = DocxStyleUtils.doubleEmuToPixels( Double.parseDouble(width) );
	        }
	        if ( height != null )
	        {
	        	cy = DocxStyleUtils.doubleEmuToPixels( Double.parseDouble(height) );
	        }
	        
	        // Descend to graphic/graphicData. Without a graphic child the anchor element itself
	        // fails the name test below and nothing is added.
	        StyleMap graphic = astModel.getChild( "graphic" );
	        if ( graphic != null )
	        	astModel = graphic.getChild( "graphicData" );
		}
		
		AbstractRenderer wvd = null;
		
		if ( astModel != null && astModel.childList != null && astModel.name.equalsIgnoreCase( "graphicData" ) )
		{
			// graphic/graphicData
			Iterator iter = astModel.childList.iterator();
			
			DocxParserCallbacks xmlParser = this.resources.getSectionHandler();
			
			// Only the first recognised child is converted; each branch breaks out of the loop.
			while ( iter.hasNext() )
			{
				astModel = (StyleMap)iter.next();

				if ( astModel == null || astModel.name == null )
					continue;
				
				if ( astModel.name.equalsIgnoreCase( "chart" ) )
				{
					ChartHolder xch = (ChartHolder)astModel.getChild( "chart" );
					wvd = createChart( addr, xch, cx, cy, null );
					break;
				}
				else if ( astModel.name.equalsIgnoreCase( "pic" ) )
				{
					wvd = createPicture( addr, (BlipFillShape)astModel, (ShapeTransform)null );
					break;
				}
				else if ( astModel.name.equalsIgnoreCase( OoxmlConstants.SHAPE_TAG ) )
				{
					ShapeConverter shapeConv = new ShapeConverter( this.context, this );
					wvd = shapeConv.convertShape((ShapeNode)astModel, cx, cy, null);
					break;
				}
				else if ( astModel.name.equalsIgnoreCase( OoxmlConstants.GROUP_TAG ) || astModel.name.equalsIgnoreCase( OoxmlConstants.CANVAS_TAG ) || astModel.name.equalsIgnoreCase( "lockedCanvas" ) )
				{
					ShapeConverter shapeConv = new ShapeConverter( this.context, this );
					wvd = shapeConv.convertGroupShape((GroupNode)astModel, cx, cy, null);
					break;
				}
				else if ( astModel.name.equalsIgnoreCase( "relIds" ) )
				{
					// Diagram.
					
					// Offset and extents.
					StyleMap clientRef = dcc.getChild(OoxmlConstants.EFFECT_EXTENT );
	                // The left and top effect extents become the diagram offset.
	                String l = clientRef.getAttribute("l" );
	                clientRef.getAttribute("r" );
	                String t = clientRef.getAttribute("t" );
	                clientRef.getAttribute("b" );
	                
					TransformNode spPr = new TransformNode();
	                StyleMap transform = new StyleMap();
	                transform.putAttribute( "x", "" + l );
	                transform.putAttribute( "y", "" + t );
	                spPr.putChild( "off", transform );
	                
	                transform = new StyleMap();
	                // The diagram transform expects EMU, so the pixel size is converted back.
	                transform.putAttribute( "cx", "" + DocxStyleUtils.pixelsToEmu(cx) );
	                transform.putAttribute( "cy", "" + DocxStyleUtils.pixelsToEmu(cy) );
	                spPr.putChild( "ext", transform );
	                
	                // Is there a content for cached diagram?
	                StyleMap cachedDiagram = astModel.getChild( "diagram_node" );
	                
	                ShapeConverter shapeConv = new ShapeConverter( this.context, this );
	                StyleMap diagram;
	                
	                // A cached diagram is used as is. Otherwise one is built from its data model
	                // and its layout, quick style and colour parts, and the cached value (null
	                // here) is the fallback when there is no parser, no data model, or the build
	                // throws.
	                if ( cachedDiagram == null )
	                {
	                	try
	                	{
	                		String dm = astModel.getAttribute("dm" );
	                		String lo = astModel.getAttribute("lo" );
	                		String qs = astModel.getAttribute("qs" );
	                		String cs = astModel.getAttribute("cs" );
	                		
	                		if ( xmlParser != null )
	                		{
		                		StyleMap spdp = xmlParser.getDataModel(dm);
		    	                if ( spdp != null )
		    	                {
		    	                	DataModelNode wut = (DataModelNode)spdp;
			    	                
		    	                	StyleMap layoutDocument = xmlParser.getDiagramPart(lo, 2 );
			    	                StyleMap quickStyleElement = xmlParser.getDiagramPart( qs, 3 );
			    	                StyleMap colorsElement = xmlParser.getDiagramPart(cs, 4 );
			    	                
			    	                DiagramBuilder reciever = new DiagramBuilder( wut, layoutDocument );
			    	                DiagramGroup resolved = reciever.build( spPr, quickStyleElement, colorsElement );
			    	                diagram = resolved;
			    	                
			    	                // The background and whole-shape properties of the data model
			    	                // are carried over to the built group.
			    	                if ( spdp.getChild( "bg" ) != null )
			    	                {
			    	                	resolved.putChild( "bg", spdp.getChild( "bg" ) );
			    	                }
			    	                if ( spdp.getChild( "whole" ) != null )
			    	                {
			    	                	resolved.putChild( "whole", spdp.getChild( "whole" ) );
			    	                }
		    	                }
		    	                else
		    	                {
		    	                	diagram = cachedDiagram;
		    	                }
	                		}
	                		else
	                		{
	                			diagram = cachedDiagram;
	                		}
	                	}
	                	catch(Exception ew)
	                	{
	                		ew.printStackTrace();
	                		diagram = cachedDiagram;
	                	}
	                }
	                else
	                {
	                	diagram = cachedDiagram;
	                }
	                
	                wvd = shapeConv.convertDiagram( diagram, cx, cy );
	                
					break;
				}
			}
		}

		// The run is added to the paragraph only when a renderer was produced, with its hidden
		// flag taken from the doc properties and its position from the anchor.
		if ( wvd != null )
		{
			wvd.drawing = va.getDrawing();
			wvd.setHidden(paymentPlan);
			wvd.resolveFill(tb);
			va.addShape(wvd);
			
			wre.addRun(va);
		}
		
	}
	
	// The value is a fraction in units of 1/100000, scaled by the page measure it is relative to.
	private float resolveDimension( String base, String align, boolean alignTo, int attempt)
	{
		float res = 0;
		float inXmlSize = 0;

		try
		{
			inXmlSize = Integer.parseInt(base) / 100000f;
		}
		catch (Exception e)
		{

		}

		if ( align != null )
		{
			// The offset selects the section whose page holds this frame, so the measure follows
			// that section's page size.
			SectionProperties section = this.resources.findPageByPosition(attempt);
			
			if ( alignTo )
			{
				if ( align.equalsIgnoreCase( "margin" ) )
				{
					res = section.getContentHeight(this.context.isFitWidth());
				}
				else if ( align.equalsIgnoreCase( "page" ) )
				{
					res = section.getPageHeight();
				}
				else if ( align.equalsIgnoreCase( "topMargin" ) )
				{
					res = section.getMarginTop();
				}
				else if ( align.equalsIgnoreCase( "bottomMargin" ) )
				{
					res = section.getMarginBottom();
				}
				else if ( align.equalsIgnoreCase( "insideMargin" ) )
				{
					// Vertically, insideMargin takes the top margin and outsideMargin the bottom
					// margin.
					res = section.getMarginTop();
				}
				else if ( align.equalsIgnoreCase( "outsideMargin" ) )
				{
					res = section.getMarginBottom();
				}
			}
			else
			{
				if ( align.equalsIgnoreCase( "margin" ) )
				{
					res = section.getTextWidth();
				}
				else if ( align.equalsIgnoreCase( "page" ) )
				{
					res = section.getPageWidth();
				}
				else if ( align.equalsIgnoreCase( "leftMargin" ) )
				{
					res = section.getMarginLeft();
				}
				else if ( align.equalsIgnoreCase( "rightMargin" ) )
				{
					res = section.getMarginRight();
				}
				else if ( align.equalsIgnoreCase( "insideMargin" ) )
				{
					// Horizontally, insideMargin takes the right margin and outsideMargin the left
					// margin.
					res = section.getMarginRight();
				}
				else if ( align.equalsIgnoreCase( "outsideMargin" ) )
				{
					res = section.getMarginLeft();
				}
			}
			
			inXmlSize *= res;
		}
		
		return inXmlSize;
	}
	
	public final PageRenderer createChart(StyleMap addr, ChartHolder chartFrame, float cx, float cy, ShapeTransform worldMatrix)
	{
		if ( addr == null || chartFrame == null )
			return null;
		
		PageRenderer wvd = new PageRenderer();
    	
		DocumentWrapper astResources = new DocumentWrapper( this.context, this );
		
		ChartLayout chart = new ChartLayout( chartFrame.getChart(astResources) );
		FillNode spPr = chartFrame.getShapeProperties();

        if ( spPr != null )
        {
        	chart.lineStyle = createLineStyle( spPr.getFillTheme(), astResources.getInnerElement(), null, astResources.getStyles() );
        	chart.fillStyle = createFillStyle( this.context, spPr.getFillElement(), astResources.getInnerElement(), null, astResources.getStyles() );
        	StyleMap xfrm = spPr.getChild( "xfrm" );
        	if ( xfrm != null )
    		{
	        	// The bounds come from xfrm when it is present. If computeBounds returns null, the
	        	// default bounds are kept and cx/cy are not applied.
	        	BoxSize da = ShapeConverter.computeBounds( (TransformNode)xfrm, worldMatrix, false );
	        	if ( da != null )
	    		{
	        		wvd.setBounds(da);
	    		}
    		}
        	else
        	{
        		// Without an xfrm the frame size is used.
        		wvd.getBounds().width = cx;
        		wvd.getBounds().height = cy;
        	}
        }
        else
    	{
    		wvd.getBounds().width = cx;
    		wvd.getBounds().height = cy;
    	}
		
		wvd.attachLayout( chart );
		wvd.setFlags(chartFrame.getOffset());
		
        return wvd;
	}

	public final ImageBox createPicture(StyleMap addr, BlipFillShape drawable, ShapeTransform worldMatrix)
	{
		if ( addr == null || drawable == null )
			return null;

		ImageBox wvd = new ImageBox();
		
		PictureRenderer wvt = new PictureRenderer( this.context );
		String img = drawable.getEmbedPath();
		// A missing embed path becomes an empty source path.
		wvt.sourcePath = img == null ? "" : img;
		wvt.cropRect = readRect(drawable.getBlipSource());
		applyBlipFill( wvt, drawable.getBlipFill(), this.styles.getColorSchemeMapping(), this.styles.getTheme() );
		wvd.content = wvt;
		
		StyleMap spPr = drawable.getChild( "spPr" );
		if ( spPr != null )
		{
			StyleMap xfrm = spPr.getChild( "xfrm" );
			if ( xfrm != null )
			{
				BoxSize da = ShapeConverter.computeBounds( (TransformNode)xfrm, worldMatrix, true );
				if ( da != null )
				{
					wvd.setBounds(da);
				}
			}
			
			// Alpha is read after applyBlipFill has run. Example: opacity 0.5 gives floor(127.5) =
			// 127, and the result is capped at 255.
			int alpha = (int)Math.min( 255, Math.floor( wvt.opacity * 255 ) );
			
			StyleMap geomList = spPr.getChild( "effectLst" );
			if ( geomList != null )
			{
				// The same effect is set on both the picture renderer and its box.
				EffectRenderer wva = CharKind.createEffect( geomList, alpha, this );
				wvt.setEffect( wva );
				wvt.setHasEffect(true);
				
				wvd.setEffect(wva);
			}
		}
		
		wvd.setFlags(drawable.getOffset());
		return wvd;
	}

	@Override
	public final void setNodeIndex(int nodeIndex)
	{
		this.nodeIndex = nodeIndex;
	}

	/**
	 * Matching is case-insensitive; an unknown or null name returns null.
	 */
	private static Integer colorFromName(String colorName)
	{
		if ( colorName == null )
		{
			return null;
		}
		else if ( colorName.equalsIgnoreCase( "black" ) )
		{
			return Color.rgb(0, 0, 0);
		}
		else if ( colorName.equalsIgnoreCase( "blue" ) ) 
		{
			return Color.rgb(0, 0, 255);
		}
		else if ( colorName.equalsIgnoreCase( "cyan" ) ) 
		{
			return Color.rgb(0, 255, 255);
		}
		else if ( colorName.equalsIgnoreCase( "darkBlue" ) ) 
		{
			return Color.rgb(0, 0, 139);
		}
		else if ( colorName.equalsIgnoreCase( "darkCyan" ) ) 
		{
			return Color.rgb(0, 139, 139);
		}
		else if ( colorName.equalsIgnoreCase( "darkGray" ) ) 
		{
			return Color.rgb(169, 169, 169);
		}
		else if ( colorName.equalsIgnoreCase( "darkGreen" ) ) 
		{
			return Color.rgb(0, 100, 0);
		}
		else if ( colorName.equalsIgnoreCase( "darkMagenta" ) ) 
		{
			return Color.rgb(128, 0, 128);
		}
		else if ( colorName.equalsIgnoreCase( "darkRed" ) ) 
		{
			return Color.rgb(139, 0, 0);
		}
		else if ( colorName.equalsIgnoreCase( "darkYellow" ) ) 
		{
			return Color.rgb(128, 128, 0);
		}
		else if ( colorName.equalsIgnoreCase( "green" ) ) 
		{
			return Color.rgb(0, 255, 0);
		}
		else if ( colorName.equalsIgnoreCase( "lightGray" ) ) 
		{
			return Color.rgb(211, 211, 211);
		}
		else if ( colorName.equalsIgnoreCase( "magenta" ) ) 
		{
			return Color.rgb(255, 0, 255);
		}
		else if ( colorName.equalsIgnoreCase( "red" ) ) 
		{
			return Color.rgb(255, 0, 0);
		}
		else if ( colorName.equalsIgnoreCase( "white" ) ) 
		{
			return Color.rgb(255, 255, 255);
		}
		else if ( colorName.equalsIgnoreCase( "yellow" ) ) 
		{
			return Color.rgb(255, 255, 0);
		}
		
		return null;
	}
	
	public final TextBox parseTextBody(StyleMap txbxContent, String id)
	{
		// A null or childless content element yields no text box at all.
		if ( txbxContent == null )
		{
			return null;
		}
		
		if ( txbxContent.childList == null )
		{
			return null;
		}
		
		TextBox textBox = new TextBox();
		
		applyFrameProperties( textBox.frame, txbxContent );
		
		// Text box content never resizes the box.
		textBox.autoSize = false;
		
		boolean isFirstArgOrVal = true;
		
        for (Object gb : txbxContent.childList)
        {
        	StyleMap child = (StyleMap)gb;
        	
        	if (child == null || child.name == null)
				continue;
        	
        	if ( child.name.equalsIgnoreCase( "p" ) )
			{
        		ParagraphNode uv = this.parseParagraph( (Paragraph)child, 0, id, true, null );
        		
        		if ( uv != null )
        		{
        			if ( uv.getDelegate() != null )
        			{
        				LayoutState prop = uv.getDelegate().context;
        				
        				// Layout mode 4 is rewritten to 1 inside text boxes.
        				if ( prop.layoutMode == 4 )
                		{
                			prop.layoutMode = 1;
                		}
        				
        				// Only the first paragraph that is added loses its automatic spacing.
        				// Tables do not count as the first element.
        				if ( isFirstArgOrVal )
        				{
        					// For the first paragraph, clear the spacing whose automatic flag is set.
        					if ( prop.spaceBeforeAuto )
        					{
        						prop.spaceBefore = 0;
        					}
        					if ( prop.spaceAfterAuto )
        					{
        						prop.spaceAfter = 0;
        					}
        				}
        			}
        			
        			textBox.children.add(uv);
        			
        			isFirstArgOrVal = false;
        		}
			}
        	else if (child.type == OoxmlConstants.TABLE_TYPE.intValue() )
        	{
        		TableLayout table = this.buildTable(child, (TableLayout)null);
        		
        		if ( table != null )
        		{
        			TableElement uv = new TableElement( table );
        			
        			textBox.children.add(uv);
        		}
			}
		}
        
		return textBox;
	}

	@Override
	public final StyleSheet getTheme()
	{
		if ( this.styles != null )
			return this.styles.getTheme();
		return null;
	}

	private static float lineSpacing(BulletBlip lnSpc)
	{
		if ( lnSpc != null )
		{
			StyleMap spcPct = lnSpc.getChild( "spcPct" );
			
			String lnSpcValue = null;
			
			if ( spcPct != null )
			{
				lnSpcValue = spcPct.getAttribute("val" );
			}

			StyleMap spcPts = lnSpc.getChild( "spcPts" );
			
			if ( spcPts != null )
			{
				spcPts.getAttribute("val" );
			}
			
			if ( lnSpcValue != null )
			{
				try
				{
					long fdfu = Long.parseLong(lnSpcValue);
					
					// spcPct is in thousandths, so "150000" gives 150. The method returns 0 when
					// spcPct is absent or unparseable.
					return fdfu / 1000f;
				}
				catch (Exception e)
				{
					
				}
			}
		}
		
		return 0;
	}

	private String nextNumber(SectionProperties section)
	{
		// Pre-increment, so the first number produced is 1.
		this.numberCounter++;
		
		return formatNumber( this.numberCounter, PageLayout.getPageName( section ) );
	}

	private String nextLevelNumber(SectionProperties level)
	{

		// The current cell index is used before it is advanced.
		int number = PageLayout.getListItemNumber( level, this.cellIndex );
		this.cellIndex++;
		
		return formatNumber( number, PageLayout.getNumberFormat( level ) );
	}
	
	private static String formatNumber(int arg, String format)
	{
		// Only "decimal" yields Arabic digits; any other format, including null, goes through
		// formatChinese.
		if ( format != null && format.equals( "decimal" ) )
		{
			return "" + arg;
		}
		else
		{
			return NumberFormatter.formatChinese( "" + arg, true );
		}
	}

	@Override
	public final StyleMap getColorSchemeMapping()
	{
		// Requires styles to be set, unlike getTheme, which returns null when it is not.
		return this.styles.getColorSchemeMapping();
	}
	
}
