/*
 * Builds a Deletion node, copying the id, author and date attributes when present. A child whose
 * raw tag name is rPr is parsed by RunPropertiesParser and every other child by
 * NamedElementHandler, and onChildEnd stores each finished node.
 */
package com.quaviza.handler.revision;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.revision.Deletion;

import org.xml.sax.Attributes;

public final class DeleteHandler extends ElementHandler
{
	public DeleteHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		// Dispatch tests the raw tag name while onChildEnd tests the parsed node's name, and the
		// rPr key stored there is fixed whatever case the name had.
		if (raw.equalsIgnoreCase("rPr"))
		{
			child = new RunPropertiesParser(nodeFactory);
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
		node = new Deletion();
		String id = atts.getValue("id");
		String author = atts.getValue("author");
		String date = atts.getValue("date");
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
			if (map.name.equalsIgnoreCase("rPr"))
			{
				node.putChild("rPr", map);
			} else
			{
				node.putChild(local, map);
			}
		}
	}

}
