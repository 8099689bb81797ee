/*
 * Picks the styleIndex-th non-null color from the list named colorListName inside a matched style
 * label and keeps it in fillColor.
 */
package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

import java.util.Iterator;

public final class FillColorFinder extends StyleRefResolver {

	private DiagramShapeBuilder owner;
	StyleMap fillColor = null;
	String colorListName = "fillClrLst";

	public FillColorFinder(DiagramShapeBuilder owner) {
		super(owner);
		this.owner  = owner;
	}

	@Override
	protected final void resolveStyle(StyleMap node) {
		// Reset at each match, so an index past the end leaves null. An index of 2 picks the third
		// non-null color.
		fillColor = null;
		StyleMap fill = node.getChild(colorListName);
		if (fill != null) {
			if (fill != null && fill.childList != null) {
				int count = 0;
				Iterator it = fill.childList.iterator();
				while (it.hasNext()) {
					StyleMap color = (StyleMap)it.next();
					if (color != null) {
						if (styleIndex == count) {
							fillColor = color;
							break;
						}
						count++;
					}
				}
			}
		}
	}
}
