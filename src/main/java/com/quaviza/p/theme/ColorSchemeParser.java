/*
 * Builds a ColorScheme from a color scheme element. Each listed color slot (dk1, lt1, dk2, lt2,
 * accent1 to accent6, hlink, folHlink, tx1 and bg1) is parsed by a ColorChoiceHandler, and any
 * other child by a NamedElementHandler. In onChildEnd the node is stored twice in the scheme: it
 * is appended to the ordered children and also put under its element name. So a slot can be
 * reached either by position or by name.
 */
package com.quaviza.p.theme;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.ColorChoiceHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.ColorScheme;

import org.xml.sax.Attributes;

public final class ColorSchemeParser extends ElementHandler {

    public ColorSchemeParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        // The scheme starts empty, and slots are filled only in onChildEnd.
        node = new ColorScheme();

    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // These checks only choose the handler type. The slot a color belongs to is taken from the
        // element name in onChildEnd, so every slot shares the same handler class.
        if (name.equalsIgnoreCase("dk1")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("lt1")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("dk2")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("lt2")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("accent1")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("accent2")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("accent3")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("accent4")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("accent5")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("accent6")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // hlink and folHlink use the same handler class as the dark, light and accent slots, so
        // they are stored the same way.
        if (name.equalsIgnoreCase("hlink")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("folHlink")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // tx1 and bg1 also go to a ColorChoiceHandler, so they are stored like the twelve other
        // slots.
        if (name.equalsIgnoreCase("tx1")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("bg1")) {
            child = new ColorChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // Unlisted children are not dropped. A NamedElementHandler parses them, and onChildEnd
        // stores them beside the color slots, both in order and by name.
        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        // this.child is the handler set by the latest onChildStart. From here on, the local
        // variable of the same name hides the field.
        StyleMap child = this.child.getNode();

        // Example: if accent3 is the seventh child added, it becomes both the seventh entry of the
        // child list and the entry keyed "accent3". A child whose handler yields null is stored in
        // neither.
        if (child != null) {
            // kept both in order and under its element name
            node.addChild(child);
            node.putChild(name, child);
        }

    }

}
