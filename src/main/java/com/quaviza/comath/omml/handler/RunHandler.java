/*
 * Parses one run into a TextRun node whose parts are stored by key. Text, run properties, field
 * characters and date-field elements each get their own sub-handler when they open. When they
 * close, onChildEnd files each result under t, wRPr or mRPr, fldChar or daytime. Some attributes
 * of the opening tag are copied onto the child's node right after the child handler starts.
 */
package com.quaviza.comath.omml.handler;

import android.text.TextUtils;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.comath.fields.DateFieldNames;
import com.quaviza.comath.fields.omml.TextRun;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class RunHandler extends ElementHandler {

    /**constructor*/
    public RunHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onChildStart(String uri, String localName, String
            qName, Attributes attrs) {
        if (localName.equalsIgnoreCase("t")) {
            child = new TextHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
            // space is copied only when it is present and non-empty, because TextUtils.isEmpty is
            // true for both null and zero length. The copy comes after beginElement, so it is put
            // on the node that getNode returns once the handler has begun.
            String space = attrs.getValue("space");
            if (!TextUtils.isEmpty(space)) {
                child.getNode().putAttribute("space", space);
            }
        } else if (localName.equalsIgnoreCase("rPr")) {
            // The qName prefix picks the parser: m:rPr goes to RunPropsHandler, while w:rPr or an
            // unprefixed rPr goes to RunPropertiesParser.
            if (qName.startsWith("m:")) {
                child = new RunPropsHandler(nodeFactory);
                child.beginElement(uri, localName, qName, attrs);
            } else {
                child = new RunPropertiesParser(nodeFactory);
                child.beginElement(uri, localName, qName, attrs);
            }
        } else if (localName.equalsIgnoreCase("fldChar")) {
            child = new ZeroWidthParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
            // fldCharType is copied onto the new node under the same rule as space: only when it
            // is non-empty, and only after beginElement.
            String fldCharType = attrs.getValue("fldCharType");
            if (!TextUtils.isEmpty(fldCharType)) {
                child.getNode().putAttribute("fldCharType", fldCharType);
            }
        } else if (DateFieldNames.dateFieldNames.contains(localName)) {
            child = new DateFieldHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        }
    }

    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new TextRun();
    }

    @Override
    public void onChildEnd(String uri, String localName, String qName) {
        StyleMap child_map = child.getNode();
        if (child_map != null) {
            if (child_map.name.equalsIgnoreCase("t")) {
                node.putChild("t", child_map);
            } else if (child_map.name.equalsIgnoreCase("rPr")) {
                // The first character of qName picks the key: w:rPr gives wRPr and m:rPr gives
                // mRPr. An unprefixed rPr starts with r, matches neither and is not stored.
                if (String.valueOf(qName.charAt(0)).equals("w")) {
                    node.putChild("wRPr", child_map);
                } else if (String.valueOf(qName.charAt(0)).equals("m")) {
                    node.putChild("mRPr", child_map);
                }
            } else if (child_map.name.equalsIgnoreCase("fldChar")) {
                node.putChild("fldChar", child_map);
            } else if (DateFieldNames.dateFieldNames.contains(localName)) {
                node.putChild("daytime", child_map);
            }
        }
    }
}
