/*
 * Parses a numeric cache into a SeriesData node. Each pt child is parsed by ValueParser and
 * appended in document order, and ptCount is copied as a string attribute. formatCode is parsed by
 * StringValueHandler and stored under the key formatCode, and other children go to
 * NamedElementHandler and are stored by local name.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.SeriesData;

import org.xml.sax.Attributes;

public final class PointCacheHandler2 extends ElementHandler
{


	public PointCacheHandler2(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		node=new SeriesData();
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		if(laName.equalsIgnoreCase("pt"))
		{
			child=new ValueParser(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);return;
		}
		if(laName.equalsIgnoreCase("ptCount"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
			{
				// The count is stored as written and never compared with the pt elements, so
				// ptCount val="3" with only two pt children yields attribute 3 and two appended
				// points.
				node.putAttribute("ptCount", val);
			}
			return;
		}
		if(laName.equalsIgnoreCase("formatCode"))
		{
			child=new StringValueHandler(nodeFactory);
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
			if(localName.equalsIgnoreCase("pt"))
			{
				node.addChild(lastChild);return;
			}
			if(localName.equalsIgnoreCase("formatCode"))
			{
				node.putChild("formatCode", lastChild);
				return;
			}
			node.putChild(localName, lastChild);
		}
	}

	@Override
	public final void	onText(char ch[],int start,int length)
	{
	}


}
