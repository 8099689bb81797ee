/*
 * Element for a structured document tag. writeXml wraps the element's attributes and content in an
 * sdt element. setPrevious links tags both ways by also setting the previous tag's next.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.model.Element;
import com.quaviza.xml.serializer.TextStyle;

public final class StructuredTag extends Element{
	private StructuredTag next;
	private StructuredTag prev;
	private static final String[] PROPERTY_TAGS = {"sdtPr", "sdtEndPr"};
	
	public final void setPrevious(StructuredTag tag){
		prev = tag;
		if(prev != null)
			prev.next = this;
	}
	
	@Override
	public final String[] getIncludedNames() {
		return PROPERTY_TAGS;
	}
	
	@Override
	public final void writeXml(TextStyle writer) {
		writer.startElement(namespace, "sdt", "");
		writeAttributes(writer);
		super.writeXml(writer);
		writer.endElement();
	}
}
