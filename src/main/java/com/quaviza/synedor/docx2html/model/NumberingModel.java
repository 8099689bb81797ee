/*
 * Resolves a numbering instance id to its abstract definition through two children: num, whose
 * entries must be NumberingInstance, and abstractNum, which must be an AbstractNumCollection.
 */
package com.quaviza.synedor.docx2html.model;

import com.quaviza.synedor.docx2html.model.numbering.AbstractNumCollection;
import com.quaviza.synedor.docx2html.model.numbering.NumberingInstance;
import com.quaviza.drawingml.StyleMap;

public final class NumberingModel extends StyleMap
{
    /**
     * @param numId Key of the num child.
     * @return Child AbstractNum
     */
    public final StyleMap resolveAbstractNum(String numId)
    {
        StyleMap numbering;
        StyleMap root;
        StyleMap num;
        StyleMap abstractNum;
        String id;

        root = getChild("num");
        abstractNum = getChild("abstractNum");
        id = null;
        if (root != null && abstractNum != null)
        {
            AbstractNumCollection abstractNums = (AbstractNumCollection) abstractNum;
            num = root.getChild(numId);
            if (num != null)
            {
                // The abstract id is the val attribute of abstractNumId, or its value field when
                // val is absent; num 3 with abstractNumId val="0" resolves to abstractNum child 0.
                numbering = ((NumberingInstance) num).getChild("abstractNumId");
                if (numbering != null)
                {
                    id = numbering.getAttribute("val");
                    if (id == null)
                    {
                        id = numbering.value;
                    }
                }
                // Also reached when the num has no abstractNumId child, with id still null.
                return abstractNums.getChild(id);
            }
        }
        return null;
    }
}
