/*
 * Holds one shape of a laid-out diagram: its source geometry, text body, fill properties and the
 * transform it ends up in. Offsets are first collected through accumulateOffset and the neighbor
 * fields, with -1.0 meaning unset. resolveLayout then folds them into a new transform and clears
 * them, while applyOffsets shifts the existing transform by whatever is still pending. The getters
 * parse the transform's strings and fall back to 0.0.
 */
package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.TransformNode;

import java.util.Iterator;

public final class DiagramShape extends StyleMap {

	StyleMap xfrm = null;
	StyleMap txBody = null;
	StyleMap shapeSrc = null;
	String presLabel = null;
	int presIndex = 0;
	int presCount = 0;
	String modelId = "";
	boolean placeholder = false;
	// -1.0 marks a value that has not been set
	double offX = -1.0;
	double offY = -1.0;
	private double extraW = -1.0;
	private double extraH = -1.0;
	double neighborX = 0.0;
	double neighborY = 0.0;
	StyleMap spPr = null;
	boolean needsCopy = false;

	public DiagramShape(StyleMap shapeSrc) {
		this.shapeSrc = shapeSrc;
		name = "diagram_shapeNode";
	}

	/**
	 * Position offsets add up across calls, while width and height are replaced by the last value
	 * set. For example, dx 5 then 3 gives offX 8, and a later -1.0 leaves it at 8.
	 */
	public final void accumulateOffset(double dx, double dy, double dw, double dh) {
		if (offX == -1.0) {
			offX = dx;
		} else if (dx != -1.0) {
			offX += dx;
		}
		if (offY == -1.0) {
			offY = dy;
		} else if (dy != -1.0) {
			offY += dy;
		}
		if (dw != -1.0) {
			extraW = dw;
		}
		if (dh != -1.0) {
			extraH = dh;
		}
	}

	public final double getX() {
		if (xfrm != null) {
			try {
				return Double.parseDouble(((TransformNode)xfrm).getOffX());
			} catch (Exception e) {}
		}
		return 0.0;
	}

	public final double getY() {
		if (xfrm != null) {
			try {
				return Double.parseDouble(((TransformNode)xfrm).getOffY());
			} catch (Exception e) {}
		}
		return 0.0;
	}

	final double getWidth() {
		if (xfrm != null) {
			try {
				return Double.parseDouble(((TransformNode)xfrm).getExtX());
			} catch (Exception e) {}
		}
		return 0.0;
	}

	final double getHeight() {
		if (xfrm != null) {
			try {
				return Double.parseDouble(((TransformNode)xfrm).getExtY());
			} catch (Exception e) {}
		}
		return 0.0;
	}

	/**
	 * Adds d to the x offset, starting from 0.0 when the current value will not parse; -1.0 means
	 * no change here and in the other shift methods.
	 */
	private void shiftX(double d) {
		if (xfrm != null && d != -1.0) {
			double x = 0.0;
			try {
				x = Double.parseDouble(((TransformNode)xfrm).getOffX());
			} catch (Exception e) {}
			((TransformNode)xfrm).setOffsetX(x + d);
		}
	}

	private void shiftY(double d) {
		if (xfrm != null && d != -1.0) {
			double y = 0.0;
			try {
				y = Double.parseDouble(((TransformNode)xfrm).getOffY());
			} catch (Exception e) {}
			((TransformNode)xfrm).setOffsetY(y + d);
		}
	}

	private void shiftHeight(double d) {
		if (xfrm != null && d != -1.0) {
			double h = 0.0;
			try {
				h = Double.parseDouble(((TransformNode)xfrm).getExtY());
			} catch (Exception e) {}
			((TransformNode)xfrm).setExtentY(h + d);
		}
	}

	private void shiftWidth(double d) {
		if (xfrm != null && d != -1.0) {
			double w = 0.0;
			try {
				w = Double.parseDouble(((TransformNode)xfrm).getExtX());
			} catch (Exception e) {}
			((TransformNode)xfrm).setExtentX(w + d);
		}
	}

