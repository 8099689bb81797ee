/*
 * Collects the tab stops of a tabs element. Each tab child becomes a StyleMap named tab that
 * carries its XML attributes, appended to a plain StyleMap in document order. Other children are
 * ignored and no sub-handler is started, so onChildEnd has nothing to collect.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;

import org.xml.sax.Attributes;

public final class TabHandler extends ElementHandler
{
	  public TabHandler(StyleResolver nodeFactory)
	  {
	    super(nodeFactory);
	  }

	  @Override
	  public final void onStart(String parentName, Attributes atts)
	  {
	    node = new StyleMap();
	  }

	  @Override
	  public final void onText(char[] chars, int offset, int length) {}

	  @Override
	  public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
	  {
	      if(elem.equalsIgnoreCase("tab")) {

	        StyleMap wrappedNode = new StyleMap();
	        wrappedNode.name = elem;

	        applyAttributes(wrappedNode, atts);
	        node.addChild(wrappedNode);
	      }
	  }

	  @Override
	  public final void onChildEnd(String parentName, String name, String qname) {}
}
