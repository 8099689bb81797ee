/*
 * Mutable holder of a fill, a nested BorderSet and Appearance values for the outer edges, inside
 * lines and both diagonals, plus private shared-edge and fill-paint values; every field but
 * cellStyle starts null.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.ElementStyle;

public final class BorderSet2 {
	private DocElement fillPaint = null;
	public ElementStyle fill = null;
	public BorderSet cellStyle = new BorderSet();
	private Appearance diagonal = null;
	public Appearance topEdge = null;
	public Appearance bottomEdge = null;
	public Appearance leftEdge = null;
	public Appearance rightEdge = null;
	public Appearance insideHorizontal = null;
	public Appearance insideVertical = null;
	public Appearance topLeftDiagonal = null;
	public Appearance topRightDiagonal = null;
	private Appearance sharedTop = null;
	private Appearance sharedBottom = null;
	private Appearance sharedLeft = null;
	private Appearance sharedRight = null;
}
