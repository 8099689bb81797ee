/*
 * Builds a ChartNodeElement for a layout element. A manualLayout child is parsed by
 * ManualLayoutHandler and any other child by NamedElementHandler, and each finished child node is
 * stored with putChild under its local name.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartNodeElement;

import org.xml.sax.Attributes;

public final class LayoutHandler extends ElementHandler
{


	public LayoutHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		node=new ChartNodeElement();
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		if(laName.equalsIgnoreCase("manualLayout"))
		{
			child=new ManualLayoutHandler(nodeFactory);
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
			// A null child node is skipped, so an element whose handler produced nothing leaves no
			// key behind.
			node.putChild(localName, lastChild);
		}
	}

	@Override
	public final void	onText(char ch[],int start,int length)
	{
	}


}
