/*
 * Builds a FillStyle node for its element: onStart creates the node, onChildStart picks a handler
 * for each child element, and onChildEnd stores whatever node that handler produced under the
 * child's local name. The four fill elements (noFill, solidFill, gradFill, pattFill) get dedicated
 * fill handlers. The join, end and dash elements are passed to addLeafElement with their
 * attributes instead of getting a child handler. Every other child goes to NamedElementHandler,
 * all tag matching ignores case, and text content is discarded.
 */
package com.quaviza.handler.line;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.handler.fill.FillChoiceHandler;
import com.quaviza.handler.fill.FillTypeHandler;
import com.quaviza.handler.fill.GradientFillHandler;
import com.quaviza.handler.fill.PatternFillHandler;
import com.quaviza.model.props.FillStyle;

import org.xml.sax.Attributes;

public final class LineHandler extends ElementHandler
{
	public LineHandler(StyleResolver styleResolver)
	{
		super(styleResolver);
	}

	@Override
	public final void onChildStart(String uri, String local, String raw, Attributes atts)
	{
		// Each branch that creates a handler calls beginElement on it at once, so that handler
		// receives the child's own start tag and attributes.
		if (local.equalsIgnoreCase("noFill"))
		{
			child = new FillTypeHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("solidFill"))
		{
			child = new FillChoiceHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("gradFill"))
		{
			child = new GradientFillHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("pattFill"))
		{
			child = new PatternFillHandler(nodeFactory);
			child.beginElement(uri, local, raw, atts);
		} else if (local.equalsIgnoreCase("round"))
		{
			// Leaf branches leave child untouched, and round, bevel and miter take the same path
			// as the other leaves.
			addLeafElement(local, atts);
		} else if (local.equalsIgnoreCase("bevel"))
		{
			addLeafElement(local, atts);
		} else if (local.equalsIgnoreCase("miter"))
		{
			addLeafElement(local, atts);
		} else if (local.equalsIgnoreCase("headEnd"))
		{
			addLeafElement(local, atts);
		} else if (local.equalsIgnoreCase("tailEnd"))
		{
			addLeafElement(local, atts);
		} else if (local.equalsIgnoreCase("prstDash"))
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
		node = new FillStyle();
	}

	@Override
	public final void onChildEnd(String uri, String local, String raw)
	{
		// When the child handler returns no node, nothing is stored for that child.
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
