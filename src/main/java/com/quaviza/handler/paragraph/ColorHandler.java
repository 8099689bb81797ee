/*
 * Builds a BulletColor node from its child color elements. onChildStart maps each of the six color
 * element names (scrgbClr, srgbClr, hslClr, sysClr, schemeClr, prstClr) to its own handler and
 * falls back to NamedElementHandler. onChildEnd stores the handler's node under the child's local
 * name, and text content is ignored.
 */
package com.quaviza.handler.paragraph;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.handler.fill.HslColorHandler;
import com.quaviza.handler.fill.PresetColorHandler;
import com.quaviza.handler.fill.SchemeColorHandler;
import com.quaviza.handler.fill.ScRgbColorHandler;
import com.quaviza.handler.fill.SrgbColorHandler;
import com.quaviza.handler.fill.SysColorHandler;
import com.quaviza.model.paragraph.BulletColor;

import org.xml.sax.Attributes;

public final class ColorHandler extends ElementHandler
{
	public ColorHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		// Every branch here only chooses the handler, and the single beginElement call below
		// starts whichever one was picked, so a new branch needs no call of its own.
		if (local.equalsIgnoreCase("scrgbClr"))
		{
			child = new ScRgbColorHandler(nodeFactory);
		} else if (local.equalsIgnoreCase("srgbClr"))
		{
			child = new SrgbColorHandler(nodeFactory);
		} else if (local.equalsIgnoreCase("hslClr"))
		{
			child = new HslColorHandler(nodeFactory);
		} else if (local.equalsIgnoreCase("sysClr"))
		{
			child = new SysColorHandler(nodeFactory);
		} else if (local.equalsIgnoreCase("schemeClr"))
		{
			child = new SchemeColorHandler(nodeFactory);
		} else if (local.equalsIgnoreCase("prstClr"))
		{
			child = new PresetColorHandler(nodeFactory);
		} else
		{
			child = new NamedElementHandler(nodeFactory);
		}
		child.beginElement(uri, local, raw, atts);
	}

	@Override
	public final void onStart(String uri, Attributes atts)
	{
		node = new BulletColor();
	}

	@Override
	public final void onChildEnd(String uri, String local, String raw)
	{
		// Nothing is stored when the handler returns no node.
		StyleMap map = child.getNode();
		if (map != null)
		{
			node.putChild(local, map);
		}
	}

	@Override
	public final void onText(char[] ch, int start, int len)
	{
	}
}
