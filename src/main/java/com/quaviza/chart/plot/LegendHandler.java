/*
 * Parses a chart legend. Scalar settings are read from each child's val attribute in onChildStart,
 * nested elements are delegated to a handler kept in child, and onChildEnd attaches that handler's
 * node to the legend by local name. Unrecognised children still go through NamedElementHandler,
 * and character data inside the legend is ignored.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.GenericChartElement;

import org.xml.sax.Attributes;

/**
 * Builds a GenericChartElement. Position and overlay become attributes, while layout, shape properties and
 * text properties become named children.
 */
public final class LegendHandler extends ElementHandler
{


	public LegendHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		node=new GenericChartElement();
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		if(laName.equalsIgnoreCase("legendPos"))
		{
			// A legendPos or overlay without a val attribute adds nothing, since getValue returns
			// null.
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("legendPos", val);
			return;
		}
		if(laName.equalsIgnoreCase("overlay"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("overlay", val);
			return;
		}
		if(laName.equalsIgnoreCase("layout"))
		{
			// This is the same LayoutHandler the plot area uses, but here its node is kept with
			// putChild under the key layout, while PlotAreaHandler tags it layoutType and appends
			// it.
			child=new LayoutHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("spPr"))
		{
			child=new ShapePropertiesParser(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("txPr"))
		{
			child=new TextPropsHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		child=new NamedElementHandler(nodeFactory);
		child.beginElement(uri, laName, qName, attrs);
	}

	@Override
	public final void	onChildEnd(String uri,String localName,String qName)
	{
		StyleMap lastChild=child.getNode();
		if(lastChild!=null)
		{
			node.putChild(localName, lastChild);
		}
	}

	@Override
	public final void	onText(char ch[],int start,int length)
	{
	}


}
