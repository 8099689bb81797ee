/*
 * Zoom hooks that ScaleListener calls at the start, during and at the end of a pinch.
 */
package com.quaviza.synedor.editor;

public interface ZoomCallback {
	void onScaleStarted();

	void onScaleFinished();

	void zoomTo(float scale, float x, float y);

	float getCurrentScale();
}
