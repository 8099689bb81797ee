package com.quaviza.diagram;

import com.quaviza.drawing.TransformNode;
import com.quaviza.drawingml.StyleMap;

/**
 * One constraint (dgm:constr) of a layout node, and the transforms the layout builds from the
 * values it resolves.
 */
final class ConstraintLayout2 {

	/** Millimetres, the unit of a length in a constraint's val, to EMU. */
	private static final double EMU_PER_MM = 36000.0;

	private static final String[] LENGTH_TYPES = {
			"w", "h", "l", "t", "r", "b", "ctrX", "ctrY", "wOff", "hOff", "lOff", "tOff", "rOff",
			"bOff", "ctrXOff", "ctrYOff", "sp", "sibSp", "secSibSp", "begPad", "endPad",
			"bendDist", "connDist", "diam", "stemThick", "tMarg", "bMarg", "lMarg", "rMarg"};

	String type;
	String forName;
	String ptType;
	String refType;
	String refFor;
	String refForName;
	String op;
	double fact = 1.0;
	double val = Double.NaN;

	ConstraintLayout2(StyleMap cc) {
		type = cc.getAttribute("type");
		forName = nonNull(cc.getAttribute("forName"));
		ptType = nonNull(cc.getAttribute("ptType"));
		refType = cc.getAttribute("refType");
		refFor = cc.getAttribute("refFor");
		refForName = nonNull(cc.getAttribute("refForName"));
		op = cc.getAttribute("op");
		try {
			if (cc.getAttribute("fact") != null) {
				fact = Double.parseDouble(cc.getAttribute("fact"));
			}
		} catch (Exception e) {
			// an unreadable factor keeps the default 1
		}
		try {
			if (cc.getAttribute("val") != null) {
				val = Double.parseDouble(cc.getAttribute("val"));
				if (isLength(type)) {
					val *= EMU_PER_MM;
				}
			}
		} catch (Exception e) {
			// an unreadable value is treated as absent
		}
	}

	private static String nonNull(String s) {
		return s != null ? s : "";
	}

	private static boolean isLength(String type) {
		for (String t : LENGTH_TYPES) {
			if (t.equals(type)) {
				return true;
			}
		}
		return false;
	}

	static boolean isDisabled(StyleMap cc) {
		String type = cc.getAttribute("type");
		return type == null || type.equals("none");
	}

	final boolean matches(String pointId, String type) {
		if (!type.equals(this.type)) {
			return false;
		}
		// bounds (gte, lte) limit a value but do not give one
		if ("gte".equals(op) || "lte".equals(op)) {
			return false;
		}
		if (forName.length() > 0) {
			return forName.equals(pointId);
		}
		return ptType.length() > 0 && ptType.equals(pointId);
	}

	/** Whether the reference is another layout node rather than the box being laid out. */
	final boolean refersToNode() {
		return refForName.length() > 0 || "ch".equals(refFor) || "des".equals(refFor);
	}

	static StyleMap buildTransform(double x, double y, double w, double h, boolean flipH, boolean flipV) {
		TransformNode xfrm = new TransformNode();
		xfrm.name = "xfrm";
		StyleMap off = new StyleMap();
		off.name = "off";
		off.putAttribute("x", String.valueOf(Math.round(x)));
		off.putAttribute("y", String.valueOf(Math.round(y)));
		xfrm.putChild("off", off);
		StyleMap ext = new StyleMap();
		ext.name = "ext";
		ext.putAttribute("cx", String.valueOf(Math.round(w)));
		ext.putAttribute("cy", String.valueOf(Math.round(h)));
		xfrm.putChild("ext", ext);
		if (flipH) {
			xfrm.putAttribute("flipH", "1");
		}
		if (flipV) {
			xfrm.putAttribute("flipV", "1");
		}
		return xfrm;
	}
}
