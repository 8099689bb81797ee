package com.quaviza.diagram;

/**
 * A data point that a presentation point shows, taken from a presOf connection of the data model.
 */
final class ChildRef {

	String modelId;

	ChildRef(String modelId) {
		this.modelId = modelId;
	}
}
