/*
 * Integer constants naming which axis a resize drag is locked to, starting with none.
 */
package com.quaviza.synedor.selection;

public final class AxisMode {
	public static final int AXIS_NONE = 0x01;
	public static final int AXIS_X = 0x02;
	public static final int AXIS_Y = 0x03;

	private static final int[] ALL_MODES = new int[] {
		AXIS_NONE, AXIS_X, AXIS_Y
	};

}
