/*
 * Builds a Spacing node whose spcPct and spcPts children are recorded through addLeafElement, with
 * any other child parsed by NamedElementHandler and stored under its local name.
 */
package com.quaviza.handler.paragraph;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.paragraph.Spacing;

import org.xml.sax.Attributes;

public final class SpacingHandler extends ElementHandler
{
	public SpacingHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		if (local.equalsIgnoreCase("spcPct"))
		{
			addLeafElement(local, atts);
		} else if (local.equalsIgnoreCase("spcPts"))
		{
			addLeafElement(local, atts);
		} else
		{
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		}
	}

	@Override
	public final void onStart(String uri, Attributes atts)
	{
		node = new Spacing();
	}

	@Override
	public final void onChildEnd(String uri, String local, String raw)
	{
		// child is only assigned in the fallback branch, so it stays null until such a child is
		// met, and this check skips the lookup in that case.
		if (child != null)
		{
			StyleMap map = child.getNode();
			if (map != null)
			{
				node.putChild(local, map);
			}
		}
	}

	@Override
	public final void onText(char[] ch, int start, int len)
	{
	}
}
