/*
 * One radar vertex position, relative to the chart centre, set by RadarChart.
 */
package com.quaviza.chart2;

final class RadarPoint {

	private RadarChart owner = null;

	RadarPoint(RadarChart owner) {
		this.owner = owner;
	}

	float x = 0;
	float y = 0;

}
