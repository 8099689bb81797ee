/*
 * Reads a table's default cell margins into a Drawing node. The top, left, bottom and right
 * children are recorded as leaf elements from their attributes. Any other child is parsed by a
 * NamedElementHandler and appended when it closes.
 */
package com.quaviza.synedor.docx2html.table;

import com.quaviza.synedor.docx2html.model.elements.Drawing;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class CellMarginsHandler extends ElementHandler
{
	public CellMarginsHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void onStart(String parentName, Attributes atts)
	{
		node = new Drawing();
	}

	@Override
	public final void onText(char[] chars, int offset, int length) {}

	@Override
	public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
	{
		if(elem.equalsIgnoreCase("top") ||
				elem.equalsIgnoreCase("left")|| elem.equalsIgnoreCase("bottom")
				|| elem.equalsIgnoreCase("right"))
		{
			StyleMap leftNode = new StyleMap();
			// In the OOXML schema, w is the margin size and type is its unit, such as dxa.
			String val = atts.getValue(OoxmlConstants.getMainNamespace(0), "w");
			String valType = atts.getValue(OoxmlConstants.getMainNamespace(0), "type");

			if(val != null)
				leftNode.putAttribute("w", val);
			if(valType != null)
				leftNode.putAttribute("type", valType);

			// The side is recorded from the raw attributes. Sides named start or end, which the
			// schema also allows, fall to the else branch instead.
			addLeafElement(elem, atts);
		}
		else
		{
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(parentName, elem, qname, atts);
		}
	}

	@Override
	public final void onChildEnd(String parentName, String elem, String qname)
	{
		StyleMap wrapperNode = child.getNode();
		if(wrapperNode != null)
		{
			node.addChild(wrapperNode);
		}
	}

}
