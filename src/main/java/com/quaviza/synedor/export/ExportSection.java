/*
 * Node of an ordered export tree: each node has an optional ChangeTracker and an optional map of
 * named children that keeps insertion order. ExportWriter creates nodes and registers the
 * top-level ones, and toString(boolean) flattens a node's children into the comma-separated text
 * that ExportWriter.saveToFile writes.
 */
package com.quaviza.synedor.export;

import com.quaviza.edit.history.ChangeTracker;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 一个段， 一个表格， 一个行
 * 
 */
public class ExportSection {

	/**
	 * 所属的写入器
	 */
	private ExportWriter registry;

	/**
	 * 名字
	 */
	private String name;

	public ChangeTracker state; // 跟踪变化的状态

	/**
	 * LinkedHashMap维护了顺序
	 */
	public LinkedHashMap children; // 可以为null

	public ExportSection(ExportWriter registry) {
		this.registry = registry;
	}

	/**
	 * 生成有名字的对象
	 * 
	 * @param registry
	 *            所属的写入器
	 * @param markName
	 *            名字
	 */
	public ExportSection(ExportWriter registry, String markName) {
		this.registry = registry;
		this.name = markName;
	}

	/**
	 * With no tracker, the node counts as not deleted.
	 */
	public final boolean isDelete() {
		if (state != null)
			return state.isDeleted();
		return false;
	}

	/**
	 * 是否有子元素
	 */
	public final boolean hasChildren() {
		if (children != null && children.size() > 0)
			return true;
		return false;
	}

	/**
	 * 设置子元素
	 * 
	 * @param elements
	 *            子元素
	 */
	public final void setChildren(LinkedHashMap elements) {
		// A null argument leaves both state and children unchanged. Otherwise the node is marked
		// changed, and the entries are copied into a fresh map that replaces any earlier children.
		if (elements == null)
			return;

		if (state == null)
			state = new ChangeTracker();
		state.markChanged();

		children = new LinkedHashMap();
		children.putAll(elements);
	}

	/**
	 * 输出字符串
	 */
	public final String toString(boolean delete) {
		StringBuilder str = new StringBuilder();

		try {

			// A node without a tracker or without children yields ",", even if children was
			// assigned directly.
			if (state == null || children == null)
				return ",";

			Set<String> keys = children.keySet();

			int index = 0;
			int count = children.size();
			// Each child is written as its key, "key|D" if deleted, "key|null" if its value is
			// null, or its own flattened children if it has any, separated by commas. Children {a:
			// leaf, b: deleted} give "a,b|D". The flag is only handed on to nested calls.
			for (String key : keys) {
				index++;
				ExportSection element = (ExportSection) children.get(key);

				if (element != null) {
					if (element.isDelete()) {
						str.append(key + "|D");
					} else {
						if (!element.hasChildren())
							str.append(key);
						else
							str.append(element.toString(delete));
					}
				} else
					str.append(key + "|null");

				if (index < count)
					str.append(",");
			}

			return str.toString();

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return ",";

	}
}
