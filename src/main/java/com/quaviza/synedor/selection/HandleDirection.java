/*
 * Names the eight resize handles around a selection frame plus None, sorts them into corner,
 * left/right side and top/bottom side, and turns a drag vector into a grow or shrink sign for one
 * handle.
 */
package com.quaviza.synedor.selection;

import android.graphics.PointF;

public enum HandleDirection {
	None,
	Left,
	Right,
	Top,
	Bottom,
	LeftTop,
	LeftBottom,
	RightTop,
	RightBottom;

	public final boolean isCorner() {
		return this == LeftTop || this == LeftBottom || this == RightTop || this == RightBottom;
	}

	public final boolean isHorizontal() {
		return this == Left || this == Right;
	}

	public final boolean isVertical() {
		return this == Top || this == Bottom;
	}

	/**
	 * Returns 1 when the drag moves the handle outward, -1 when it moves inward, and 0 for no
	 * movement, a null drag or AXIS_NONE. For example, Left with drag.x = -5 gives 1. Corners read
	 * only the component of the locked axis, so the axis must already be X or Y.
	 */
	public final int dragSign(PointF drag, int axis) {
		if (drag == null || axis == AxisMode.AXIS_NONE)
			return 0;
		boolean isX = axis == AxisMode.AXIS_X;
		switch (this) {
		case Left:   return drag.x > 0 ? -1 : (drag.x < 0 ? 1 : 0);
		case Right:  return drag.x < 0 ? -1 : (drag.x > 0 ? 1 : 0);
		case Top:    return drag.y > 0 ? -1 : (drag.y < 0 ? 1 : 0);
		case Bottom: return drag.y < 0 ? -1 : (drag.y > 0 ? 1 : 0);
		case LeftTop:
			if (isX) return drag.x > 0 ? -1 : (drag.x < 0 ? 1 : 0);
			return       drag.y > 0 ? -1 : (drag.y < 0 ? 1 : 0);
		case LeftBottom:
			if (isX) return drag.x > 0 ? -1 : (drag.x < 0 ? 1 : 0);
			return       drag.y < 0 ? -1 : (drag.y > 0 ? 1 : 0);
		case RightTop:
			if (isX) return drag.x < 0 ? -1 : (drag.x > 0 ? 1 : 0);
			return       drag.y > 0 ? -1 : (drag.y < 0 ? 1 : 0);
		case RightBottom:
			if (isX) return drag.x < 0 ? -1 : (drag.x > 0 ? 1 : 0);
			return       drag.y < 0 ? -1 : (drag.y > 0 ? 1 : 0);
		default: return 0;
		}
	}
}
