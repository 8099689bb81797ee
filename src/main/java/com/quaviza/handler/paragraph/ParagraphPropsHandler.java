/*
 * Builds a ParagraphProperties node from a paragraph property element. Run defaults (defRPr) go to
 * RunPropertiesParser, the three spacing elements to SpacingHandler, and bullet color and picture
 * to ColorHandler and BlipHandler. The simple bullet elements are passed to addLeafElement, and
 * anything else goes to NamedElementHandler. onChildEnd keys each finished node by the child's
 * local name.
 */
package com.quaviza.handler.paragraph;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.paragraph.ParagraphProperties;

import org.xml.sax.Attributes;

public class ParagraphPropsHandler extends ElementHandler
{
	public ParagraphPropsHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		if (local.equalsIgnoreCase("defRPr"))
		{
			child = new RunPropertiesParser(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("spcBef"))
		{
			// spcBef, lnSpc and spcAft each get a fresh SpacingHandler, and they differ only by
			// the key onChildEnd stores them under.
			child = new SpacingHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("lnSpc"))
		{
			child = new SpacingHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("spcAft"))
		{
			child = new SpacingHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("buNone"))
		{
			addLeafElement(local, atts);
		} else if (local.equalsIgnoreCase("buChar"))
		{
			addLeafElement(local, atts);
		} else if (local.equalsIgnoreCase("buAutoNum"))
		{
			addLeafElement(local, atts);
		} else if (local.equalsIgnoreCase("buBlip"))
		{
			child = new BlipHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("buClr"))
		{
			child = new ColorHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("buFont"))
		{
			addLeafElement(local, atts);
		} else
		{
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		}
	}

	/**
	 * onStart calls this to create the node. The class and this method are not final, so a
	 * subclass can override it to start from a different node type while keeping the same child
	 * dispatch, because the handler methods themselves are final.
	 */
	public void createProperties()
	{
		node = new ParagraphProperties();
	}

	@Override
	public final void onStart(String uri, Attributes atts)
	{
		createProperties();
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

	@Override
	public final void onText(char[] ch, int start, int len)
	{
	}
}
