/*
 * Builds a TableNode from a tbl element, sending rows to RowHandler, tblPr to
 * TablePropertiesHandler and tblGrid to GridHandler. Rows are appended in order; other results are
 * stored by name. When a parent node was given, the table is added to that parent once, and the
 * parent is pushed to the resolver every 31 rows. This hands large tables on in batches while they
 * are still being parsed.
 */
package com.quaviza.synedor.docx2html.table;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.table.TableNode;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TableHandler extends ElementHandler
{
	/**
	 * Rows added since the last hand-off; reset to 0 at each batch.
	 */
	private int elementCount = 0;
	private boolean initial = true;
	/**
	 * Node that receives this table; it stays null with the one-argument constructor, which turns
	 * off the batch hand-off.
	 */
	private StyleMap parent = null;

	public TableHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	public TableHandler(StyleResolver nodeFactory, StyleMap parent)
	{
		super(nodeFactory);
		this.parent = parent;
	}

	@Override
	public final void onStart(String parentName, Attributes atts)
	{
		node = new TableNode();
	}

	@Override
	public final void onText(char[] chars, int offset, int length) {}

	@Override
	public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
	{
	    if(nodeFactory != null) nodeFactory.endBlock();
	    if(elem.equalsIgnoreCase("tr")) {

	    	child = new RowHandler(nodeFactory);
	    }

	    else if(elem.equalsIgnoreCase("tblPr")) {

	    	child = new TablePropertiesHandler(nodeFactory);
	    }

	    else if(elem.equalsIgnoreCase("tblGrid")) {

	    	child = new GridHandler(nodeFactory);
	    }

	    else {

	        child = new NamedElementHandler(nodeFactory);
	    }

	    child.beginElement(parentName, elem, qname, atts);
	}

	@Override
	public final void onChildEnd(String parentName, String elem, String qname)
	{
		StyleMap wrapperNode = child.getNode();

		if(wrapperNode != null)
		{
			if(wrapperNode.type == OoxmlConstants.TABLE_ROW.intValue())
			{
				node.addChild(wrapperNode);
				elementCount++;

				// After more than 30 rows, attach the table to its parent and push the parent
				if(elementCount > 30)
				{
					// Because the test is elementCount > 30, the hand-off happens at the 31st row,
					// then the 62nd, and so on.
					elementCount = 0;
					if(parent != null)
					{
						// The table is added to the parent on its first batch only; the contains
						// check stops later batches from adding it again.
						if(parent.childList == null) {
							parent.addChild(node);
						}
						else if(!parent.childList.contains(node)) {
							parent.addChild(node);
						}
						// The parent is pushed at every batch, even when the table was already
						// attached.
						nodeFactory.pushElement(parent);
					}
				}
			}
			else {
				node.putChild(wrapperNode.name, wrapperNode);
			}
		}
	}
}
