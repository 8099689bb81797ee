/*
 * Parses a numeric reference into a DataPointFormat node. The f child goes to FormulaHandler,
 * numCache to PointCacheHandler2, and any other child to NamedElementHandler, and onChildEnd
 * stores every non-null result via putChild.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.DataPointFormat;

import org.xml.sax.Attributes;

public final class NumRefHandler extends ElementHandler
{


	public NumRefHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		node=new DataPointFormat();
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		if(laName.equalsIgnoreCase("numCache"))
		{
			child=new PointCacheHandler2(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("f"))
		{
			child=new FormulaHandler(nodeFactory);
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
			// numCache and f are stored under fixed keys, so NUMCACHE in the input is still stored
			// as numCache. Any other child keeps its local name as written, including its original
			// case.
			if(localName.equalsIgnoreCase("numCache"))
			{
				node.putChild("numCache", lastChild);
				return;
			}
			if(localName.equalsIgnoreCase("f"))
			{
				node.putChild("f", lastChild);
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
