/*
 * Bundles an element, nine Renderer slots, five borders, text metrics and descriptive strings for
 * one styled element; mergeFrom layers another style on top of this one.
 */
package com.quaviza.drawing3;

public final class ElementStyle {

	public DocElement element = null;

	public Renderer topStyle = null;

	public Renderer bottomStyle = null;

	public Renderer leftStyle = null;

	public Renderer rightStyle = null;

	public Renderer innerStyle = null;

	public Renderer outerStyle = null;

	public Renderer textStyle = null;

	public Renderer fillStyle = null;

	public Renderer strokeStyle = null;

	private boolean autoMerge = true;

	public BorderElement primaryBorder = null;

	public BorderElement secondaryBorder = null;

	public BorderElement tertiaryBorder = null;

	public BorderElement quaternaryBorder = null;

	public BorderElement extraBorder = null;

	public int lineWidth = 0;

	public int lineSpacing = 0;

	public int indent = 0;

	public boolean italic = false;

	public String title = null;

	public String label = null;

	public String caption = null;

	public String note = null;

	public String tag = null;

	public String alias = null;

	public String prefix = null;

	public String suffix = null;

	/**
	 * Overlays the source's element and its nine Renderer fields only where they are non-null, so
	 * a null in the source means keep the current value; e.g. a source with only fillStyle set
	 * replaces fillStyle and leaves the other eight. Borders, numbers, italic and the strings are
	 * not copied, and a null source changes nothing.
	 */
	public final void mergeFrom(ElementStyle source) {

		if (source == null) {
			return;
		}

		DocElement myContent = null;
		Renderer myStyle = null;

		// Later merges win: merging A and then B leaves B's non-null values in place.
		myContent = source.element;
		if (myContent != null) {
			this.element = myContent;
		}

		myStyle = source.topStyle;
		if (myStyle != null) {
			this.topStyle = myStyle;
		}

		myStyle = source.bottomStyle;
		if (myStyle != null) {
			this.bottomStyle = myStyle;
		}

		myStyle = source.leftStyle;
		if (myStyle != null) {
			this.leftStyle = myStyle;
		}

		myStyle = source.rightStyle;
		if (myStyle != null) {
			this.rightStyle = myStyle;
		}

		myStyle = source.innerStyle;
		if (myStyle != null) {
			this.innerStyle = myStyle;
		}

		myStyle = source.outerStyle;
		if (myStyle != null) {
			this.outerStyle = myStyle;
		}

		myStyle = source.textStyle;
		if (myStyle != null) {
			this.textStyle = myStyle;
		}

		myStyle = source.fillStyle;
		if (myStyle != null) {
			this.fillStyle = myStyle;
		}

		myStyle = source.strokeStyle;
		if (myStyle != null) {
			this.strokeStyle = myStyle;
		}

		return;
	}

}
