/*
 * Run whose type name is "br", built through ExportWriter.createLineBreak.
 */
package com.quaviza.synedor.export;

/**
 * 换行
 */
public final class LineBreak extends Run {

	private ExportWriter registry;

	LineBreak(ExportWriter registry) {
		super(registry, "br");
		this.registry = registry;
	}

}
