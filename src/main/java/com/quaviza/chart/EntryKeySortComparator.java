/*
 * Orders map entries by their Integer keys, ascending; CurvePlot.prepare sorts the yValues entries
 * with it before grouping their indexes into runs.
 */
package com.quaviza.chart;

import java.util.Comparator;
import java.util.Map;

final class EntryKeySortComparator implements Comparator {
	EntryKeySortComparator(CurvePlot plot) {
		this.plot = plot;
	}

	private CurvePlot plot;

	@Override
	public final int compare(Object lhs, Object rhs) {
		Map.Entry left = (Map.Entry) lhs;
		Map.Entry right = (Map.Entry) rhs;
		return ((Integer) left.getKey()).compareTo((Integer) right.getKey());
	}

}
