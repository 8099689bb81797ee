/*
 * Wraps one parsed document built from an attribute source and the archive given at construction.
 * open parses it; transform adds an entry keyed by the normalized text and its digest, then
 * returns that entry serialized by the document's tree; save and close forward to the document;
 * getHeader reads the tree's header. Before open, save returns false, close does nothing,
 * getHeader returns null and transform throws NullPointerException.
 */
package com.quaviza.synedor.document2;

import com.quaviza.xml.BarParser;
import com.quaviza.xml.DenominatorParser;
import com.quaviza.xml.DocumentEntry;
import com.quaviza.model.Element;
import com.quaviza.io2.AttributeSource;
import com.quaviza.io2.HeaderSource;
import com.quaviza.render.style.CharKind;
import com.quaviza.xml.DocumentArchive;

import java.io.IOException;

public final class DocumentSession implements HeaderSource {
	private DenominatorParser document;
	private DocumentArchive factory;

	public DocumentSession(DocumentArchive preference2) {
		this.factory = preference2;
	}

	public final void open(AttributeSource dataSource) {
		this.document = DenominatorParser.parse(dataSource, factory);
	}

	public final boolean save() throws IOException {
		if (this.document == null)
			return false;
		this.document.save();
		return true;
	}

	public final String transform(String src) {
		String key = CharKind.normalizeKey(src);
		String md5 = BarParser.digest(key);
		DocumentEntry oldEntry = this.document.createEntry(key, md5);
		oldEntry.setSource(src);
		String ret = this.document.getTree().serialize(oldEntry);
		return ret;
	}

	public final void close() {
		if (this.document != null)
			this.document.close();
	}

	@Override
	public final Element getHeader() {
		if (this.document == null) {
			return null;
		}

		return this.document.getTree().getHeader();
	}
}
