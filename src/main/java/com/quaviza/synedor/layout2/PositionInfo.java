/*
 * Holds margins, size and alignment strings for a positioned object, and resolveOffset turns an
 * alignment keyword and anchor into an offset along one axis. It first picks four bounds for that
 * axis from the section and page layout: a margin start and end, a page origin at minus the top or
 * left margin, and a page limit. The keyword then selects one bound, or a centre between two.
 */
package com.quaviza.synedor.layout2;

import android.text.TextUtils;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;

public final class PositionInfo {
	public float leftMargin = 0.0F;
	public float topMargin = 0.0F;
	public float rightMargin = 0.0F;
	public float bottomMargin = 0.0F;
	public float width = 0.0F;
	public float height = 0.0F;
	public String horizontalAlign = null;
	public String verticalAlign = null;
	public String horizontalRelativeTo = null;
	public String verticalRelativeTo = null;

	/**
	 * If section is null it is found from the layout's startIndex. alignment must not be null, and
	 * anchorType must not be null unless alignment is center; unmatched alignments or anchors give
	 * 0.
	 */
	public static float resolveOffset(PageLayout2 pageLayout,
			String alignment, String anchorType, float objectDimension,
			boolean isVerticalAxis, SectionProperties section) {
		if (section == null) {
			section = pageLayout.findSection(pageLayout.startIndex);
		}
		DocumentController context = pageLayout.getReader();

		float minValue = 0.0F;
		float maxValue = 0.0F;
		float origin = 0.0F;
		float limit = 0.0F;
		if (isVerticalAxis) {
			minValue = DocxStyleUtils.resolveLeftOffset(
					context.isFitWidth(), pageLayout);

			origin = -section.getMarginTop();
			maxValue = DocxStyleUtils.resolveAvailableWidth(
					context.isFitWidth(), section, pageLayout);

			limit = section.getPageHeight();
		} else {
			int partNumber = DocxStyleUtils
					.getPartC(pageLayout.getPadding());

			minValue = pageLayout.getDocument().getIndentOffset(section,
					partNumber);

			maxValue = pageLayout.getDocument().getHorizontalOffset(section,
					partNumber, true);

			origin = -section.getMarginLeft();
			limit = section.getPageWidth() + origin;
		}

		float resolvedPosition = 0.0F;

		// An empty anchor defaults to margin only when centering. Margin centering averages the
		// two margin bounds less the object; page centering uses the full page size. Example:
		// horizontal page center with left margin 72, page width 612 and object 100 gives -72 +
		// 256 = 184.
		if (alignment.equals("center")) {
			if (TextUtils.isEmpty(anchorType)) {
				anchorType = "margin";
			}

			if (anchorType.equals("margin")) {
				resolvedPosition = (maxValue + minValue - objectDimension) / 2.0F;
			} else {
				if (anchorType.equals("page"))
				{
					resolvedPosition = origin
							+ ((isVerticalAxis ? section.getPageHeight()
									: section.getPageWidth()) - objectDimension)
							/ 2.0F;
				}
			}
		} else {
			// left, top and inside snap to the start bound; right, bottom and outside put the
			// object's far edge on the end bound, such as 540 - 100 = 440 for the page limit
			// above.
			if ((alignment.equals("left")) || (alignment.equals("top")))
			{
				if (anchorType.equals("margin")) {
					resolvedPosition = minValue;
				} else {
					if (anchorType.equals("page"))
					{
						resolvedPosition = origin;
					}
				}
			} else {
				if ((alignment.equals("right")) || (alignment.equals("bottom")))
				{
					if (anchorType.equals("margin")) {
						resolvedPosition = maxValue - objectDimension;
					} else {
						if (anchorType.equals("page"))
						{
							resolvedPosition = limit - objectDimension;
						}
					}
				} else {
					if (alignment.equals("inside")) {
						if (anchorType.equals("margin")) {
							resolvedPosition = minValue;
						} else {
							if (anchorType.equals("page"))
							{
								resolvedPosition = origin;
							}
						}
					} else {
						if (alignment.equals("outside")) {
							if (anchorType.equals("margin")) {
								resolvedPosition = maxValue - objectDimension;
							} else {
								if (anchorType.equals("page"))
								{
									resolvedPosition = limit - objectDimension;
								}
							}
						} else {
							if (alignment.equals("inline"));
						}
					}
				}
			}
		}
		return resolvedPosition;
	}
}
