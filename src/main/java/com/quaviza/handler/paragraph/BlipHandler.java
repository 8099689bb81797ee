/*
 * Builds a BulletBlip node: a child named blip is parsed by BlipParser and any other child by
 * NamedElementHandler, and onChildEnd stores each resulting node on the BulletBlip, with text
 * content ignored.
 */
package com.quaviza.handler.paragraph;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.BlipParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.paragraph.BulletBlip;

import org.xml.sax.Attributes;

public final class BlipHandler extends ElementHandler
{
	public BlipHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		if (local.equalsIgnoreCase("blip"))
		{
			child = new BlipParser(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else
		{
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		}
	}

	@Override
	public final void onStart(String uri, Attributes atts)
	{
		node = new BulletBlip();
	}

	@Override
	public final void onChildEnd(String uri, String local, String raw)
	{
		StyleMap map = child.getNode();
		if (map != null)
		{
			// Matching on the parsed node's name rather than the tag stores a blip under the fixed
			// key blip even if its tag was written in another case, such as BLIP.
			if (map.name.equalsIgnoreCase("blip"))
			{
				node.putChild("blip", map);
			} else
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
