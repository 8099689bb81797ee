package com.quaviza.diagram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constraint context of one layout algorithm run. Values are asked for by the name of the
 * layout node they are for and the constraint type ("w", "h", "l", ...); -1.0 marks a missing
 * value. Lengths are in EMU.
 *
 * <p>A constraint that refers to the box being laid out gives its factor times that box's value;
 * one that refers to another layout node gives only its factor, the share of that node's size,
 * since the algorithm decides the node's size itself; one with a val gives that value.
 */
final class LayoutData {

	/** ConstraintLayout2 items; a later constraint for the same value overrides an earlier one */
	private final List constraints;
	/** width over height of the reference box; 0 or less leaves the box as it is set */
	private final double ratio;
	private final Map<String, Double> values = new HashMap<>();

	private double boxX = 0.0;
	private double boxY = 0.0;
	private double boxW = 0.0;
	private double boxH = 0.0;
	private boolean hidden = false;

	LayoutData(List constraints, double ratio) {
		this.constraints = constraints;
		this.ratio = ratio;
	}

	/**
	 * Sets the box the algorithm lays out in. With an aspect ratio, the box is narrowed or
	 * shortened to it. A hidden node draws no shape of its own, so positions asked of it stay
	 * relative to its origin; a visible node's positions are offset by the box origin.
	 */
	final void applyBounds(double x, double y, double w, double h, boolean hidden) {
		boxX = x;
		boxY = y;
		boxW = w;
		boxH = h;
		if (ratio > 0.0 && w > 0.0 && h > 0.0) {
			if (w / h > ratio) {
				boxW = h * ratio;
			} else {
				boxH = w / ratio;
			}
		}
		this.hidden = hidden;
	}

	final double getNumber(String pointId, String type) {
		return getNumber(pointId, type, -1.0);
	}

	/**
	 * The value of type for the node pointId, or def when nothing gives one. For a box reference
	 * of the same type, a def of 0 or more (the size the algorithm would give) is the reference
	 * instead of the box.
	 */
	final double getNumber(String pointId, String type, double def) {
		Double set = values.get(key(pointId, type));
		if (set != null) {
			return set;
		}
		ConstraintLayout2 c = find(pointId, type);
		if (c == null) {
			return def;
		}
		return resolve(c, def);
	}

	final FieldInfo getField(String pointId, String type) {
		ConstraintLayout2 c = find(pointId, type);
		if (c == null) {
			return null;
		}
		Double set = values.get(key(pointId, type));
		return new FieldInfo(c.ptType, set != null ? set : resolve(c, -1.0));
	}

	final void setNumber(String pointId, String type, double val) {
		values.put(key(pointId, type), val);
	}

	private static String key(String pointId, String type) {
		return pointId + '\u0000' + type;
	}

	private ConstraintLayout2 find(String pointId, String type) {
		if (constraints == null || pointId == null || type == null) {
			return null;
		}
		for (int i = constraints.size() - 1; i >= 0; i--) {
			ConstraintLayout2 c = (ConstraintLayout2)constraints.get(i);
			if (c != null && c.matches(pointId, type)) {
				return c;
			}
		}
		return null;
	}

	private double resolve(ConstraintLayout2 c, double def) {
		if (c.refType != null && !"none".equals(c.refType)) {
			if (c.refersToNode()) {
				return c.fact;
			}
			double ref = (def >= 0.0 && c.refType.equals(c.type)) ? def : boxValue(c.refType);
			if (ref == -1.0) {
				return def;
			}
			return ref * c.fact + origin(c.type);
		}
		if (!Double.isNaN(c.val)) {
			return c.val + origin(c.type);
		}
		return def;
	}

	/**
	 * The box's value of type measured from the box origin, or -1.0 for a type the box does not
	 * have.
	 */
	private double boxValue(String type) {
		switch (type) {
			case "w":
			case "r":
				return boxW;
			case "h":
			case "b":
				return boxH;
			case "l":
			case "t":
				return 0.0;
			case "ctrX":
				return boxW / 2.0;
			case "ctrY":
				return boxH / 2.0;
			default:
				return -1.0;
		}
	}

	private double origin(String type) {
		if (hidden) {
			return 0.0;
		}
		switch (type) {
			case "l":
			case "r":
			case "ctrX":
				return boxX;
			case "t":
			case "b":
			case "ctrY":
				return boxY;
			default:
				return 0.0;
		}
	}
}
