/*
 * A render record that only stores the version and offset array given to its constructor.
 */
package com.quaviza.render2;

public class RunData implements RenderMarker {

	private int version;
	private int[] offsets;
	
	public RunData(int version, int[] offsets) {
		this.version = version;
		this.offsets = offsets;
	}
}
