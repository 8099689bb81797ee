/*
 * Export node that holds text, a paragraph style and a text style. It is named "r" by default, or
 * by a given type for subclasses such as LineBreak. Its package-private constructors mean
 * ExportWriter's factories create it.
 */
package com.quaviza.synedor.export;

import com.quaviza.synedor.layout.TextStyle;
import com.quaviza.layout.ParaStyle;

/**
 * 导出的块
 * 
 */
public class Run extends ExportSection {

	/**
	 * 最简单的文本元素
	 */
	public String text;

	/**
	 * 段落样式
	 */
	public ParaStyle content;

	/**
	 * 元素文本的属性信息
	 * 
	 */
	public TextStyle properties;

	private ExportWriter registry;

	/**
	 * 用于在段落中代表一个字符块
	 */
	private String tag = "r";

	Run(ExportWriter registry) {
		super(registry, "r");
		this.registry = registry;
	}

	/**
	 * 生成一个有名字的字符块
	 */
	Run(ExportWriter registry, String type) {
		super(registry, type);
		this.registry = registry;
	}

}
