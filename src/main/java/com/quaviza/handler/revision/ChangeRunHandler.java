/*
 * Builds a RunChange node: onStart copies the id, author and date attributes when present.
 * onChildStart sends rPr to RunPropertiesParser, ins to InsertHandler, del to DeleteHandler and
 * anything else to NamedElementHandler. onChildEnd stores each finished node, using fixed keys for
 * the three known children.
 */
package com.quaviza.handler.revision;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.revision.RunChange;

import org.xml.sax.Attributes;

public final class ChangeRunHandler extends ElementHandler
{
	public ChangeRunHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		if (local.equalsIgnoreCase("rPr"))
		{
			child = new RunPropertiesParser(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("ins"))
		{
			child = new InsertHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("del"))
		{
			child = new DeleteHandler(nodeFactory);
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
		node = new RunChange();
		String id = atts.getValue("id");
		String author = atts.getValue("author");
		String date = atts.getValue("date");
		// Missing attributes are skipped rather than stored as null, so a tag carrying only id
		// yields one attribute.
		if (id != null)
		{
			node.putAttribute("id", id);
		}
		if (author != null)
		{
			node.putAttribute("author", author);
		}
		if (date != null)
		{
			node.putAttribute("date", date);
		}
	}

	@Override
	public final void onChildEnd(String uri, String local, String raw)
	{
		StyleMap map = child.getNode();
		if (map != null)
		{
			// rPr is recognised from the parsed node's name, while ins and del are recognised from
			// the raw tag name passed to this call, and a child matching none of them is stored
			// under its local name.
			if (map.name.equalsIgnoreCase("rPr"))
			{
				node.putChild("rPr", map);
			} else if (raw.equalsIgnoreCase("ins"))
			{
				node.putChild("ins", map);
			} else if (raw.equalsIgnoreCase("del"))
			{
				node.putChild("del", map);
			} else
			{
				node.putChild(local, map);
			}
		}
	}

}
