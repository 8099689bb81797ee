/*
 * Abstract visitor over StyleMap trees, with queries on a presentation data model. walkChildren
 * drives the traversal: it records each non-null child's parent under the "dgm_parent" child key
 * and then calls dispatch, which forwards to the subclass's visitNode. visitNode can call
 * walkChildren again to go deeper. The presentation passed to setPresentation backs the point-list
 * queries. Each query returns nothing, or 0, while that field is null, so it must be set before
 * querying.
 */
package com.quaviza.diagram;

import android.text.TextUtils;

import com.quaviza.drawingml.StyleMap;

import java.util.Iterator;
import java.util.List;

/**
 * Node visitor.
 */
public abstract class NodeVisitor {


	/**
	 * Stays null until setPresentation is called; every presentation query checks it first.
	 */
	protected DataModelNode presentation = null;

	public NodeVisitor() {
		super();
	}

    /**
     * The parent argument is not used here; only the child reaches visitNode.
     */
    public void dispatch(StyleMap parent, StyleMap content) {

        visitNode(content);
    }

	/**
	 * set presentation.
	 * @param pres
	 */

	public final void setPresentation(DataModelNode
			pres) {
		presentation = pres;
	}
	/**
	 * collect pres nodes by presName.
	 * @param presName
	 * @param nodes
	 */
	
	public final void collectPresNodes(String presName, List nodes) {
		if(presentation == null) return;
		
		// Points are read from the ptLst child, and every entry is cast to PresentationNode, so
		// the list must hold only that type.
		StyleMap root = presentation.getChild("ptLst");

		if(root != null && root.childList != null) {
            List pp = root.childList;
            Iterator it = pp.iterator();
            while(it.hasNext()) {
                PresentationNode pChild = (PresentationNode)it.next();
				if(pChild == null) continue;
				
				PresentationProps node = pChild.getPresProps();
				if(node == null) continue;
				
				String nodePresName = node.getAttribute("presName");
				// The match is exact and case-sensitive, and presName must be non-null; points
				// with no presentation properties were already skipped.
				if(presName.equals(nodePresName)) {
                    nodes.add(pChild);
				}
			}
		}
	}
	/**
	 * count the pres nodes.
	 * @param presName
	 * @return
	 */
	public final int countPresNodes(String presName) {
		if(presentation == null) return 0;
		
		// Applies the same filter as collectPresNodes but counts the matches: three points with
		// presName "x" give 3 for "x".
		int count = 0;
		StyleMap root = presentation.getChild("ptLst");

		if(root != null && root.childList != null) {
            List pp = root.childList;
            Iterator it = pp.iterator();
            while(it.hasNext()) {
                PresentationNode pChild = (PresentationNode)it.next();
				if(pChild == null) continue;
				
				PresentationProps node = pChild.getPresProps();
				if(node == null) continue;
				
				String nodePresName = node.getAttribute("presName");
				if(presName.equals(nodePresName)) {
                    ++count;
                }
			}
		}

		return count;
	}

	/**
	 * index of the pres.
	 * @param id
	 * @return
	 */
	
	public final int getPresIndex(String id) {
		if(presentation == null) return 0;
		
		// The id is resolved through presOf first; when that is empty or null, the presParOf
		// lookup gives a related id, and that id's presOf is used instead.
		String presOf = presentation.lookup(id, "presOf", false);
		if(TextUtils.isEmpty(presOf)) {
			String related = presentation.lookup(id, "presParOf", true);
			if(!TextUtils.isEmpty(related)) {
				presOf = presentation.lookup(related, "presOf", false);
			}
		}
		
		int idx = !TextUtils.isEmpty(presOf) ? presentation.getIndex(presOf, "parOf") : presentation.getIndex(presOf, "parOf");
		return idx;
	}
	
	/**
	 * Collects the presentation nodes with the given model id.
	 *             
	 * @param modelId model id.
	 * @param nodes a nodes list.
	 */
	public final void collectByModelId(String modelId, List nodes) {
		if(presentation == null) return;
		
		StyleMap root = presentation.getChild("ptLst");
		if(root != null && root.childList != null) {
            List pp = root.childList;
            Iterator it = pp.iterator();
            while(it.hasNext()) {
                StyleMap pChild = (StyleMap)it.next();
				// Unlike the presName match, modelId is compared ignoring case and must be
				// non-null; each matching entry is cast to PresentationNode.
				if(pChild != null && modelId
						.equalsIgnoreCase(pChild.getAttribute("modelId"))) {
                    nodes.add((PresentationNode)pChild);
                }
			}
		}
	}
	/**
	 * Consume node's child. child's parent is node.
	 * @param node style node
	 * @param visitor visitor
	 */

	public final void walkChildren(StyleMap node, NodeVisitor visitor) {
		// A null node, or one with no children, visits nothing.
		if(node == null || node.childList == null) return;
        for (StyleMap pChild : (List<StyleMap>) node.childList) {
            if (pChild != null) {
                // The link is stored before the dispatch so that visitNode can already reach the
                // parent through getDgmParent.
                linkParent(node, pChild);
                visitor.dispatch(node, pChild);
            }
        }
	}

    /**
     * Links child to parent in this tree.
     * @param parent parent
     * @param pChild child
     */
    private static void linkParent(StyleMap parent, StyleMap pChild)
    {
        // An existing link is kept, so a child reached from two parents keeps the first parent it
        // was walked from.
        if(pChild.getChild("dgm_parent") == null) {
            pChild.putChild("dgm_parent", parent);
        }
    }


    /**
     * Returns the parent stored by walkChildren, or null for a node that was never walked.
     */
    static StyleMap getDgmParent(StyleMap styleNode)
    {
        if(styleNode.getChild("dgm_parent") != null)
        {
            return styleNode.getChild("dgm_parent");
        }
        return null;
    }

	
	/**
	 * Node visitor.
	 * @param node
     */
	public abstract void visitNode(StyleMap node);

	/**
	 * Only a null node yields ""; a node without a name attribute yields whatever getAttribute
	 * returns for a missing key.
	 */
	public static String getNameOf(StyleMap styleNode) {
		if(styleNode == null) return "";
		
		return styleNode.getAttribute("name");
	}
	
	/**
	 * The node must be non-null, and the name is matched exactly and case-sensitively.
	 */
	public static boolean isNamed(StyleMap node, String name){
		if (name.equals(node.name)){
			return true;
		} else {
			return false;
		}
	}

}