	/**
	 * Shifts the current transform in place and returns it, or null without one. Pending offsets
	 * are not cleared here.
	 */
	public final StyleMap applyOffsets() {
		if (offX != -1.0) {
			shiftX(offX);
		}
		if (offY != -1.0) {
			shiftY(offY);
		}
		if (extraW != -1.0) {
			shiftWidth(extraW);
		}
		if (extraH != -1.0) {
			shiftHeight(extraH);
		}
		return xfrm;
	}

	public final int countVisible() {
		int total = 0;
		if (childList == null) {
			return 0;
		}
		Iterator it = childList.iterator();
		while (it.hasNext()) {
			DiagramShape child = (DiagramShape)it.next();
			if (child != null && !child.isSpacer()) {
				total++;
			}
		}
		return total;
	}

	public final int childCount() {
		if (childList != null) {
			return childList.size();
		}
		return 0;
	}

	/**
	 * A missing or non-integer zOrderOff counts as 0.
	 */
	public final int getZOrder() {
		if (shapeSrc != null) {
			String val = shapeSrc.getAttribute("zOrderOff");
			if (val != null) {
				try {
					return Integer.parseInt(val);
				} catch (Exception e) {
				}
			}
		}
		return 0;
	}

	public final boolean isSpacer() {
		return shapeSrc != null && shapeSrc.getAttribute("shape_space") != null;
	}

	/**
	 * Builds the middle half of the box, turned the opposite way. For x 100, width 400 and rot 30,
	 * the copy gets x 200, width 200 and rot -30.0. Returns null without a transform or rot.
	 */
	public final StyleMap rotatedTextFrame() {
		if (xfrm != null) {
			String rot = xfrm.getAttribute("rot");
			if (rot != null) {
				StyleMap copy = new TransformNode();
				xfrm.copyFrom(copy);
				((TransformNode)copy).setOffsetX(getX() + getWidth() / 4.0);
				((TransformNode)copy).setOffsetY(getY() + getHeight() / 4.0);
				((TransformNode)copy).setExtentX(getWidth() / 2.0);
				((TransformNode)copy).setExtentY(getHeight() / 2.0);
				try {
					copy.putAttribute("rot", String.valueOf(-Float.valueOf(rot)));
				} catch (Exception e) {}
				return copy;
			}
		}
		return null;
	}

	/**
	 * Sets the transform the shape is laid out in, as for the root shape of a diagram, which takes
	 * the frame of the graphic.
	 */
	public final void setXfrm(StyleMap xfrm) {
		this.xfrm = xfrm;
	}

	public final void copyXfrmTo(DiagramShape target) {
		if (target != null && xfrm != null) {
			target.xfrm = new TransformNode();
			xfrm.copyFrom(target.xfrm);
		}
	}

	/**
	 * x is parentX plus neighborX plus any pending offX, and y is built the same way. Width and
	 * height are the group size plus any pending extra. For parentX 10, neighborX 2 and offX 5, x
	 * is 17.
	 */
	public final void resolveLayout(double parentX, double parentY, double grpWidth, double grpHeight, boolean mirror) {
		double x2;
		double y2;
		double w2 = grpWidth;
		double h2 = grpHeight;

		if (mirror) {
			neighborY = Math.abs(neighborY);
		}

		x2 = parentX + neighborX;
		if (offX != -1.0) {
			x2 += offX;
		}

		y2 = parentY + neighborY;
		if (offY != -1.0) {
			y2 += offY;
		}

		if (extraW != -1.0) {
			w2 += extraW;
		}
		if (extraH != -1.0) {
			h2 += extraH;
		}

		double ox = x2;
		double oy = y2;
		double ow = w2;
		double oh = h2;

		// Cleared once folded in, so a later applyOffsets does not add them again.
		offX = -1.0;
		offY = -1.0;
		extraW = -1.0;
		extraH = -1.0;

		xfrm = ConstraintLayout2.buildTransform(ox, oy, ow, oh, false, false);

		// shapeSrc must be non-null here. A rot of "30" becomes "1800000.0", and a non-numeric rot
		// leaves the transform unrotated.
		String rot = shapeSrc.getAttribute("rot");
		if (rot != null) {
			try {
				float rAngle = Float.valueOf(rot) * 60000.0f;
				xfrm.putAttribute("rot", String.valueOf(rAngle));
			} catch (Exception e) {}
		}
	}
}
