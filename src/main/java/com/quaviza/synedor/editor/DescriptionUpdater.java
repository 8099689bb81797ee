/*
 * Runs off the UI thread to build the page description from pageIndex + 1 (index 2 gives 3) and
 * the page layout's text, or no text when no layout exists. It then hands the result to
 * DescriptionSetter through the main-looper handler.
 */
package com.quaviza.synedor.editor;

import com.quaviza.synedor.layout2.PageLayout2;

final class DescriptionUpdater implements Runnable {
	final AccessibilityHelper owner;

	DescriptionUpdater(AccessibilityHelper descriptionHelper) {
		this.owner = descriptionHelper;
	}

	@Override
	public void run() {
		StringBuilder sb = new StringBuilder("第").append(owner.pageIndex + 1).append("页。");
		PageLayout2 page = owner.pageProvider.getPageLayout(owner.pageIndex);
		String text = page != null ? page.getTextContent() : "";
		sb.append(text);

		owner.mHandler.post(new DescriptionSetter(this, sb.toString()));
	}
}
