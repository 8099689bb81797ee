/*
 * Runs on the main looper, posted by DescriptionUpdater, and applies the built description to the
 * helper's page view; any failure is printed rather than propagated.
 */
package com.quaviza.synedor.editor;

final class DescriptionSetter implements Runnable {
	private String description;
	private DescriptionUpdater owner;

	DescriptionSetter(DescriptionUpdater descriptionUpdater, String desc) {
		this.owner = descriptionUpdater;
		this.description = desc;
	}

	@Override
	public void run() {
		try {
			owner.owner.pageView.setContentDescription(this.description);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
