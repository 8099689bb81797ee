/*
 * Builds an Insertion node, copying the id, author and date attributes when present. Children
 * whose raw tag is rPr go to RunPropertiesParser, and anything else goes to NamedElementHandler. A
 * del child goes to a nested DeleteHandler, so a deletion inside an insertion keeps its own
 * attributes and children. onChildEnd stores each node, using fixed keys for rPr and del.
 */
package com.quaviza.handler.revision;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.revision.Insertion;

import org.xml.sax.Attributes;

public final class InsertHandler extends ElementHandler
{
	public InsertHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		if (raw.equalsIgnoreCase("rPr"))
		{
			child = new RunPropertiesParser(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (raw.equalsIgnoreCase("del"))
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
		node = new Insertion();
		String id = atts.getValue("id");
		String author = atts.getValue("author");
		String date = atts.getValue("date");
		// Each attribute is stored only if present, and DeleteHandler and ChangeRunHandler read
		// the same three names.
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
			// rPr is detected from the parsed node's local name, and del from the raw tag
			// name. Both get fixed lowercase keys whatever the case of the tag.
			if (map.name.equalsIgnoreCase("rPr"))
			{
				node.putChild("rPr", map);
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
