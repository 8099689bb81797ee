/*
 * Empty element type; TextBody casts a body's p child to it.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class Paragraph extends StyleMap {}
