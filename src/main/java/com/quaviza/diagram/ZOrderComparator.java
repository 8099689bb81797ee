/*
 * Orders DiagramShapes by ascending zOrderOff, so -1 comes before 0; equal values keep their order
 * because Collections.sort is stable.
 */
package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

import java.util.Comparator;

final class ZOrderComparator implements Comparator {

	private DiagramShape shape;

	ZOrderComparator(DiagramShape shape) {
		this.shape = shape;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		StyleMap a = (StyleMap)o1;
		StyleMap b = (StyleMap)o2;
		return (((DiagramShape)a).getZOrder() - ((DiagramShape)b).getZOrder());
	}
}
