/*
 * Handles the top of the document: only a chartSpace element starts parsing, through
 * ChartContainerHandler. When an element closes, that handler's node becomes the document's node
 * if it is not null.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ChartSpaceHandler extends DocumentHandler
{


	public ChartSpaceHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onElementStart(String uri,String laName,String qName,Attributes attrs)
	{
		if(laName.equalsIgnoreCase("chartSpace"))
		{
			child=new ChartContainerHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
		}
	}

	@Override
	public final void	onElementClosed(String localName)
	{
		StyleMap lastChild=child.getNode();
		if(lastChild!=null)
		{
			node=lastChild;
		}
	}


}
