/*
 * Empty element type; TextBody casts r children to it before reading t.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class TextRun extends StyleMap {}
