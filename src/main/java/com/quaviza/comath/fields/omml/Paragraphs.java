/*
 * Copies the children into a new ArrayList, casting each to Group. It returns null, not an empty
 * list, when no child was ever added.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;
import java.util.List;

public final class Paragraphs extends OmmlNode {

    /**
     * 获取内容
     */
    public final ArrayList getParagraphs() {
        if (children == null) {
            return null;
        }
        Group group;
        ArrayList list = new ArrayList();
        for (StyleMap styleMap : (List<StyleMap>) children) {
            group = (Group) styleMap;
            list.add(group);
        }

        return list;
    }
}
