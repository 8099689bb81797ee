/*
 * Collects every child element through NamedElementHandler into a plain StyleMap whose name is
 * fixed to hlinkClick, storing each child's node under its local name.
 */
package com.quaviza.handler.paragraph;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class HyperlinkHandler extends ElementHandler
{
	public HyperlinkHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		child = new NamedElementHandler(nodeFactory);
		child.beginElement(uri, local, raw, atts);
	}

	@Override
	public final void onStart(String uri, Attributes atts)
	{
		node = new StyleMap();
		// The name is set here regardless of the tag that started this element.
		node.name = "hlinkClick";
	}

	@Override
	public final void onChildEnd(String uri, String local, String raw)
	{
		StyleMap map = child.getNode();
		if (map != null)
		{
			node.putChild(local, map);
		}
	}

}
