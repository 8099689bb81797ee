package com.quaviza.synedor.docx2html.model;

import java.util.ArrayList;

import com.quaviza.drawingml.StyleMap;

/**
 * Relationship entries are child nodes keyed by id; a separate string pool backs intern.
 */
public final class RelationshipMap extends StyleMap
{
    private ArrayList uniqueStrings;

    public RelationshipMap()
    {
        uniqueStrings = null;
    }

    /**
     * @param id Relationship id.
     * @return Target attribute of the Relationship.
     */
    public final String findTarget(String id)
    {
        StyleMap relationship;

        relationship = getChild(id);
        if (relationship != null)
        {
            return relationship.getAttribute("Target");
        }
        return null;
    }

    /**
     * Returns the stored string equal to the given one, storing the given one
     * first if none is stored yet.
     */
    public final String intern(String uriString)
    {
        String uniqueString;
        int index;

        if (uniqueStrings == null)
        {
            // The pool is created on first use only.
            uniqueStrings = new ArrayList();
        }
        // indexOf compares with equals, so each call scans the whole pool; a null argument is
        // stored and returned as null.
        index = uniqueStrings.indexOf(uriString);
        if (index >= 0)
        {
            uniqueString = (String)uniqueStrings.get(index);
        } else
        {
            uniqueStrings.add(uriString);
            uniqueString = uriString;
        }

        return uniqueString;
    }
}
