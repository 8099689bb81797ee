package com.quaviza.diagram;

/**
 * A resolved constraint value with the point type the constraint names; an empty point type means
 * the constraint names its node by layout node name only.
 */
final class FieldInfo {

	String ptType;
	double value;

	FieldInfo(String ptType, double value) {
		this.ptType = ptType;
		this.value = value;
	}
}
