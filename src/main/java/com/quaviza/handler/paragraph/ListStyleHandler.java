/*
 * Builds a ListStyle node: extLst children go to NamedElementHandler, and every other child is
 * treated as a paragraph property element and parsed by ParagraphPropsHandler. Finished children
 * are keyed by the parsed node's name, not by the tag.
 */
package com.quaviza.handler.paragraph;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.paragraph.ListStyle;

import org.xml.sax.Attributes;

public class ListStyleHandler extends ElementHandler
{
	public ListStyleHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		if (local.equalsIgnoreCase("extLst"))
		{
			child = new NamedElementHandler(nodeFactory);
		} else
		{
			child = new ParagraphPropsHandler(nodeFactory);
		}
		child.beginElement(uri, local, raw, atts);
	}

	@Override
	public final void onStart(String uri, Attributes atts)
	{
		node = new ListStyle();
	}

	@Override
	public final void onChildEnd(String uri, String local, String raw)
	{
		StyleMap map = child.getNode();
		if (map != null)
		{
			// children are stored under the name of the parsed node
			String key = map.name;
			// A node with no name is dropped rather than stored under a null key.
			if (key != null)
			{
				node.putChild(key, map);
			}
		}
	}

	@Override
	public final void onText(char[] ch, int start, int len)
	{
	}
}
