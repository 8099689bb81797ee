/*
 * Drop-shaped handle kinds; each picks a bitmap and an alignment.
 */
package com.quaviza.synedor.selection;

public enum WaterDropType {
	WATER_DROP_NONE,
	WATER_DROP_START,
	WATER_DROP_END,
	WATER_DROP_EDIT
}
