/*
 * Parses a text paragraph into a Paragraph node: r children go to RunParser, pPr to DefRPrParser,
 * fld to ParagraphContentParser, and anything else to NamedElementHandler. onChildEnd appends
 * results with addChild in the order the elements close, so runs, fields and paragraph properties
 * share one ordered child list.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ParagraphContentParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.Paragraph;

import org.xml.sax.Attributes;

public final class RichTextHandler extends ElementHandler
{


	public RichTextHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		node=new Paragraph();
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		if(laName.equalsIgnoreCase("r"))
		{
			child=new RunParser(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("pPr"))
		{
			child=new DefRPrParser(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("fld"))
		{
			child=new ParagraphContentParser(nodeFactory);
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
			// Only r, pPr and fld results are kept. A node built by NamedElementHandler for any
			// other child reaches this method but matches no branch, so it is not attached to the
			// paragraph.
			if(localName.equalsIgnoreCase("r"))
			{
				node.addChild(lastChild);
				return;
			}
			if(localName.equalsIgnoreCase("pPr"))
			{
				node.addChild(lastChild);
				return;
			}
			if(localName.equalsIgnoreCase("fld"))
			{
				node.addChild(lastChild);
				return;
			}
		}
	}

	@Override
	public final void	onText(char ch[],int start,int length)
	{
	}


}
