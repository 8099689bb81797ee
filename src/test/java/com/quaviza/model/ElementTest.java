package com.quaviza.model;

import static org.junit.Assert.assertEquals;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.xml.serializer.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Source children the model keeps are written back as read, and runs bound to a kept child are
 * written right after it.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementTest {

    /** Writes the calls as compact markup: <p:name a="v">text</p:name>. */
    private static final class Markup implements TextStyle {
        final StringBuilder out = new StringBuilder();
        private final java.util.ArrayDeque<String> open = new java.util.ArrayDeque<String>();
        private boolean tagOpen;

        @Override
        public void startElement(String prefix, String name, String namespace) {
            closeTag();
            String tag = prefix.isEmpty() ? name : prefix + ":" + name;
            out.append('<').append(tag);
            open.push(tag);
            tagOpen = true;
        }

        @Override
        public void endElement() {
            closeTag();
            out.append("</").append(open.pop()).append('>');
        }

        @Override
        public void writeAttribute(String prefix, String name, String namespace, String value) {
            out.append(' ').append(prefix.isEmpty() ? name : prefix + ":" + name).append("=\"").append(value).append('"');
        }

        @Override
        public void writeString(String text) {
            closeTag();
            out.append(text);
        }

        private void closeTag() {
            if (tagOpen) {
                out.append('>');
                tagOpen = false;
            }
        }
    }

    private static StyleMap node(String name, String attribute, String value) {
        StyleMap node = new StyleMap();
        node.name = name;
        node.namespacePrefix = "w";
        if (attribute != null) {
            node.putProperty(attribute, value);
        }
        return node;
    }

    @Test
    public void writesKeptChildrenBackWithAttributesTextAndSubtree() {
        Element hyperlink = new Element("hyperlink", "w");
        StyleMap bookmark = node("bookmarkStart", "w:id", "7");
        StyleMap field = node("fldSimple", "w:instr", "PAGE");
        field.addChild(node("t", null, null));
        ((StyleMap) field.childList.get(0)).value = "3";

        Element.include(hyperlink, bookmark);
        Element.append(hyperlink, field);

        Markup markup = new Markup();
        hyperlink.writeXml(markup);
        assertEquals("<w:hyperlink><w:bookmarkStart w:id=\"7\"></w:bookmarkStart>"
                + "<w:fldSimple w:instr=\"PAGE\"><w:t>3</w:t></w:fldSimple></w:hyperlink>", markup.out.toString());
    }

    @Test
    public void shallowAttachKeepsTheNodeWithoutItsChildren() {
        Element parent = new Element();
        StyleMap field = node("fldSimple", "w:instr", "PAGE");
        field.addChild(node("r", null, null));

        Element.attach(parent, field, false);

        Markup markup = new Markup();
        parent.writeXml(markup);
        assertEquals("<w:fldSimple w:instr=\"PAGE\"></w:fldSimple>", markup.out.toString());
    }

    @Test
    public void runsBoundToAKeptChildAreWrittenAfterIt() {
        final StringBuilder written = new StringBuilder();
        Element paragraph = new Element() {
            @Override
            protected void applyStyles(Element source, TextStyle writer) {
                written.append(source.name).append(source.getPending());
            }
        };
        Element.include(paragraph, node("bookmarkStart", null, null));
        Element.include(paragraph, node("bookmarkEnd", null, null));
        paragraph.getFirstChild().setIndex(4);
        paragraph.getFirstChild().setIndex(5);

        paragraph.writeXml(new Markup());

        assertEquals("bookmarkStart[4, 5]", written.toString());
    }
}
