/*
 * Parses a series marker into a ChartStyle. symbol and size become string attributes taken from
 * their val, spPr is parsed by ShapePropertiesParser, and every other child goes through
 * NamedElementHandler. Nested results are attached in onChildEnd with putChild under their local
 * name, so spPr ends up under the key spPr.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartStyle;

import org.xml.sax.Attributes;

public final class MarkerHandler extends ElementHandler
{


	public MarkerHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		node=new ChartStyle();
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		if(laName.equalsIgnoreCase("symbol"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("symbol", val);
			return;
		}
		if(laName.equalsIgnoreCase("size"))
		{
			// Size is kept as the raw string of val, with no range or number check made here.
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("size", val);
			return;
		}
		if(laName.equalsIgnoreCase("spPr"))
		{
			child=new	ShapePropertiesParser(nodeFactory);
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
