/*
 * Gathers top-level export nodes in insertion order under keys built from a type and an optional
 * order id, provides factories for runs, line breaks, paragraphs and deleted runs, and writes the
 * gathered nodes to a file as one line of text. Callers build nodes, register them through
 * addElement, then call saveToFile.
 */
package com.quaviza.synedor.export;

import android.text.TextUtils;

import com.quaviza.synedor.layout.TextStyle;
import com.quaviza.layout.ParaStyle;
import com.quaviza.edit.history.ChangeTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 写入文件
 */
public final class ExportWriter {

	/**
	 * 元素列表
	 */
	private LinkedHashMap elements = new LinkedHashMap();

	/**
	 * 是否为空
	 */
	public final boolean isEmpty() {

		if (elements == null || elements.size() == 0)
			return true;

		return false;
	}

	/**
	 * 创建节点
	 */
	public final ExportSection createElement() {
		// The node is returned but not added to elements.
		ExportSection element = new ExportSection(this);
		return element;
	}

	/**
	 * 添加节点
	 * 
	 * @param type
	 *            节点类型
	 * @param orderId
	 *            索引
	 * @param children
	 *            子节点列表
	 * @param delTrack
	 *            是否标记为已删除
	 * @param append
	 *            已存在时是否追加子节点
	 */
	public final void addElement(String type, String orderId, LinkedHashMap children, boolean delTrack, boolean append) {

		// Type "p" with order id "3" gives key "p_3"; an empty or null id gives "p".
		String key = type;

		if (!TextUtils.isEmpty(orderId))
			key = type + "_" + orderId;

		ExportSection element = null;
		// 要附加
		if (append && elements.containsKey(key)) {
			// Merges into the existing node: same-named children are overwritten, and a null
			// children argument leaves the node as it was.
			element = (ExportSection) elements.get(key);

			if (children != null) {
				if (element.state == null)
					element.state = new ChangeTracker();

				element.state.markChanged();

				if (element.children == null)
					element.children = new LinkedHashMap();

				element.children.putAll(children);
			}

		} else {
			// Without append, a new node named by the type replaces whatever the key held before.
			element = new ExportSection(this, type);
			if (children != null)
				element.setChildren(children);
		}

		// 被删除
		if (delTrack) {
			if (element.state == null)
				element.state = new ChangeTracker();
			element.state.markDeleted();
		}

		// Putting an existing key again replaces the value but keeps the key's original position
		// in the LinkedHashMap.
		elements.put(key, element);
	}

	/**
	 * 获取所有节点
	 */
	public final LinkedHashMap getElements() {
		return elements;
	}

	/**
	 * 创建一个Run
	 * 
	 * @param title
	 *            文本
	 * @param properties
	 *            文本属性
	 */
	public final Run createRun(String title, TextStyle properties) {
		// The run is not registered; the caller decides where it goes.
		Run run = new Run(this);
		run.text = title;
		run.properties = properties;

		return run;
	}

	/**
	 * 创建一个Run
	 * 
	 * @param title
	 *            文本
	 * @param paragraph
	 *            段落样式
	 * @param properties
	 *            文本属性
	 */
	public final Run createRun(String title, ParaStyle paragraph, TextStyle properties) {
		Run run = new Run(this);
		run.text = title;
		run.content = paragraph;
		run.properties = properties;

		return run;
	}

	/**
	 * 创建换行
	 */
	public final LineBreak createLineBreak(ParaStyle pStyle) {
		LineBreak lineBreak = new LineBreak(this);
		lineBreak.content = pStyle;
		return lineBreak;
	}

	/**
	 * 创建被删除的元素
	 */
	public final Run createDeletedRun() {
		// Because isDelete is true, a parent's toString renders this run's key as "key|D".
		Run run = new Run(this);
		run.state = new ChangeTracker();
		run.state.markDeleted();
		return run;
	}

	/**
	 * 创建段
	 */
	public final Paragraph createParagraph(LinkedHashMap children) {
		// With null children, setChildren returns early and leaves no tracker, so this paragraph's
		// toString gives ",".
		Paragraph paragraph = new Paragraph(this);
		paragraph.setChildren(children);
		return paragraph;
	}

	/**
	 * 输出到文件
	 * 
	 * @param path
	 *            文件路径
	 */
	public final void saveToFile(String path, boolean append) {
		// Each node becomes one record: "key|D;" if deleted, "key;" if it has no children, or
		// "key(children);" otherwise, so a node p_1 with children {r1, r2 deleted} writes
		// "p_1(r1,r2|D);". append opens the file for appending instead of truncating it. Text uses
		// the platform default charset. Errors are printed, and the stream is closed in the
		// finally block.
		if (elements == null || TextUtils.isEmpty(path))
			return;

		FileOutputStream out = null;
		File file = null;
		try {
			file = new File(path);
			out = new FileOutputStream(file, append);

			Set<String> keys = elements.keySet();
			for (String key : keys) {
				ExportSection element = (ExportSection) elements.get(key);
				if (element != null) {
					String record = null;
					if (!element.isDelete()) {
						if (!element.hasChildren())
							record = key + ";";
						else
							record = key + "(" + element.toString(false) + ");";

						out.write(record.getBytes());
					} else {
						out.write((key + "|D;").getBytes());
					}
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
