/*
 * Builds a plain StyleMap named majorGridlines from a majorGridlines element. Its spPr child is
 * parsed by ShapePropertiesParser and its other children fall back to NamedElementHandler. Each
 * non-null child node is stored with putChild under its local name, and text content is ignored.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MajorGridlinesHandler extends ElementHandler
{


	public MajorGridlinesHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		node=new StyleMap();
		// The name is fixed here rather than taken from qName, so the node is called
		// majorGridlines whatever prefix or case the input used.
		node.name="majorGridlines";
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		if(laName.equalsIgnoreCase("spPr"))
		{
			child=new ShapePropertiesParser(nodeFactory);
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
