/*
 * Collects a manual layout into a ManualLayout node. Each recognised child (layoutTarget, the four
 * mode settings, and x, y, w, h) contributes its val attribute as a string attribute of the same
 * name; anything else is parsed by NamedElementHandler and stored by local name in onChildEnd.
 * Values are kept exactly as written with no numeric parsing, so val="0.25" on x is stored as the
 * string 0.25.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ManualLayout;

import org.xml.sax.Attributes;

public final class ManualLayoutHandler extends ElementHandler
{


	public ManualLayoutHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		node=new ManualLayout();
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		// The val of a nested element named layoutTarget is stored under layoutTarget.
		if(laName.equalsIgnoreCase("layoutTarget"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("layoutTarget", val);
			return;
		}
		// The mode elements are tested before x, y, w and h, but equalsIgnoreCase compares whole
		// names, so xMode never falls into the x branch; only case is ignored, so an element named
		// X still matches the x branch.
		if(laName.equalsIgnoreCase("xMode"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("xMode", val);
			return;
		}
		if(laName.equalsIgnoreCase("yMode"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("yMode", val);
			return;
		}
		if(laName.equalsIgnoreCase("wMode"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("wMode", val);
			return;
		}
		if(laName.equalsIgnoreCase("hMode"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("hMode", val);
			return;
		}
		if(laName.equalsIgnoreCase("x"))
		{
			String val=attrs.getValue("val");
			// A child without val leaves the attribute unset rather than storing null.
			if(val!=null)
				node.putAttribute("x", val);
			return;
		}
		if(laName.equalsIgnoreCase("y"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("y", val);
			return;
		}
		if(laName.equalsIgnoreCase("w"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("w", val);
			return;
		}
		if(laName.equalsIgnoreCase("h"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("h", val);
			return;
		}
		child=new NamedElementHandler(nodeFactory);
		child.beginElement(uri, laName, qName, attrs);
	}

	@Override
	public final void	onChildEnd(String uri,String localName,String qName)
	{
		StyleMap lastChild=child.getNode();
		if(lastChild!=null)
		{
			node.putChild(localName, lastChild);
		}
	}

	@Override
	public final void	onText(char ch[],int start,int length)
	{
	}


}
