/*
 * Node named "p"; its package-private constructor is used by ExportWriter.createParagraph.
 */
package com.quaviza.synedor.export;

/**
 * 段
 */
public final class Paragraph extends ExportSection {

	private ExportWriter registry;

	Paragraph(ExportWriter registry) {
		super(registry, "p");
		this.registry = registry;

	}

}
