/*
 * Describes a tab span. The three-argument constructor sets length to end minus start, so start 10
 * and end 50 give 40.
 */
package com.quaviza.synedor.layout2;

public final class TabStop {
	int index = -1;
	float start = 0;
	float length = 0;
	float end = 0f;
	
	public TabStop(int index, float start, float end) {
		this.index = index;
		this.start = start;
		this.end = end;
		this.length = this.end - this.start;
	}
	
	public TabStop(int index, float start, float end, float length) {
		this.index = index;
		this.start = start;
		this.end = end;
		this.length = length;
	}

}
